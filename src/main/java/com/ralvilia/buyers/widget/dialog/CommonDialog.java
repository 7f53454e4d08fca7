/*
 * Base dialog that stores its layout and size in the constructor and applies them in onCreate, the
 * first time it is shown. It then calls the subclass's initDlgView. Sizes are given in dp and
 * converted by toPx, while negative values pass through as LayoutParams constants. The show
 * helpers set window gravity, animation or position before calling show().
 */
package com.ralvilia.buyers.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvilia.buyers.R;

/**
 * 对话框基类：构造时给出布局和宽高（dp；也可以是 MATCH_PARENT / WRAP_CONTENT）。
 * 第一次显示时（onCreate）才填充布局并调用 initDlgView()，这样子类构造函数里
 * super(...) 之后赋值的字段在 initDlgView 中已可用。
 */
public abstract class CommonDialog extends Dialog {
    protected Context context;
    private int layoutId;
    private int width;
    private int height;

    /**
     * @param layoutId 布局
     * @param width    宽（dp），或 ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT
     * @param height   高（dp），或 ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT
     */
    public CommonDialog(Context context, int layoutId, int width, int height) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // E.g. width 300 on a density 2.0 screen gives 600 px, and MATCH_PARENT stays -1.
        getWindow().setLayout(toPx(width), toPx(height));
        initDlgView();
    }

    /**
     * 初始化对话框里的控件，在首次显示时调用一次。
     */
    public abstract void initDlgView();

    public <T extends View> T getView(int viewId) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the result is
        // assigned, and an id that is not found gives null.
        return (T) findViewById(viewId);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        // Throws NullPointerException when viewId is not found.
        iv.setImageResource(resId);
    }

    /**
     * 贴底显示，自下方滑入。
     */
    public void showAtBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Gravity and animation are set on the window before show() so they apply to this showing.
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        show();
    }

    /**
     * 显示在 anchor 的正下方，右边缘与 anchor 右边缘对齐。
     */
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With RIGHT gravity, x measures from the right screen edge, which lines up the dialog's
        // right edge with the anchor's, e.g. screen 1080 and an anchor at 900 with width 120 gives
        // 60.
        lp.x = screenWidth - (location[0] + anchor.getWidth());
        // With TOP gravity, y puts the dialog just below the anchor's bottom edge.
        lp.y = location[1] + anchor.getHeight();
        window.setAttributes(lp);
        show();
    }

    private int toPx(int dp) {
        if (dp < 0) {
            // Negative values are MATCH_PARENT (-1) or WRAP_CONTENT (-2) and are kept as they are.
            return dp;
        }
        // Adding 0.5f rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5, which becomes
        // 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
