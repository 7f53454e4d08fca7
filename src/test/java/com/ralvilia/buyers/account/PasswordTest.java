/*
 * Both tests reach the code step of ChangePassWordFragment from the login screen through
 * toCodeStep, with a first code already issued by the backend. The reset is then judged by the
 * server itself: Harness.api logins with the old and the new password, and a user/info call with
 * the stored passport, show which password and passport it now accepts.
 */
package com.ralvilia.buyers.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.user.retrieve.ChangePassWordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A forgotten password reset by SMS code from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Returns only when the code row is visible and the backend holds a code for the number, so
     * callers can read server.smsCode at once.
     */
    private static FragmentActivity toCodeStep(BackendServer server, String mobile) throws Exception {
        FragmentActivity main = Flow.toLogin();
        Flow.click(main, R.id.tv_change_password);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof ChangePassWordFragment));
        Flow.type(main, R.id.mev_user_phone, mobile);
        Flow.sms(main, R.id.mev_user_phone);
        assertTrue(Harness.until(() -> Flow.find(main, R.id.rl_valid_code).isShown() && server.smsCode(mobile) != null));
        return main;
    }

    /** Code requested, resent after the countdown, new password set: the new passport is stored and the new password logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = toCodeStep(server, "13900139000");
        assertFalse(Flow.find(main, R.id.btn_request_sms).isEnabled());
        // Moving the clock on 61 s runs the countdown out, so the request button is enabled again
        // and a second code can be asked for.
        Harness.pass(61_000);
        assertTrue(Flow.find(main, R.id.btn_request_sms).isEnabled());
        Flow.click(main, R.id.btn_request_sms);
        assertTrue(Harness.until(() -> Flow.label(main, R.id.btn_request_sms).startsWith("倒计时(")));

        // The code is read after the resend, so the typed code matches what the server holds when
        // the form is submitted.
        Flow.type(main, R.id.mev_valid_code, server.smsCode("13900139000"));
        Flow.type(main, R.id.mev_pwd, "newpw1");
        Flow.click(main, R.id.btn_change_password_login);
        assertTrue(Harness.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Harness.until(() -> Harness.shows(main, "个人中心")));
        assertTrue(UserInfoManager.getSTATE());
        // The new password is kept in UserInfoManager as typed.
        assertEquals("newpw1", UserInfoManager.getPASSWORD());
        assertEquals("0", Harness.api("GET", "user/info", "_passport", UserInfoManager.getPASS_PORT()).get("error_code").getAsString());
        // The old password abc123 is refused with 10002 and the new one accepted, so the server
        // changed it.
        assertEquals("10002", Harness.api("POST", "user/login", "mobile", "13900139000", "password", "abc123").get("error_code").getAsString());
        assertEquals("0", Harness.api("POST", "user/login", "mobile", "13900139000", "password", "newpw1").get("error_code").getAsString());
    }

    /** The phone error shows on the field in use; a wrong code shows the server's message and keeps the old password. */
    @Test
    public void resetRefusesBadPhoneAndWrongCode() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = toCodeStep(server, "13900139000");
        // The countdown is run out first so btn_request_sms is enabled and the tap below reaches
        // the phone check.
        Harness.pass(61_000);
        // At the code step the number sits in mev_valid_phone; 1390013 is too short, and the error
        // must land on that field while mev_user_phone stays without one.
        Flow.type(main, R.id.mev_valid_phone, "1390013");
        Flow.click(main, R.id.btn_request_sms);
        assertEquals(main.getString(R.string.phone_is_error), Flow.error(main, R.id.mev_valid_phone));
        assertNull(Flow.error(main, R.id.mev_user_phone));

        Flow.type(main, R.id.mev_valid_phone, "13900139000");
        // The code issued through toCodeStep; the one typed is chosen to differ from it, 000000
        // unless that is the code, then 111111.
        String code = server.smsCode("13900139000");
        Flow.type(main, R.id.mev_valid_code, "000000".equals(code) ? "111111" : "000000");
        Flow.type(main, R.id.mev_pwd, "newpw1");
        Flow.click(main, R.id.btn_change_password_login);
        assertTrue(Harness.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserInfoManager.getSTATE());
        // abc123 still logs in, so the failed reset left the password unchanged.
        assertEquals("0", Harness.api("POST", "user/login", "mobile", "13900139000", "password", "abc123").get("error_code").getAsString());
    }
}
