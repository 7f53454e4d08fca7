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

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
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
import java.nio.file.Files;

import backend.BackendServer;

/** I4: real-name authentication from my profile; the rules: an invalid ID number is refused, is_auth 1 is read-only. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /** 我的资料 → 实名认证 of the given account. */
    private static AuthenticationFragment openAuth(FragmentActivity main) {
        Center.tap(Center.centre(main), R.id.my_info);
        Center.await(main, UserInfoFragment.class);
        assertTrue(Harness.until(() -> Center.shows(main, "13900139000") || Center.shows(main, "13800138000")));
        Center.tap(Harness.top(main), R.id.ll_info_auth);
        return Center.await(main, AuthenticationFragment.class);
    }

    /** 图片 → 拍照, and the camera writes its picture where the app asked. */
    private static void takePhoto(FragmentActivity main, AuthenticationFragment auth) throws Exception {
        Center.tap(auth, R.id.btn_up_photo);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        assertTrue(Center.has(sheet.getChildAt(0), "拍照"));
        sheet.getChildAt(0).performClick();
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    private static void fill(AuthenticationFragment auth, String name, String id) {
        ((MyEditView) auth.getView().findViewById(R.id.mev_user_name)).setETContent(name);
        ((MyEditView) auth.getView().findViewById(R.id.mev_user_number)).setETContent(id);
    }

    @Test
    public void photoIsUploadedAndAuthenticationSubmitted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer server = Harness.backend();
        FragmentActivity main = Center.open("13900139000", "abc123");
        AuthenticationFragment auth = openAuth(main);
        fill(auth, "李娜", "320102199003071239");
        takePhoto(main, auth);
        Center.tap(auth, R.id.title_right);
        Center.await(main, UserInfoFragment.class);
        assertTrue(Harness.until(() -> Center.shows(main, "审核中")));
        Center.tap(Harness.top(main), R.id.ll_info_auth);
        assertEquals(View.GONE, Center.await(main, AuthenticationFragment.class).getView().findViewById(R.id.btn_up_photo).getVisibility());
        assertEquals(0, Center.state(server, "13900139000", "is_auth"));
        assertEquals("320102199003071239", Center.state(server, "13900139000", "id_card"));
        String key = (String) Center.state(server, "13900139000", "id_card_photo");
        assertTrue(key, key.startsWith("/"));
        assertEquals(7, ((byte[]) ((java.util.Map<?, ?>) Center.state(server, null, "pictures")).get(key)).length);
    }

    @Test
    public void invalidIdNumberIsRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer server = Harness.backend();
        FragmentActivity main = Center.open("13900139000", "abc123");
        AuthenticationFragment auth = openAuth(main);
        fill(auth, "李娜", "320102199003071230");
        takePhoto(main, auth);
        Center.tap(auth, R.id.title_right);
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        fill(auth, "李娜", "3201021990030");
        Center.tap(auth, R.id.title_right);
        assertEquals("身份证号码长度应该为15位或18位。", ShadowToast.getTextOfLatestToast());
        Harness.pass(2000);
        assertEquals(-1, Center.state(server, "13900139000", "is_auth"));
        assertTrue(Harness.top(main) instanceof AuthenticationFragment);
    }

    @Test
    public void authenticatedUserSeesItReadOnly() throws Exception {
        Harness.backend();
        FragmentActivity other = Center.open("13800138000", "123456");
        AuthenticationFragment done = openAuth(other);
        assertTrue(Center.shows(other, "已认证"));
        assertFalse(done.getView().findViewById(R.id.btn_up_photo).isClickable());
        assertEquals(View.GONE, done.getView().findViewById(R.id.mev_user_number).getVisibility());
        assertFalse(((MyEditView) done.getView().findViewById(R.id.mev_user_name)).getEt_content().isEnabled());
    }
}
