/*
 * Walks the settings page, reached from the centre's title. Clearing the cache deletes a file
 * planted in the cache directory. Unchecking push sets the account's push_status to 0 on the
 * backend. The service row dials the number the page shows, and the push row opens the reminders
 * page. Logging out returns to the index page and revokes the passport.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.SettingFragment;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.center.PushSetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** The settings, from the centre's title (its push-settings row opens the reminders page). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Test
    public void settingsClearCacheSwitchPushCallServiceAndLogOut() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        // Plants a 4096-byte file so that clearing has something to delete.
        File cached = new File(main.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[4096]);
        Center.tap(Center.centre(main), R.id.title_back);
        SettingFragment page = Center.await(main, SettingFragment.class);
        assertTrue(Harness.shows(main, "400-860-2730"));
        assertTrue(Harness.texts(main).stream().anyMatch(t -> t.startsWith("版本号：")));

        Center.tap(page, R.id.setting_clear);
        // On this dialog the negative button is the one that clears, as the deleted file at 503
        // shows, and the logout dialog at 523 works the same way.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Harness.pass(100);
        assertFalse(cached.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        CheckBox push = (CheckBox) page.getView().findViewById(R.id.cbSettingPush);
        assertTrue(push.isChecked());
        Center.tap(page, R.id.cbSettingPush);
        // push_status is read from the backend's account record because no API path returns it.
        assertTrue(Harness.until(() -> (Integer) state(server, "push_status") == 0));
        // The box unchecks only after the change, so it is polled as well.
        assertTrue(Harness.until(() -> !push.isChecked()));

        Center.tap(page, R.id.setting_callphone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Intent carries the shown number as a tel: URI.
        assertEquals("tel:400-860-2730", dial.getDataString());

        Center.tap(page, R.id.my_push_setting);
        Center.await(main, PushSetFragment.class);
        Center.back(main);

        // The passport is kept to show at 527 that logging out revokes it, with error_code 40001.
        String passport = UserInfoManager.getPASS_PORT();
        Center.tap(Center.await(main, SettingFragment.class), R.id.btn_cancellation);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Center.await(main, IndexFragment.class);
        assertTrue(Harness.until(() -> Harness.shows(main, "精选好车")));
        assertFalse(UserInfoManager.getSTATE());
        assertEquals("40001", Harness.api("GET", "user/info", "_passport", passport).get("error_code").getAsString());
    }

    /**
     * Center.state declares Exception, so this wrapper turns any failure into an AssertionError,
     * which lets the call sit inside the Harness.until lambda at 509.
     */
    private static Object state(BackendServer server, String field) {
        try {
            return Center.state(server, "13800138000", field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
