/*
 * Builds load-state views for loading, network failure and empty results. Each is inflated from a
 * layout, given an optional label or click listener, and added to the content view's parent at
 * full size. Loading and failure views start as GONE, while empty views keep their inflated
 * visibility. The parent has to be a RelativeLayout or LinearLayout.
 */
package com.ralvilia.buyers.widget.loadstate.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

public class LoadstatueViewFactory{
    /**
     * The state view is attached to the content view's parent, not to the content view. If the
     * content view has no parent, nothing is attached, but callers still return the view.
     */
    private static void addView(View view, View contentView){
        View parentView = (View)contentView.getParent();
        if(parentView == null){
            return;
        }
        if(parentView instanceof RelativeLayout){
            RelativeLayout parent = (RelativeLayout)parentView;
            // The view was inflated with a null root, so it has no layout params until the parent
            // adds defaults here. The copy below must therefore come after addView.
            parent.addView(view);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(view.getLayoutParams());
            l.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            l.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            l.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(l);
        }else if(parentView instanceof LinearLayout){
            LinearLayout parent = (LinearLayout)parentView;
            // In a LinearLayout the view is added after the existing children instead of on top of
            // them.
            parent.addView(view);
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(view.getLayoutParams());
            l.width = LinearLayout.LayoutParams.MATCH_PARENT;
            l.height = LinearLayout.LayoutParams.MATCH_PARENT;
            l.gravity = Gravity.CENTER;
            view.setLayoutParams(l);
        }else{
            // Any other parent type fails at once instead of being given params it cannot use.
            throw new IllegalArgumentException("ParentView must be a RelativeLayout or LinearLayout!!!");
        }
    }

    public static View getLoadEmpty(Context context, View contentView, View.OnClickListener ocl){
        // Both empty variants inflate the same layout, and the tap listener goes only on the
        // message text.
        View view = LayoutInflater.from(context).inflate(R.layout.load_custom_error, null);
        TextView textView = (TextView)view.findViewById(R.id.tv_msg_error);
        textView.setOnClickListener(ocl);
        addView(view, contentView);
        return view;
    }

    public static View getLoadEmpty(Context context, String text, View contentView, View.OnClickListener ocl){
        View view = LayoutInflater.from(context).inflate(R.layout.load_custom_error, null);
        TextView textView = (TextView)view.findViewById(R.id.tv_msg_error);
        textView.setText(text);
        textView.setOnClickListener(ocl);
        addView(view, contentView);
        return view;
    }

    /**
     * 创建加载布局
     * 
     * @param context
     * @param contentView
     * @param loadTitle
     * @return
     */
    public static View getLoadingView(Context context, View contentView,String loadTitle){
        View view = LayoutInflater.from(context).inflate(R.layout.load_loading_view, null);
        // A null or empty title keeps the layout's default title. The two-argument overload passes
        // an empty string here.
        if(!TextUtils.isEmpty(loadTitle)){
            TextView loadTitleTextView=(TextView)view.findViewById(R.id.load_loading_title_tv);
            loadTitleTextView.setText(loadTitle);
        }
        // Starting hidden means adding the view does not cover the content.
        view.setVisibility(View.GONE);
        addView(view, contentView);
        return view;
    }
    
    public static View getLoadingView(Context context, View contentView){
       return getLoadingView(context, contentView,"");
    }
    
    /**
     * 创建加载失败布局
     * 
     * @param context
     * @param contentView
     * @param ocl
     * @return
     */
    public static View getLoadingFailed(Context context, View contentView, View.OnClickListener ocl){
        View view = LayoutInflater.from(context).inflate(R.layout.load_net_error, null);
        // The retry listener goes only on the button, not on the whole failure view.
        Button btn = (Button)view.findViewById(R.id.btn_update);
        btn.setOnClickListener(ocl);
        view.setVisibility(View.GONE);
        addView(view, contentView);
        return view;
    }

}
