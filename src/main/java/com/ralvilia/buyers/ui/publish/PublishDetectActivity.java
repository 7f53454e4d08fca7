/*
 * Runs the six inspection pages of the publish flow as fragments in one container, tagged
 * "detect0" to "detect5". All six are added up front and only hidden or shown, so every page can
 * be saved and checked. current is the index of the visible page, and the RadioGroup mirrors it;
 * changing tab saves the page being left. Next saves the current page and advances. On the last
 * page it asks each page through ICallback.noEmptyTerm, jumps to the first incomplete one, and
 * opens PublishPhotoActivity only when all are complete. Save stores every page, then calls
 * ActivityManager.clearAllActivity.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.ActivityManager;
import com.ralvilia.buyers.ui.publish.fragment.TestBaseInfoFragment;
import com.ralvilia.buyers.ui.publish.fragment.TestConfigFragment;
import com.ralvilia.buyers.ui.publish.fragment.TestEngineFragment;
import com.ralvilia.buyers.ui.publish.fragment.TestGuiseFragment;
import com.ralvilia.buyers.ui.publish.fragment.TestInteriorFragment;
import com.ralvilia.buyers.ui.publish.fragment.TestVehicleFragment;
import com.ralvilia.buyers.util.T;

/**
 * 发布-车辆检测：六个检测页（基本信息、车辆功能、车辆配置、外观、内饰、发动机），
 * 切换或下一步时保存当前页，最后一页检查全部必填项后进入车辆照片。
 */
public class PublishDetectActivity extends BasePublishActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Same order as itemIds and fragments; index i in all three refers to the same page.
     */
    private static final String[] ITEM_NAMES = {"基本信息", "车辆功能", "车辆配置", "外观检测", "内饰检测", "发动机检测"};
    private final int[] itemIds = {R.id.rbTestItem1, R.id.rbTestItem2, R.id.rbTestItem3,
            R.id.rbTestItem4, R.id.rbTestItem5, R.id.rbTestItem6};

    private RadioGroup rgItems;
    private Fragment[] fragments;
    /**
     * Index into fragments of the page being shown.
     */
    private int current = 0;

    @Override
    protected String getActivityTag() {
        return "PublishDetectActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_publish_detect;
    }

    @Override
    protected void initView() {
        initToBar("车辆检测");
        initBottomBar();
        rgItems = (RadioGroup) findViewById(R.id.rgPublishTestItems);

        // 六页一次加入，只显示当前页，这样最后检查时每页都已初始化
        fragments = new Fragment[]{new TestBaseInfoFragment(), new TestVehicleFragment(),
                new TestConfigFragment(), new TestGuiseFragment(), new TestInteriorFragment(),
                new TestEngineFragment()};
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the manager holds the restored pages. Reusing them avoids
            // duplicates, and the visible one becomes current.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("detect" + i);
            if (restored != null) {
                fragments[i] = restored;
                if (!restored.isHidden()) {
                    // If several restored pages were visible the last one wins; if none was,
                    // current stays 0.
                    current = i;
                }
                continue;
            }
            t.add(R.id.flPublishDetectContent, fragments[i], "detect" + i);
            // New pages other than current start hidden, so on a fresh start only page 0 shows.
            if (i != current) {
                t.hide(fragments[i]);
            }
        }
        t.commit();
        // Syncs the radio button to current. If the listener is already attached, the i != current
        // check turns this into a no-op.
        rgItems.check(itemIds[current]);
        updateNextText();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        rgItems.setOnCheckedChangeListener(this);
        btnBottomNext.setOnClickListener(this);
        btnButtomSave.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < itemIds.length; i++) {
            // Skipping the current index means a check that only syncs the radio button neither
            // saves nor switches.
            if (itemIds[i] == checkedId && i != current) {
                ((ICallback) fragments[current]).save();
                showItem(i);
                break;
            }
        }
    }

    private void showItem(int index) {
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[current])
                .show(fragments[index])
                .commit();
        // Updated only after the transaction is built, so hide still targets the old page.
        current = index;
        updateNextText();
    }

    private void updateNextText() {
        // On the last page, index 5, the button names the next step.
        btnBottomNext.setText(current == fragments.length - 1 ? "下一步：车辆照片" : "下一步");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPublishSave:
                // 保存草稿后关闭发车流程
                for (Fragment fragment : fragments) {
                    ((ICallback) fragment).save();
                }
                // Runs only after every page, not just the visible one, has saved.
                ActivityManager.getInstance().clearAllActivity(null);
                break;

            case R.id.btnPublishNext:
                ((ICallback) fragments[current]).save();
                // Pages 0 to 4 advance by checking the next radio button, letting onCheckedChanged
                // perform the switch.
                if (current < fragments.length - 1) {
                    rgItems.check(itemIds[current + 1]);
                } else {
                    for (int i = 0; i < fragments.length; i++) {
                        // Stops at the first incomplete page in order. If pages 2 and 4 are
                        // incomplete, it shows a toast naming 车辆配置 and switches to page 2.
                        if (!((ICallback) fragments[i]).noEmptyTerm()) {
                            T.showShort(this, "请完善【" + ITEM_NAMES[i] + "】");
                            rgItems.check(itemIds[i]);
                            return;
                        }
                    }
                    startActivity(new Intent(this, PublishPhotoActivity.class));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 检测页经由本 Activity 发起的请求（请求码未经 fragment 编码）交给当前页处理
        if ((requestCode & 0xffff0000) == 0) {
            // Support-library requests started by a fragment carry a nonzero upper 16 bits and are
            // routed by super. Only plain request codes, for example 5, reach the current page
            // here.
            fragments[current].onActivityResult(requestCode, resultCode, data);
        }
    }
}
