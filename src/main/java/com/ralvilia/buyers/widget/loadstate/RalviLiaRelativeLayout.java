/*
 * Base RelativeLayout whose constructors all run the IView setup hooks in a fixed order: data
 * before views, the views themselves, data after views, then listeners. It also turns objects into
 * JSON through a Gson instance kept by each layout.
 */
package com.ralvilia.buyers.widget.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralvilia.buyers.inf.ISave;
import com.ralvilia.buyers.widget.loadstate.base.IView;

public abstract class RalviLiaRelativeLayout extends RelativeLayout implements ISave, IView{
    protected Context mContext;
    private Gson gson = new Gson();

    public RalviLiaRelativeLayout(Context context){
        super(context);
        init(context);
    }

    public RalviLiaRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public RalviLiaRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This runs inside the superclass constructor, so subclass field initializers have not run yet
     * when these hooks execute.
     */
    private void init(Context context){
        mContext = context;
        initDataBeforView();
        initView();
        initDataAfterView();
        initListener();
    }

    @Override
    public void initDataBeforView(){}

    public String toJson(Object src){
        return gson.toJson(src);
    }
}
