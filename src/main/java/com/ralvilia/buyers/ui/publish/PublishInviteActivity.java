/*
 * Success screen after publishing. It reads bidId from the intent and passes it on to
 * PublishShareActivity when sharing. It finishes on the finish button, or when sharing returns
 * RESULT_OK.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.Intent;
import android.view.View;

import com.ralvilia.buyers.R;

/**
 * 发布-提交成功：可邀请好友围观（PublishShareActivity），完成后关闭。
 */
public class PublishInviteActivity extends BasePublishActivity implements View.OnClickListener {
    /**
     * Only needs to be distinct among the requests this activity starts.
     */
    private static final int REQUEST_SHARE = 1;

    private int bidId;

    @Override
    protected String getActivityTag() {
        return "PublishInviteActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_publish_invite;
    }

    @Override
    protected void initView() {
        initToBar("发布成功");
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the launcher gave no bidId, and that 0 is forwarded to sharing
        // unchanged.
        bidId = getIntent().getIntExtra("bidId", 0);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btnPublishInviteShare).setOnClickListener(this);
        findViewById(R.id.btnPublishInviteFinish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPublishInviteShare:
                Intent it = new Intent(this, PublishShareActivity.class);
                it.putExtra("bidId", bidId);
                startActivityForResult(it, REQUEST_SHARE);
                break;

            case R.id.btnPublishInviteFinish:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享界面关闭后本界面也一起关闭
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK) {
            // A cancelled share, or any result other than RESULT_OK, returns to this screen
            // instead.
            finish();
        }
    }
}
