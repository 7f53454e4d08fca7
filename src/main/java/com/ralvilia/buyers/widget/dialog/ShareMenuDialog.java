/*
 * Share menu dialog: five buttons each pass the stored title, content, image URL and link to a
 * ShareHelper method together with a PlatformActionListener. ShareSDK is initialised in both
 * constructors before any share can run. Only the five-argument constructor fills the share fields
 * and listener; with the one-argument constructor they stay null unless the caller sets the public
 * listener.
 */
package com.ralvilia.buyers.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.util.ShareHelper;

import java.util.HashMap;

public class ShareMenuDialog extends CommonDialog implements View.OnClickListener{

    public String ext;
    /**
     * Public so callers can supply their own result handling; the five-argument constructor
     * installs one whose callbacks do nothing.
     */
    public PlatformActionListener listener;
    private String title, content, imageUrl, url;

    public ShareMenuDialog(Context context) {
        super(context, R.layout.share_menu_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ShareSDK.initSDK(context);
    }

    public ShareMenuDialog(Context context, String title, String content, String imageUrl, String url) {
        super(context, R.layout.share_menu_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ShareSDK.initSDK(context);
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url = url;
        listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        };
    }

    @Override
    public void initDlgView() {
        getView(R.id.llShareQQ).setOnClickListener(this);
        getView(R.id.llShareQZone).setOnClickListener(this);
        getView(R.id.llShareWechat).setOnClickListener(this);
        getView(R.id.llShareWechatMoment).setOnClickListener(this);
        getView(R.id.llShareWechatFavorite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShareQQ:
                // The helpers take arguments in different orders: qqShare has no content,
                // qqZoneShare puts url before imageUrl, and the wechat helpers take imageUrl then
                // url.
                ShareHelper.qqShare(title, imageUrl, url, listener);
                break;
            case R.id.llShareQZone:
                ShareHelper.qqZoneShare(title, content, url, imageUrl, listener);
                break;
            case R.id.llShareWechat:
                ShareHelper.wechatShare(title, content, imageUrl, url, listener);
                break;
            case R.id.llShareWechatMoment:
                ShareHelper.wechatMomentShare(title, content, imageUrl, url, listener);
                break;
            case R.id.llShareWechatFavorite:
                ShareHelper.shareWechatFavorite(title, content, imageUrl, url, listener);
                break;
        }
    }
}
