/*
 * Covers three personal-centre pages, each reached after Center.open logs in. For feedback, an
 * empty text is refused with a field error and nothing is stored, while a real text is stored once
 * and returns to the centre. The reminders switch flips AppInfoManager's push flag and writes a
 * matching silence_time into the "jpush" preferences. The password change is refused for a wrong
 * old password or a mismatched confirmation. A correct change replaces the passport, so the old
 * one stops working and the new password logs in.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.SettingFragment;
import com.ralvilia.buyers.ui.user.center.FeedBackFragment;
import com.ralvilia.buyers.ui.user.center.PushSetFragment;
import com.ralvilia.buyers.ui.user.retrieve.ChangePwdIfLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Feedback, reminders, password change: the centre's and the settings' own pages. */
@RunWith(RobolectricTestRunner.class)
public class CentrePagesTest {
    @Test
    public void feedbackIsSentAndEmptyContentRefused() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        Center.tap(Center.centre(main), R.id.my_feedback);
        FeedBackFragment page = Center.await(main, FeedBackFragment.class);
        EditText text = (EditText) page.getView().findViewById(R.id.et_feedback);
        Center.tap(page, R.id.btn_feedback);
        assertTrue(text.getError() != null);
        // The list is read once and checked again after sending, so the test relies on this
        // reference following the backend's stored feedback.
        List<?> saved = (List<?>) Center.state(server, null, "feedback");
        // The pause gives a refused submit time to reach the backend if it were sent.
        Harness.pass(1000);
        assertTrue(saved.isEmpty());

        text.setText("希望增加按品牌订阅提醒");
        Center.tap(page, R.id.btn_feedback);
        // A successful send closes the page and shows the centre again.
        assertTrue(Harness.until(() -> Center.centre(main) != null && Center.centre(main).isVisible()));
        assertEquals("感谢您宝贵的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).toString().contains("希望增加按品牌订阅提醒"));
    }

    @Test
    public void remindersSwitchSetsTheSilenceTimeAndIsKept() throws Exception {
        Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        Center.tap(Center.centre(main), R.id.my_push_setting);
        PushSetFragment page = Center.await(main, PushSetFragment.class);
        assertTrue(Harness.shows(main, "提醒设置"));
        // Reminders start off, and each tap on iv_status toggles them.
        assertFalse(AppInfoManager.getPushSet());
        Center.tap(page, R.id.iv_status);
        assertTrue(AppInfoManager.getPushSet());
        // With reminders on, silence_time is "0:00-23:59", and with them off it is "0:00-0:01".
        assertEquals("0:00-23:59", silence());
        Center.tap(page, R.id.iv_status);
        assertFalse(AppInfoManager.getPushSet());
        assertEquals("0:00-0:01", silence());
    }

    private static String silence() {
        // Reads what the app wrote to the "jpush" preferences, with null when the key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("silence_time", null);
    }

    @Test
    public void passwordChangeFromSettingsStoresTheNewPassport() throws Exception {
        Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        // The old passport is kept to show at 389 that the change revokes it.
        String old = UserInfoManager.getPASS_PORT();
        Center.tap(Center.centre(main), R.id.title_back);
        Center.tap(Center.await(main, SettingFragment.class), R.id.setting_change_password);
        ChangePwdIfLoginFragment page = Center.await(main, ChangePwdIfLoginFragment.class);
        set(page, "654321", "abcdef", "abcdef");
        Center.tap(page, R.id.btn_commit);
        // The wrong old password is refused by the backend, so the toast arrives later and is
        // polled for.
        assertTrue(Harness.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        set(page, "123456", "abcdef", "abcdeg");
        Center.tap(page, R.id.btn_commit);
        // The mismatch is checked right after the tap, with no polling.
        assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());

        set(page, "123456", "abcdef", "abcdef");
        Center.tap(page, R.id.btn_commit);
        Center.await(main, SettingFragment.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(old, UserInfoManager.getPASS_PORT());
        // The new passport answers error_code 0 and the old one 999999, and the last check logs in
        // with the new password itself.
        assertEquals("0", Harness.api("GET", "user/info", "_passport", UserInfoManager.getPASS_PORT()).get("error_code").getAsString());
        assertEquals("999999", Harness.api("GET", "user/info", "_passport", old).get("error_code").getAsString());
        assertEquals("0", Harness.api("POST", "user/login", "mobile", "13800138000", "password", "abcdef").get("error_code").getAsString());
    }

    /**
     * Fills the old, new and confirmation fields in that order.
     */
    private static void set(ChangePwdIfLoginFragment page, String old, String pwd, String confirm) {
        ((EditText) page.getView().findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) page.getView().findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) page.getView().findViewById(R.id.et_confirm_pwd)).setText(confirm);
    }
}
