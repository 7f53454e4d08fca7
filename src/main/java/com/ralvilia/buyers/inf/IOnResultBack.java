/*
 * Callback that lets a fragment receive a forwarded activity result.
 */
package com.ralvilia.buyers.inf;

import android.content.Intent;

/**
 * fragment 返回结果接口
 *
 */
public interface IOnResultBack {
    void onActivityResultFragment(int requestCode, int resultCode, Intent data);
}
