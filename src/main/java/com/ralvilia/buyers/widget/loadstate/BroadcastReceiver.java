/*
 * Wraps the platform receiver with a registered flag, so a receiver is registered at most once
 * until it is unregistered. The context passed to registerReceiver is remembered, and
 * unregisterReceiver uses that same context. Subclasses supply onReceive.
 */
package com.ralvilia.buyers.widget.loadstate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BroadcastReceiver extends android.content.BroadcastReceiver{
    private boolean registered;
    private Context context;
    
    public BroadcastReceiver(){
        this.registered=false;
    }
    
    public void registerReceiver(Context context, IntentFilter filter){
        // A null context or an already registered receiver makes this a no-op.
        if(context!=null&&!this.registered){
            context.registerReceiver(this,filter);
            this.context=context;
            this.registered=!this.registered;
        }
    }
    
    /**
     * Calling this before any registration does nothing.
     */
    public void unregisterReceiver(){
        if(this.registered){
            context.unregisterReceiver(this);
            this.registered=!this.registered;
        }
    }
    
    public boolean isRegistered(){
        return registered;
    }

    @Override
    public abstract void onReceive(Context context, Intent intent);
}
