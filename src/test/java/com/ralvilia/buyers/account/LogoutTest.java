/*
 * Logs in with Harness.logIn, waits for the chat login too, then logs out through the confirm
 * dialog and checks that the login, the chat user and the old passport are all gone, and that back
 * returns to the home tab.
 */
package com.ralvilia.buyers.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Log out from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutFromPersonalCentre() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Flow.toLogin();
        Harness.logIn(main, "13800138000", "123456");
        // The chat login is awaited as well, so the later null chat user shows that logout ended
        // it, not that it never started.
        assertTrue(Harness.until(() -> Harness.shows(main, "个人中心") && UserInfoManager.getEASESTATE()));
        String passport = UserInfoManager.getPASS_PORT();

        main.findViewById(R.id.btn_cancellation).performClick();
        // The confirm dialog is the latest one shown; its negative button is the one that logs out
        // here.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof PassWordLoginFragment && Harness.shows(main, "帐号登录")));
        assertFalse(UserInfoManager.getSTATE());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // The passport saved before logout is now refused by the server with 40001 instead of 0.
        assertEquals("40001", Harness.api("GET", "user/info", "_passport", passport).get("error_code").getAsString());

        // Back from the login screen lands on the home tab, with tab_1 checked.
        main.onBackPressed();
        assertTrue(Harness.until(() -> Harness.shows(main, "精选好车")));
        assertEquals(R.id.tab_1, ((RadioGroup) main.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
    }
}
