/*
 * Hosts the home, car source, order and user center tabs as child fragments, switched by a
 * RadioGroup with hide and show so each tab keeps its state once added. The static position alone
 * decides which tab shows. onResume selects it, and onCheckedChanged records every choice in it.
 * Tabs 3 and 4 need login: choosing them while logged out calls toLogin, and onResume falls back
 * to tab 1. Tab fragments are created lazily, first reusing any the child manager restored under
 * their "tab_" tag. Search, list type and banner filter callbacks from the home tab configure the
 * car source tab and then switch to it.
 */
package com.ralvilia.buyers.ui.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.inf.INewCarNum;
import com.ralvilia.buyers.model.BannerModel;
import com.ralvilia.buyers.ui.OrderListGroupFragment;
import com.ralvilia.buyers.ui.SellingCarsFragment;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.callback.IFilter;
import com.ralvilia.buyers.ui.callback.IKeyWordClick;
import com.ralvilia.buyers.ui.user.center.UserCenterFragment;
import com.ralvilia.buyers.ui.view.MainFragment;

/**
 * 首页框架：底部四个标签（首页、车源、订单、我的），各标签页放在子 FragmentManager 中显示/隐藏切换。
 * 首页的搜索、查看更多和横幅筛选都转到车源标签。
 */
public class IndexFragment extends BaseFragForBaidu implements INewCarNum, IKeyWordClick, IFilter,
        RadioGroup.OnCheckedChangeListener {

    /**
     * 要显示的标签（底部 RadioButton 的 id）。其他界面可预先设置，首页每次显示时按它选中。
     */
    public static int position = R.id.tab_1;

    private RadioGroup radioGroup;
    private TextView tvNewCarNum;

    private MainFragment mainFragment;
    private SellingCarsFragment sellingCarsFragment;
    private Fragment orderListFragment;
    private Fragment userCenterFragment;

    /**
     * Returns a new instance each time and leaves position as it is, so the last chosen tab is
     * shown.
     */
    public static synchronized IndexFragment getInstance() {
        return new IndexFragment();
    }

    /**
     * @param isHome true 时回到“首页”标签（注册完成后进入首页）
     */
    public static synchronized IndexFragment getInstance(boolean isHome) {
        // Only true resets the shared position; false keeps the earlier tab.
        if (isHome) {
            position = R.id.tab_1;
        }
        return new IndexFragment();
    }

    @Override
    protected String getActivityTag() {
        return "IndexFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // 选中哪个标签只由 position 决定：视图重建时不恢复旧的选中，否则退出登录后返回首页会按旧的“我的”再打开登录页
        radioGroup.setSaveFromParentEnabled(false);
        tvNewCarNum = (TextView) findViewById(R.id.tvIndexNewCarNum);
    }

    @Override
    public void initListener() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 订单、我的 需要登录；未登录（如从登录页返回）时回到首页标签
        if (needLogin(position)) {
            position = R.id.tab_1;
        }
        // Going through selectTab lets a changed id pass through onCheckedChanged, which records
        // it and applies the login check.
        selectTab(position);
    }

    private boolean needLogin(int tabId) {
        // Tabs 1 and 2 never need login; tabs 3 and 4 need it only while getSTATE() is false.
        return (tabId == R.id.tab_3 || tabId == R.id.tab_4) && !UserInfoManager.getSTATE();
    }

    private void selectTab(int tabId) {
        // RadioGroup.check with the already checked id fires no change event, so that tab is shown
        // directly here; otherwise the listener shows it.
        if (radioGroup.getCheckedRadioButtonId() == tabId) {
            showTab(tabId);
        } else {
            radioGroup.check(tabId);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Recorded even when login is needed. After login, onResume reopens this tab; if the user
        // is still logged out, onResume falls back to tab 1.
        position = checkedId;
        if (needLogin(checkedId)) {
            // 登录成功返回后显示该标签
            toLogin();
            return;
        }
        showTab(checkedId);
    }

    /**
     * 显示标签页：第一次显示时创建并加入，其余已加入的隐藏
     */
    private void showTab(int tabId) {
        Fragment target = getTabFragment(tabId);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // Read after getTabFragment so a tab created just now is in the array; the target is then
        // skipped by identity.
        Fragment[] tabs = {mainFragment, sellingCarsFragment, orderListFragment, userCenterFragment};
        for (Fragment f : tabs) {
            // Hides only tabs that are added and visible. Null entries are tabs never opened.
            if (f != null && f != target && f.isAdded() && !f.isHidden()) {
                t.hide(f);
            }
        }
        if (!target.isAdded()) {
            // This tag, "tab_" plus the tab's id, is what findTab looks up after recreation.
            t.add(R.id.index_fragment_content, target, "tab_" + tabId);
        } else if (target.isHidden()) {
            t.show(target);
        }
        // Does not throw if state was already saved, but a transaction committed at that point may
        // be missing after restoration.
        t.commitAllowingStateLoss();
        // Runs the transaction now so isAdded and isHidden are current for the next showTab call.
        fm.executePendingTransactions();
    }

    private Fragment getTabFragment(int tabId) {
        if (tabId == R.id.tab_2) {
            return getSellingCarsFragment();
        } else if (tabId == R.id.tab_3) {
            if (orderListFragment == null) {
                // After recreation the child manager already holds the restored fragment; creating
                // another would add a duplicate under the same tag.
                orderListFragment = findTab(tabId);
                if (orderListFragment == null) {
                    orderListFragment = OrderListGroupFragment.getInstance(false);
                }
            }
            return orderListFragment;
        } else if (tabId == R.id.tab_4) {
            if (userCenterFragment == null) {
                userCenterFragment = findTab(tabId);
                if (userCenterFragment == null) {
                    userCenterFragment = UserCenterFragment.getInstance();
                }
            }
            return userCenterFragment;
        } else {
            // Any id other than tabs 2 to 4 ends here and shows the home tab.
            if (mainFragment == null) {
                mainFragment = (MainFragment) findTab(R.id.tab_1);
                if (mainFragment == null) {
                    mainFragment = MainFragment.getInstance();
                }
                // Set once each time the field is filled, for restored and new instances alike.
                mainFragment.setIKeywordClick(this);
                mainFragment.setIFilter(this);
            }
            return mainFragment;
        }
    }

    private SellingCarsFragment getSellingCarsFragment() {
        if (sellingCarsFragment == null) {
            sellingCarsFragment = (SellingCarsFragment) findTab(R.id.tab_2);
            if (sellingCarsFragment == null) {
                sellingCarsFragment = SellingCarsFragment.getInstance(this);
            }
        }
        return sellingCarsFragment;
    }

    /**
     * 界面重建后子 FragmentManager 中已恢复的标签页
     */
    private Fragment findTab(int tabId) {
        return getChildFragmentManager().findFragmentByTag("tab_" + tabId);
    }

    /**
     * 首页搜索或“查看更多”：到车源标签按关键词在全部车源中查询。车源页尚未创建时由它的 initData 查询。
     */
    @Override
    public void keyWordClick(String keyWord) {
        SellingCarsFragment f = getSellingCarsFragment();
        f.setListType("");
        f.setKeyWordSelect(keyWord);
        // getView is null until the tab's view has been created, which first happens when the tab
        // is shown.
        if (f.getView() != null) {
            f.updateByKeyWord();
        }
        selectTab(R.id.tab_2);
    }

    /**
     * 车商精选（info）/热销车型（hot）的查看更多
     */
    @Override
    public void setListType(String listType) {
        SellingCarsFragment f = getSellingCarsFragment();
        f.setListType(listType);
        if (f.getView() != null) {
            f.updateByListType();
        }
        selectTab(R.id.tab_2);
    }

    /**
     * 横幅、网页的买车筛选条件
     */
    @Override
    public void filter(BannerModel model) {
        SellingCarsFragment f = getSellingCarsFragment();
        f.setFilter(model);
        if (f.getView() != null) {
            f.updateByFilter();
        }
        selectTab(R.id.tab_2);
    }

    /**
     * 车源标签上的新车数
     */
    @Override
    public void getNewCarNums(int num) {
        // Guards against counts that arrive before initView has found the badge view.
        if (tvNewCarNum == null) {
            return;
        }
        if (num > 0) {
            // Caps the badge: 100 shows as "99+", 5 as "5", and 0 or less hides it.
            tvNewCarNum.setText(num > 99 ? "99+" : String.valueOf(num));
            tvNewCarNum.setVisibility(View.VISIBLE);
        } else {
            tvNewCarNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the same dispatch as results forwarded by the host.
        onActivityResultFragment(requestCode, resultCode, data);
    }

    /**
     * 标签页经由本页发起的请求：257 首页搜索，102/103/258 车源筛选、城市、搜索
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Results for a tab that was never created are dropped, because its field is still null.
        if (requestCode == 257) {
            if (mainFragment != null) {
                mainFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 102 || requestCode == 103 || requestCode == 258) {
            if (sellingCarsFragment != null) {
                sellingCarsFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
