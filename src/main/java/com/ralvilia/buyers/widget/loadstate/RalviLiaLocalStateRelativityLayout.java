/*
 * Supplies the loading, load-failed and empty state views by passing mContentView to
 * LoadstatueViewFactory, which inserts each new view into that content view's parent. Tapping the
 * failed or empty view calls firstdata(), so loading restarts from page 1 only if the last load
 * did not succeed. Subclasses still provide loadData and the IView setup hooks.
 */
package com.ralvilia.buyers.widget.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralvilia.buyers.widget.loadstate.base.LoadstateHttpRelativityLayout;
import com.ralvilia.buyers.widget.loadstate.base.LoadstatueViewFactory;

public abstract class RalviLiaLocalStateRelativityLayout extends LoadstateHttpRelativityLayout{

    public RalviLiaLocalStateRelativityLayout(Context context){
        super(context);
    }

    public RalviLiaLocalStateRelativityLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public RalviLiaLocalStateRelativityLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public View getLoadingView(){
        // With no content view there is no parent to attach to, so null is returned. Each state
        // view below uses the same guard.
        if(mContentView!=null){
            return LoadstatueViewFactory.getLoadingView(getContext(), mContentView);
        }
        return null;
    }

    @Override
    public View getLoadFailedView(){
        if(mContentView!=null){
            // The retry goes through firstdata(), so a tap does nothing once a load has succeeded.
            return LoadstatueViewFactory.getLoadingFailed(getContext(), mContentView, new OnClickListener(){

                @Override
                public void onClick(View v){
                    firstdata();
                }

            });
        }
        return null;
    }

    @Override
    public View getEmptyView(String text){
        if(mContentView!=null){
            // The given text replaces the empty layout's default message.
            return LoadstatueViewFactory.getLoadEmpty(getContext(), text, mContentView, new OnClickListener(){

                @Override
                public void onClick(View v){
                    firstdata();
                }

            });
        }
        return null;
    }

    @Override
    public View getEmptyView(){
        if(mContentView!=null){
            // This variant keeps the layout's default message and has the same tap-to-retry
            // behavior.
            return LoadstatueViewFactory.getLoadEmpty(getContext(), mContentView, new OnClickListener(){

                @Override
                public void onClick(View v){
                    firstdata();
                }

            });
        }
        return null;
    }

}
