/*
 * Shows six interior-area images for the car draft, each opening its own interior activity. Each
 * image is painted normal or accident according to the draft's detect results for that area.
 * onResume recomputes both the backgrounds and the isSelect flag from the draft each time the
 * fragment returns to the foreground. noEmptyTerm only reports that flag, so its answer reflects
 * the draft as of the last onResume. The launches go through getActivity(), so their results are
 * delivered to the host activity rather than to this fragment.
 */
package com.ralvilia.buyers.ui.publish.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.InteriorInfo;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.publish.ICallback;
import com.ralvilia.buyers.ui.publish.interior.InteriorActivity1;
import com.ralvilia.buyers.ui.publish.interior.InteriorActivity2;
import com.ralvilia.buyers.ui.publish.interior.InteriorActivity3;
import com.ralvilia.buyers.ui.publish.interior.InteriorActivity4;
import com.ralvilia.buyers.ui.publish.interior.InteriorActivity5;
import com.ralvilia.buyers.ui.publish.interior.InteriorActivity6;

public class TestInteriorFragment extends BaseFragForBaidu implements View.OnClickListener, ICallback {

    @Override
    protected String getActivityTag() {
        return "TestInteriorFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_test_interior;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * One image per interior area; each uses this fragment as its click listener and is told apart
     * by view id in onClick.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    @Override
    public void initView() {
        imageView1 = (ImageView) findViewById(R.id.fragment_interior_img_1);
        imageView1.setOnClickListener(this);
        imageView2 = (ImageView) findViewById(R.id.fragment_interior_img_2);
        imageView2.setOnClickListener(this);
        imageView3 = (ImageView) findViewById(R.id.fragment_interior_img_3);
        imageView3.setOnClickListener(this);
        imageView4 = (ImageView) findViewById(R.id.fragment_interior_img_4);
        imageView4.setOnClickListener(this);
        imageView5 = (ImageView) findViewById(R.id.fragment_interior_img_5);
        imageView5.setOnClickListener(this);
        imageView6 = (ImageView) findViewById(R.id.fragment_interior_img_6);
        imageView6.setOnClickListener(this);

    }

    /**
     * True when no area had an abnormal result at the last onResume. It starts true, so
     * noEmptyTerm passes if called before any resume.
     */
    private boolean isSelect = true;

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that results recorded by the interior activities are picked
        // up when the user comes back.
        InteriorInfo info = DraftManager.getInstance(getContext()).getCarDraft().interior;
        // Per-area flags that record whether that area's loop found an abnormal entry; they feed
        // the isSelect decision at the end.
        boolean isSelect_1 = false;
        boolean isSelect_2 = false;
        boolean isSelect_3 = false;
        boolean isSelect_4 = false;
        boolean isSelect_5 = false;
        boolean isSelect_6 = false;
        // Null entries are skipped. An entry counts as abnormal when its result list is null or
        // lacks the value 0. The first abnormal entry paints the accident background and stops the
        // loop, so later normal entries cannot repaint it. For example, [normal, null, abnormal]
        // paints normal, skips the null, then paints accident and breaks. If every entry is null,
        // the background is left as it was.
        for (DetectResult one : info.one) {
            if (one != null) {
                if (one.result == null || !one.result.contains(0)) {
                    imageView1.setBackgroundResource(R.drawable.interior_accident_selector_1);
                    if (!isSelect_1) {
                        isSelect_1 = true;
                    }
                    break;
                } else {
                    imageView1.setBackgroundResource(R.drawable.interior_normal_selector_1);
                }
            }
        }

        // Same scan as area one, applied to area two.
        for (DetectResult two : info.two) {
            if (two != null) {
                if (two.result == null || !two.result.contains(0)) {
                    imageView2.setBackgroundResource(R.drawable.interior_accident_selector_2);
                    if (!isSelect_2) {
                        isSelect_2 = true;
                    }
                    break;
                } else {
                    imageView2.setBackgroundResource(R.drawable.interior_normal_selector_2);
                }
            }
        }

        // Same scan for area three.
        for (DetectResult three : info.three) {
            if (three != null) {
                if (three.result == null || !three.result.contains(0)) {
                    imageView3.setBackgroundResource(R.drawable.interior_accident_selector_3);
                    if (!isSelect_3) {
                        isSelect_3 = true;
                    }
                    break;
                } else {
                    imageView3.setBackgroundResource(R.drawable.interior_normal_selector_3);
                }
            }
        }

        // Same scan for area four.
        for (DetectResult four : info.four) {
            if (four != null) {
                if (four.result == null || !four.result.contains(0)) {
                    imageView4.setBackgroundResource(R.drawable.interior_accident_selector_4);
                    if (!isSelect_4) {
                        isSelect_4 = true;
                    }
                    break;
                } else {
                    imageView4.setBackgroundResource(R.drawable.interior_normal_selector_4);
                }
            }
        }

        // Same scan for area five.
        for (DetectResult five : info.five) {
            if (five != null) {
                if (five.result == null || !five.result.contains(0)) {
                    imageView5.setBackgroundResource(R.drawable.interior_accident_selector_5);
                    if (!isSelect_5) {
                        isSelect_5 = true;
                    }
                    break;
                } else {
                    imageView5.setBackgroundResource(R.drawable.interior_normal_selector_5);
                }
            }
        }


        // Same scan for area six.
        for (DetectResult six : info.six) {
            if (six != null) {
                if (six.result == null || !six.result.contains(0)) {
                    imageView6.setBackgroundResource(R.drawable.interior_accident_selector_6);
                    if (!isSelect_6) {
                        isSelect_6 = true;
                    }
                    break;
                } else {
                    imageView6.setBackgroundResource(R.drawable.interior_normal_selector_6);
                }
            }
        }

        // A single abnormal area anywhere is enough to make noEmptyTerm fail.
        if (isSelect_1 || isSelect_2 || isSelect_3 || isSelect_4 || isSelect_5 || isSelect_6) {
            isSelect = false;
        } else {
            isSelect = true;
        }
    }

