/*
 * Checks the profile page against the backend. Opened from the personal centre, the page must show
 * the server's dealer name, certification, region and mobile. The dealer name is edited through
 * EditInfoFragment and the region through the separate province/city activity, and each time both
 * the redrawn page and the stored user/info record are checked. The picker round trip is driven by
 * hand: the started intent is captured, the picker activity is built from it, and its result
 * intent is fed back to the main activity. The authentication and password rows are only checked
 * to open their pages.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.carlist.province_city.ProvinceCityActivity;
import com.ralvilia.buyers.ui.user.center.EditInfoFragment;
import com.ralvilia.buyers.ui.user.center.UserInfoFragment;
import com.ralvilia.buyers.ui.user.register.AuthenticationFragment;
import com.ralvilia.buyers.ui.user.retrieve.ChangePassWordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** View and edit my profile (我的资料). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Test
    public void profileShowsServerInfoAndSavesDealerNameAndCity() throws Exception {
        Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        Center.tap(Center.centre(main), R.id.my_info);
        Center.await(main, UserInfoFragment.class);
        assertTrue(Harness.until(() -> Harness.shows(main, "北京恒信二手车行")));
        assertTrue(Harness.shows(main, "已认证") && Harness.shows(main, "北京,北京") && Harness.shows(main, "13800138000"));

        Center.tap(Harness.top(main), R.id.ll_info_car);
        EditInfoFragment edit = Center.await(main, EditInfoFragment.class);
        ((EditText) edit.getView().findViewById(R.id.et_content)).setText("杭州好车汇");
        // title_right on the edit page saves; the profile must come back and show the new name
        // before the server is queried.
        Center.tap(edit, R.id.title_right);
        Center.await(main, UserInfoFragment.class);
        assertTrue(Harness.until(() -> Harness.shows(main, "杭州好车汇")));
        assertEquals("杭州好车汇", Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "user/info").getAsJsonObject("data").get("company_name").getAsString());

        Center.tap(Harness.top(main), R.id.ll_info_address);
        // The address row starts an activity rather than a fragment, so its intent is taken from
        // the application's started-activity queue.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProvinceCityActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ProvinceCityActivity.class, pick).setup().get();
        choose((ListView) picker.findViewById(R.id.province_list), "浙江");
        choose((ListView) picker.findViewById(R.id.city_list), "杭州");
        // Picking a city must finish the picker by itself; the result intent read next only exists
        // once it has set one.
        assertTrue(picker.isFinishing());
        // The picker was built apart from main, so its result is handed to main by hand, paired
        // with the original request intent.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(Harness.until(() -> Harness.shows(main, "浙江,杭州")));
        JsonObject info = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "user/info").getAsJsonObject("data");
        // The server stores numeric ids for the chosen province and city, not their names.
        assertEquals(4, info.get("province").getAsInt());
        assertEquals(401, info.get("city").getAsInt());

        Center.tap(Harness.top(main), R.id.ll_info_auth);
        Center.await(main, AuthenticationFragment.class);
        Center.back(main);
        // await returns the profile fragment once it is back on top, so its password row is tapped
        // on that returned fragment.
        Center.tap(Center.await(main, UserInfoFragment.class), R.id.ll_info_password);
        Center.await(main, ChangePassWordFragment.class);
    }

    /** Taps the row of the list that shows the given name. */
    static void choose(ListView list, String name) {
        // getView(i, null, list) builds a fresh row for each index, so the row that matched is
        // built again for the click; a name that is in no row fails the test instead of doing
        // nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Center.has(list.getAdapter().getView(i, null, list), name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
