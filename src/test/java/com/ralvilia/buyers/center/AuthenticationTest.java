/*
 * Drives the real-name page reached from the personal centre's profile for two accounts. Three
 * helpers share the work: openAuth walks profile → authentication, fill types the name and ID
 * number, and takePhoto picks 拍照, writes a file where the camera Intent asked, and returns
 * RESULT_OK. One test submits a valid form and checks the backend record and the stored photo.
 * Another test submits two invalid numbers and expects a toast for each and no change on the
 * backend. The third test opens the page for an account that is already authenticated.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.user.center.UserInfoFragment;
import com.ralvilia.buyers.ui.user.register.AuthenticationFragment;
import com.ralvilia.buyers.widget.MyEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;

/** Real-name authentication from my profile; the rules: an invalid ID number is refused, is_auth 1 is read-only. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /** 我的资料 → 实名认证 of the given account. */
    private static AuthenticationFragment openAuth(FragmentActivity main) {
        Center.tap(Center.centre(main), R.id.my_info);
        Center.await(main, UserInfoFragment.class);
        // Waits for either account's mobile number to show, so the helper serves both logins used
        // below.
        assertTrue(Harness.until(() -> Harness.shows(main, "13900139000") || Harness.shows(main, "13800138000")));
        Center.tap(Harness.top(main), R.id.ll_info_auth);
        return Center.await(main, AuthenticationFragment.class);
    }

    /** 图片 → 拍照, and the camera writes its picture where the app asked. */
    private static void takePhoto(FragmentActivity main, AuthenticationFragment auth) throws Exception {
        Center.tap(auth, R.id.btn_up_photo);
        // The photo menu is the latest dialog, and the first child of its lLayout_content must be
        // the 拍照 option.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        assertTrue(Center.has(sheet.getChildAt(0), "拍照"));
        sheet.getChildAt(0).performClick();
        // The camera request lands in the shadow application's queue of started activities.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT carries the file URI the app chose, and the test writes seven bytes there
        // as the picture.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Delivering RESULT_OK to the activity with an empty Intent makes the app read the picture
        // from the file it named, not from the result.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    private static void fill(AuthenticationFragment auth, String name, String id) {
        ((MyEditView) auth.getView().findViewById(R.id.mev_user_name)).setETContent(name);
        ((MyEditView) auth.getView().findViewById(R.id.mev_user_number)).setETContent(id);
    }

    @Test
    public void photoIsUploadedAndAuthenticationSubmitted() throws Exception {
        // Both tests that take a photo first report external storage as mounted, while the
        // read-only test takes no photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer server = Harness.backend();
        FragmentActivity main = Center.open("13900139000", "abc123");
        AuthenticationFragment auth = openAuth(main);
        fill(auth, "李娜", "320102199003071239");
        takePhoto(main, auth);
        // title_right submits the form.
        Center.tap(auth, R.id.title_right);
        Center.await(main, UserInfoFragment.class);
        assertTrue(Harness.until(() -> Harness.shows(main, "审核中")));
        Center.tap(Harness.top(main), R.id.ll_info_auth);
        // Once the record is under review, the page hides the upload button.
        assertEquals(View.GONE, Center.await(main, AuthenticationFragment.class).getView().findViewById(R.id.btn_up_photo).getVisibility());
        JsonObject info = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "user/info").getAsJsonObject("data");
        // A submitted record reads is_auth 0, compared with -1 for an untouched account at 194.
        assertEquals(0, info.get("is_auth").getAsInt());
        assertEquals("320102199003071239", info.get("id_card").getAsString());
        String photo = info.get("id_card_photo").getAsString();
        // The first argument puts the URL in the failure message.
        assertTrue(photo, photo.startsWith(server.url() + "pic/"));
        try (InputStream in = new URL(photo).openStream()) {
            // Seven bytes matches the file written at 148, so the backend kept the picture whole.
            assertEquals(7, in.readAllBytes().length);
        }
    }

    @Test
    public void invalidIdNumberIsRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Harness.backend();
        FragmentActivity main = Center.open("13900139000", "abc123");
        AuthenticationFragment auth = openAuth(main);
        // This number differs from the valid one only in its last digit, the ID check digit, and
        // the app refuses it with a toast.
        fill(auth, "李娜", "320102199003071230");
        takePhoto(main, auth);
        Center.tap(auth, R.id.title_right);
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // Thirteen digits break the 15-or-18 length rule, which has its own message.
        fill(auth, "李娜", "3201021990030");
        Center.tap(auth, R.id.title_right);
        assertEquals("身份证号码长度应该为15位或18位。", ShadowToast.getTextOfLatestToast());
        // After the wait, is_auth still reads -1 and the page is still on top, so neither refused
        // submit reached the backend.
        Harness.pass(2000);
        assertEquals(-1, Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "user/info").getAsJsonObject("data").get("is_auth").getAsInt());
        assertTrue(Harness.top(main) instanceof AuthenticationFragment);
    }

    @Test
    public void authenticatedUserSeesItReadOnly() throws Exception {
        Harness.backend();
        FragmentActivity other = Center.open("13800138000", "123456");
        AuthenticationFragment done = openAuth(other);
        assertTrue(Harness.shows(other, "已认证"));
        // For the authenticated account the upload button is not clickable, the number field is
        // hidden and the name field is disabled.
        assertFalse(done.getView().findViewById(R.id.btn_up_photo).isClickable());
        assertEquals(View.GONE, done.getView().findViewById(R.id.mev_user_number).getVisibility());
        assertFalse(((MyEditView) done.getView().findViewById(R.id.mev_user_name)).getEt_content().isEnabled());
    }
}
