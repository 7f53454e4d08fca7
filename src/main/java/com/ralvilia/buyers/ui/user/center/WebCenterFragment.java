/*
 * Personal-center page rendered in a web view. The native side sets the title, adds a "设置" button
 * when UserInfoManager.getSTATE() is true, and reloads the page on every resume. Page scripts call
 * JSClient to open login, messages, customer service, rules, feedback or any URL, and to open a
 * share menu. Share calls store their four values in fields and post message 3 to mHandler, which
 * builds ShareMenuDialog from those fields on the UI thread.
 */
package com.ralvilia.buyers.ui.user.center;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.MessageFragment;
import com.ralvilia.buyers.ui.SettingFragment;
import com.ralvilia.buyers.ui.WebBaseFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.ChatUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;

/**
 * 个人中心
 */
public class WebCenterFragment extends WebBaseFragment implements View.OnClickListener {
    /**
     * Share data written by the JSClient share methods and read when mHandler handles message 3. A
     * later call overwrites an earlier one.
     */
    private String  mTitle,mContent,mImageUrl,mUrl;

    /**
     * Defaults canBack to true.
     */
    public static synchronized WebCenterFragment getInstance(String title,String url) {
        return getInstance(title,url,true);
    }

    /**
     * Builds a new fragment and packs the title, URL and back flag into its arguments under the
     * "params_" keys.
     */
    public static synchronized WebCenterFragment getInstance(String title,String url,boolean canBack) {
        WebCenterFragment mInstance = new WebCenterFragment();
        Bundle args = new Bundle();
        args.putString("params_title", title);
        args.putString("params_url", url);
        args.putBoolean("params_back", canBack);
        mInstance.setArguments(args);
        return mInstance;
    }
    @Override
    protected String getActivityTag() {
        return "WebCenterFragment";
    }



    @Override
    public void initListener() {
       // The page's scripts can reach JSClient as the global object "ralvilia". Only its
       // @JavascriptInterface methods are callable from the page.
       webView.addJavascriptInterface(new JSClient(mContext), "ralvilia");
    }

    @Override
    protected void changeTitle() {
        mTitleLayout.setTitle("个人中心");
        // The right-hand "设置" button appears only when the state flag is true. Its title_right
        // click opens SettingFragment.
        if(UserInfoManager.getSTATE()){
            mTitleLayout.setRightData("设置", this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                toFragment(SettingFragment.getInstance(), true,true);
                break;
        }
    }
    class JSClient{
        private Context mContext;
        public JSClient(Context context)
        {
            mContext = context;
        }


        @JavascriptInterface
        public void toLogin(){
            toFragment(PassWordLoginFragment.getInstance(),true);
        }

        @JavascriptInterface
        public void loginAlert(String title){
            // The dialog shows the page-supplied text, and its only button opens password login.
            ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mContext);
            builder.setMessage(title).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    toFragment(PassWordLoginFragment.getInstance(), true,true);
                }
            }).show();
        }
        /**
         * 消息中心
         */
        @JavascriptInterface
        public void toMessagesCenter(){
            toFragment(MessageFragment.getInstance(), true);
        }

        /**
         * 跳转客服
         */

        @JavascriptInterface
        public void toCallService(){
            // Passes this fragment's tag, the CAR_LIST operation type and an empty extra string.
            ChatUtils.getCusSvrInfo(mContext, getActivityTag(), ChatUtils.OP_TYPE.CAR_LIST, "");
        }

        /**
         * 平台规则
         */
        @JavascriptInterface
        public void toRuleUrl(){
            toFragment(WebCommentFragment.getInstance("平台规则", AppInfoManager.getRuleUrl()), true,true);
        }

        /**
         * 通用跳转
         */
        @JavascriptInterface
        public void jumpUrl(String url){
            // "&appname=buy" is appended as is, so "p?id=1" becomes "p?id=1&appname=buy". The page
            // opens with an empty title.
            String newUrl =  url+"&appname=buy";
            toFragment(WebCommentFragment.getInstance("",newUrl), true);
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void openShare(String  text,String  content,String  image, String  url){
            // Stores the share values and signals message 3; the dialog reads them later from the
            // fields.
            LogUtil.e("openShare >> \n"+text+"\n"+content+"\n"+image+"\n"+url);
            mTitle =text;
            mContent =content;
            mImageUrl=image;
            mUrl = url;
            mHandler.sendEmptyMessage(3);
        }


        /**
         * 意见反馈
         */
        @JavascriptInterface
        public void feedback(){
            toFragment(FeedBackFragment.getInstance(), true,true);
        }


        /**
         * 推荐好友
         */
        @JavascriptInterface
        public void toShareDownload(String  text,String  content,String  image, String  url){
            // Same path as openShare, using the same fields and message 3.
            LogUtil.e("toShareDownload >> \n"+text+"\n"+content+"\n"+image+"\n"+url);
            mTitle =text;
            mContent =content;
            mImageUrl=image;
            mUrl = url;

            mHandler.sendEmptyMessage(3);
        }

    }


    /**
     * Messages that arrive after the fragment has left its activity are dropped. Only message 3
     * has an action.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(getActivity() ==null){
                return;
            }
            switch (msg.what){
                case 3://分享
                    // Shows the dialog through the activity's UI thread using the field values
                    // present when it runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("openShare >> runOnUiThread");
                            ShareMenuDialog dialog = new ShareMenuDialog(getActivity(),mTitle,mContent,mImageUrl,mUrl);
                            dialog.showAtBottom();
                        }
                    });

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the page loads again after returning from
        // any screen it opened.
        webView.reload();
    }
}
