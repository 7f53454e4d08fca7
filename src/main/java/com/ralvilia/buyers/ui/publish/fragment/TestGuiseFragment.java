/*
 * Shows the car draft's exterior as nine clickable pieces. Each piece opens its own appearance
 * activity, and its button is coloured by whether that piece's saved detect results contain
 * exceptions. initView fills four parallel arrays indexed by piece: buttons, target activities,
 * normal backgrounds and error backgrounds. onResume reloads the draft's nine result arrays into
 * data and repaints every button. noEmptyTerm repeats the same check, so it relies on onResume
 * having filled data first.
 */
package com.ralvilia.buyers.ui.publish.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.AppearanceInfo;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.publish.ICallback;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity1;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity2;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity3;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity4;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity5;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity6;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity7;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity8;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity9;
import com.ralvilia.buyers.util.JudgeUtil;

public class TestGuiseFragment extends BaseFragForBaidu implements ICallback {
    /**
     * Number of pieces walked by every loop here; it must not exceed the length of the
     * nine-element arrays built in initView and onResume, or the loops index past their ends.
     */
    private int pieceCount = 9; //外观图 块数

    @Override
    protected String getActivityTag() {
        return "TestGuiseFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_test_guise;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // bind piece onclick listener
        btnGuise = new Button[9];
        // Index i holds the button with id suffix i+1, and the same index is used in
        // toActivityClz, bg_nor_ids, bg_err_ids and data, so all five arrays must keep this order.
        btnGuise[0] = (Button) findViewById(R.id.btnGuise1);
        btnGuise[1] = (Button) findViewById(R.id.btnGuise2);
        btnGuise[2] = (Button) findViewById(R.id.btnGuise3);
        btnGuise[3] = (Button) findViewById(R.id.btnGuise4);
        btnGuise[4] = (Button) findViewById(R.id.btnGuise5);
        btnGuise[5] = (Button) findViewById(R.id.btnGuise6);
        btnGuise[6] = (Button) findViewById(R.id.btnGuise7);
        btnGuise[7] = (Button) findViewById(R.id.btnGuise8);
        btnGuise[8] = (Button) findViewById(R.id.btnGuise9);
        // Each listener captures its own index, so button i launches toActivityClz[i].
        for (int i = 0; i < pieceCount; i++) {
            btnGuise[i].setOnClickListener(new OnPieceClickListener(i));
        }
        // Target activity per piece, in the same order as the buttons; for example index 2 maps to
        // AppearenceActivity3.
        toActivityClz = new Class[]{
                AppearenceActivity1.class,
                AppearenceActivity2.class,
                AppearenceActivity3.class,
                AppearenceActivity4.class,
                AppearenceActivity5.class,
                AppearenceActivity6.class,
                AppearenceActivity7.class,
                AppearenceActivity8.class,
                AppearenceActivity9.class,
        };

        // piece backgrounds
        bg_nor_ids = new int[]{
                R.drawable.guise1_nor_btn,
                R.drawable.guise2_nor_btn,
                R.drawable.guise3_nor_btn,
                R.drawable.guise4_nor_btn,
                R.drawable.guise5_nor_btn,
                R.drawable.guise6_nor_btn,
                R.drawable.guise7_nor_btn,
                R.drawable.guise8_nor_btn,
                R.drawable.guise9_nor_btn,
        };
        // Drawable used in place of the normal one when a piece's results report at least one
        // exception.
        bg_err_ids = new int[]{
                R.drawable.guise1_err_btn,
                R.drawable.guise2_err_btn,
                R.drawable.guise3_err_btn,
                R.drawable.guise4_err_btn,
                R.drawable.guise5_err_btn,
                R.drawable.guise6_err_btn,
                R.drawable.guise7_err_btn,
                R.drawable.guise8_err_btn,
                R.drawable.guise9_err_btn,
        };
    }

    /**
     * Click handler for one piece, bound to that piece's position in the parallel arrays.
     */
    private class OnPieceClickListener implements View.OnClickListener {

        int index;

        OnPieceClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // The piece index doubles as the request code, so results come back with codes 0 to 8;
            // this goes through the fragment's own startActivityForResult, not the activity's.
            startActivityForResult(new Intent(getActivity(), toActivityClz[index]), index);
        }
    }

    private Button[] btnGuise;
    /**
     * Per-piece detect results copied from the draft on each resume; row i belongs to button i.
     */
    private DetectResult data[][];
    private Class[] toActivityClz;
    private int[] bg_nor_ids, bg_err_ids;

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume so that edits made in a piece's activity are reflected when the
        // user returns here.
        AppearanceInfo appearance = DraftManager.getInstance(getActivity()).getCarDraft().appearance;
        data = new DetectResult[][]{
                appearance.one,
                appearance.two,
                appearance.three,
                appearance.four,
                appearance.five,
                appearance.six,
                appearance.seven,
                appearance.eight,
                appearance.nine,
        };

        // For example, if checkedExceptions(data[4]) returns 2, button 5 gets guise5_err_btn; a
        // return of 0 restores guise5_nor_btn.
        for (int i = 0; i < pieceCount; i++) {
            btnGuise[i].setBackgroundResource(JudgeUtil.checkedExceptions(data[i]) > 0 ?
                    bg_err_ids[i] : bg_nor_ids[i]);
        }
    }

    @Override
    public boolean save() {
        // Nothing is buffered here; the results live in the draft, so saving always succeeds.
        return true;
    }

    /**
     * 验证所有条件是否符合要求，不会对非必填项做处理
     */
    @Override
    public boolean noEmptyTerm() {
        // Fails as soon as any piece reports a positive exception count, using the data captured
        // at the last onResume.
        for (int i = 0; i < pieceCount; i++) {
            if (JudgeUtil.checkedExceptions(data[i]) > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void checkAllOk() {

    }

    /**
     * Left empty; results from the piece activities are not handled here, and the repaint relies
     * on onResume reading the draft again.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
