/*
 * Drives the native personal centre end to end against the test backend. After logging in through
 * the app, the test taps each listed row or title button, awaits the fragment it should open, and
 * presses back. Back must bring a visible centre back before the next tap. Logout is then
 * confirmed through its dialog, and the test checks the app's login state and the server's answer
 * for the passport held before logout.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.MessageFragment;
import com.ralvilia.buyers.ui.SettingFragment;
import com.ralvilia.buyers.ui.user.center.FeedBackFragment;
import com.ralvilia.buyers.ui.user.center.PushSetFragment;
import com.ralvilia.buyers.ui.user.center.UserInfoFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The native personal centre on tab_4. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Test
    public void rowsAndTitleOpenTheirPagesAndLogoutEndsTheLogin() throws Exception {
        Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        assertTrue(Harness.shows(main, "个人中心"));
        // Each pair maps a view id in the centre to the fragment class its tap must bring to the
        // top; a new row only needs a new pair here.
        Object[][] rows = {{R.id.my_info, UserInfoFragment.class}, {R.id.my_feedback, FeedBackFragment.class},
                {R.id.my_push_setting, PushSetFragment.class}, {R.id.title_back, SettingFragment.class},
                {R.id.title_right, MessageFragment.class}};
        for (Object[] row : rows) {
            Center.tap(Center.centre(main), (Integer) row[0]);
            Center.await(main, ((Class<?>) row[1]).asSubclass(Fragment.class));
            Center.back(main);
            // Waiting for the centre to be visible again keeps the next tap from landing on a view
            // of the page just closed.
            assertTrue(Harness.until(() -> Center.centre(main) != null && Center.centre(main).isVisible()));
        }

        // Read before logout, so the API call at the end can still ask the server about the
        // session that logout ended.
        String passport = UserInfoManager.getPASS_PORT();
        Center.tap(Center.centre(main), R.id.btn_cancellation);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Center.await(main, PassWordLoginFragment.class);
        assertFalse(UserInfoManager.getSTATE());
        // The server must now answer with error_code 40001 for that saved passport.
        assertEquals("40001", Harness.api("GET", "user/info", "_passport", passport).get("error_code").getAsString());
    }
}
