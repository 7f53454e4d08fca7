/*
 * Adds a gate to the load-state layout. isLoad starts true, is cleared on success, and is set
 * again on failure or an empty result. firstdata() checks it, so page 1 is requested at first and
 * after an unsuccessful load.
 */
package com.ralvilia.buyers.widget.loadstate.base;

import android.content.Context;
import android.util.AttributeSet;

public abstract class LoadstateHttpRelativityLayout extends LoadstateRelativeLayout implements ILazyLoad{
    private boolean isLoad = true;

    public LoadstateHttpRelativityLayout(Context context){
        super(context);
    }

    public LoadstateHttpRelativityLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public LoadstateHttpRelativityLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void onLoadSuccess(){
        isLoad = false;
        super.onLoadSuccess();
    }

    @Override
    public void onLoadFailed(){
        isLoad = true;
        super.onLoadFailed();
    }

    @Override
    public void onLoadEmpty(){
        isLoad = true;
        super.onLoadEmpty();
    }

    @Override
    public boolean firstdata(){
        // After onLoadSuccess, a later retry tap returns false and starts nothing; after
        // onLoadFailed it calls onLoadStart and loads page 1.
        if(isLoad){
            onLoadStart();
            loadData(1);
            return true;
        }
        return false;
    }

}