    @Override
    public boolean save() {
        // Results are kept in the draft by the interior activities, so there is nothing to write
        // here and saving always reports success.
        return true;
    }

    /**
     * 验证所有条件是否符合要求，不会对非必填项做处理
     */
    @Override
    public boolean noEmptyTerm() {
        // Returns the flag computed in onResume; no fresh read of the draft happens here.
        if (!isSelect) {
            return false;
        }
        return true;
    }

    @Override
    public void checkAllOk() {

    }

    /**
     * Left empty; the launches in onClick target the activity, and onResume re-reads the draft
     * instead.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        // Each area gets a fixed request code from 101 to 106, matching image 1 to 6. Any other
        // view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.fragment_interior_img_1:
                Intent intent = new Intent(getActivity(), InteriorActivity1.class);
                getActivity().startActivityForResult(intent, 101);
                break;
            case R.id.fragment_interior_img_2:
                Intent intent1 = new Intent(getActivity(), InteriorActivity2.class);
                getActivity().startActivityForResult(intent1, 102);
                break;
            case R.id.fragment_interior_img_3:
                Intent intent2 = new Intent(getActivity(), InteriorActivity3.class);
                getActivity().startActivityForResult(intent2, 103);
                break;
            case R.id.fragment_interior_img_4:
                Intent intent3 = new Intent(getActivity(), InteriorActivity4.class);
                getActivity().startActivityForResult(intent3, 104);
                break;
            case R.id.fragment_interior_img_5:
                Intent intent4 = new Intent(getActivity(), InteriorActivity5.class);
                getActivity().startActivityForResult(intent4, 105);
                break;
            case R.id.fragment_interior_img_6:
                Intent intent5 = new Intent(getActivity(), InteriorActivity6.class);
                getActivity().startActivityForResult(intent5, 106);
                break;
        }
    }
}
