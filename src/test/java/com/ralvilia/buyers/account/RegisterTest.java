/*
 * Registration is driven through the web pages by calling their JavaScript bridge methods with
 * Harness.js; the account itself is created on the backend by server.regUser and that answer is
 * handed to the page's regUser. registrationPage and the register overloads bring a test to the
 * upload page, and each test then takes one branch: paying the deposit, going back, setting avatar
 * and nickname, skipping to the purchase needs, or the native PhoneFragment to ValidCodeFragment
 * path. Results are checked in UserInfoManager, in the URL the web view last loaded, and against
 * the backend with Harness.api.
 */
package com.ralvilia.buyers.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.register.PhoneFragment;
import com.ralvilia.buyers.ui.user.register.RegisterRequirementFragment;
import com.ralvilia.buyers.ui.user.register.ValidCodeFragment;
import com.ralvilia.buyers.ui.user.register.WebRegUploadFragment;
import com.ralvilia.buyers.ui.user.register.WebRegistFragment;
import com.ralvilia.buyers.ui.user.requirement.FragmentCarType;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.widget.MyEditView;
import com.ralvilia.ulibrary.fragment.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import backend.BackendServer;

/** Register on the web page, add avatar and nickname, enter the purchase needs; register natively. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * One number serves every registration here; on a fresh backend it becomes user 5 with chat
     * user u5, as registerOnWebPage asserts.
     */
    private static final String MOBILE = "13500135000";

    /** 注册 on the login screen opens the registration page. */
    static FragmentActivity registrationPage() throws Exception {
        FragmentActivity main = Flow.toLogin();
        Flow.click(main, R.id.title_right);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof WebRegistFragment));
        // The page loaded must be the BUY_REG_URL the config holds.
        assertEquals(AppInfoManager.getBUY_REG_URL(), Harness.loadedUrl(main));
        return main;
    }

    /** The registration page registers the account and hands it to regUser: the upload page follows. */
    static FragmentActivity register(BackendServer server, FragmentActivity main) throws Exception {
        // server.regUser creates the account on the backend and its answer is the argument of the
        // page's regUser call, after which the upload page must open.
        Harness.js(Harness.top(main), "regUser", server.regUser(MOBILE, "pass123"));
        assertTrue(Harness.until(() -> Harness.top(main) instanceof WebRegUploadFragment));
        return main;
    }

    /**
     * Starts from the login screen, so the caller must have called Harness.backend first.
     */
    static FragmentActivity register(BackendServer server) throws Exception {
        return register(server, registrationPage());
    }

    /** The deposit is paid in whole fen; the login is stored, the push id bound on the server, chat logged in, the upload page opened. */
    @Test
    public void registerOnWebPage() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = registrationPage();
        // payments collects the amounts the page's deposit call passes on; it is filled by the
        // time js returns, as the next assert reads it at once.
        List<Integer> paid = Harness.payments(Harness.top(main));
        Harness.js(Harness.top(main), "goPayMDeposit", "{\"order_id\":\"M2024000001\",\"price\":4999.9,\"title\":\"会员费\"}");
        // 4999.9 × 100 gives 499990 fen.
        assertEquals(List.of(499990), paid);
        register(server, main);
        assertEquals(AppInfoManager.getREG_UPLOAD_PHOTO_URL(), Harness.loadedUrl(main));
        // Waits until chat is logged in and the backend holds this device's push registration id
        // for the number.
        assertTrue(Harness.until(() -> UserInfoManager.getEASESTATE()
                && JPushInterface.getRegistrationID(main).equals(server.registrationId(MOBILE))));
        assertTrue(UserInfoManager.getSTATE());
        assertEquals(5, UserInfoManager.getUSER_ID());
        assertEquals(MOBILE, UserInfoManager.getMOBILE());
        assertEquals("u5", EMChatManager.getInstance().getCurrentUser());
        assertEquals("0", Harness.api("GET", "user/info", "_passport", UserInfoManager.getPASS_PORT()).get("error_code").getAsString());
    }

    /** Back on the upload page leaves the index alone in the container: neither registration page stays behind it. */
    @Test
    public void backFromUploadPage() throws Exception {
        FragmentActivity main = register(Harness.backend());
        main.onBackPressed();
        // 500 ms lets the fragment changes caused by back run before the container is inspected.
        Harness.pass(500);
        List<String> pages = new ArrayList<>();
        // Only fragments still added and placed in frag_content count, so removed registration
        // pages are left out.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && f.getId() == R.id.frag_content) pages.add(f.getClass().getSimpleName());
        }
        assertEquals(List.of(IndexFragment.class.getSimpleName()), pages);
    }

    /** The page asks for a head photo, one is picked from the gallery, uploaded and handed back; the nickname leads on to the purchase needs. */
    @Test
    public void avatarAndNicknameWhileRegistering() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = register(server);
        Harness.js(Harness.top(main), "getHeadPhoto");
        // Item 1 of the photo source dialog leads to the gallery: the next activity started for a
        // result must be an ACTION_PICK intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small file written to the app cache is returned as the gallery result, and its bytes
        // are compared after the upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), bytes);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // After the upload the app hands the key to the page by loading
        // javascript:setHeadPhoto('/…'), so the test waits for that URL.
        assertTrue(Harness.until(() -> String.valueOf(Harness.loadedUrl(main)).startsWith("javascript:setHeadPhoto('/")));
        // Strips the wrapper: javascript:setHeadPhoto('/a.jpg') gives /a.jpg.
        String key = Harness.loadedUrl(main).replaceAll("^javascript:setHeadPhoto\\('(.*)'\\)$", "$1");
        // Fetching UPYUN_HOST plus the key must return exactly the bytes written, and that full
        // URL is the stored avatar.
        try (InputStream in = new URL(UploadPicUtil.UPYUN_HOST + key).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertEquals(UploadPicUtil.UPYUN_HOST + key, UserInfoManager.getAVATAR());

        // saveNickNameNext stores the nickname and moves on to the purchase needs screen.
        Harness.js(Harness.top(main), "saveNickNameNext", "小王");
        assertTrue(Harness.until(() -> Harness.top(main) instanceof RegisterRequirementFragment));
        assertEquals("小王", UserInfoManager.getNICKNAME());
    }

    /** 跳过 on the upload page, then emission standard and car type picked, saved with users/demand/save, the index on 首页. */
    @Test
    public void purchaseNeedsAfterRegistering() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = register(server);
        // title_right on the upload page is 跳过, which goes straight to the purchase needs.
        Flow.click(main, R.id.title_right);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof RegisterRequirementFragment));
        // The private dictionaryInfo is read by reflection, and the test waits until it is set
        // before opening the emission-standard picker.
        Field dict = RegisterRequirementFragment.class.getDeclaredField("dictionaryInfo");
        dict.setAccessible(true);
        assertTrue(Harness.until(() -> {
            try {
                return dict.get(Harness.top(main)) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));

        Flow.click(main, R.id.emission_standards_container);
        // The picker shows as a dialog; clickText taps its 国五以上 entry and the label must then show
        // it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "国五以上");
        assertEquals("国五以上", Flow.label(main, R.id.emission_standards_click));

        Flow.click(main, R.id.car_type_container);
        // The car type screen is started for a result but doesn't run here, so it is built from
        // the captured intent, driven, and its result code and intent are fed back to main.
        Intent pickType = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity types = Robolectric.buildActivity(FragmentCarType.class, pickType).setup().get();
        // age0_container picks the type the label then shows as SUV, and title_right confirms,
        // setting the result.
        types.findViewById(R.id.age0_container).performClick();
        types.findViewById(R.id.title_right).performClick();
        shadowOf(main).receiveResult(pickType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("SUV", Flow.label(main, R.id.car_type_click));

        Flow.click(main, R.id.btn_requirement_register_next);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment && Harness.shows(main, "精选好车")));
        assertEquals(R.id.tab_1, ((RadioGroup) main.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        // The saved demand is read back from users/demand/get with the stored passport; 5 and 2
        // are the values the two picks were saved as.
        JsonObject demand = Harness.api("GET", "users/demand/get", "_passport", UserInfoManager.getPASS_PORT()).getAsJsonObject("data");
        assertEquals(5, demand.get("emission_standards").getAsInt());
        assertEquals("2", demand.get("car_types").getAsString());
    }

    /** Native registration (nothing in the app opens PhoneFragment, so it is put on the screen as a caller would): phone, SMS code, password, then the purchase needs. */
    @Test
    public void registerNativelyWithPhone() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Flow.start();
        ((CommonActivity) main).toFragment(PhoneFragment.getInstance(), true);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof PhoneFragment));
        // 1350013500 has ten digits: the error shows on the field, and after 500 ms the screen is
        // still PhoneFragment.
        Flow.type(main, R.id.mev_user_phone, "1350013500");
        Flow.sms(main, R.id.mev_user_phone);
        assertEquals(main.getString(R.string.phone_is_error), Flow.error(main, R.id.mev_user_phone));
        Harness.pass(500);
        assertTrue(Harness.top(main) instanceof PhoneFragment);

        Flow.type(main, R.id.mev_user_phone, MOBILE);
        Flow.sms(main, R.id.mev_user_phone);
        // A valid number requests the code and opens ValidCodeFragment, with the number carried
        // into mev_valid_phone.
        assertTrue(Harness.until(() -> Harness.top(main) instanceof ValidCodeFragment));
        assertEquals(MOBILE, ((MyEditView) Flow.find(main, R.id.mev_valid_phone)).getEt_content().getText().toString());
        Flow.type(main, R.id.mev_valid_code, server.smsCode(MOBILE));
        Flow.type(main, R.id.mev_pwd, "pass123");
        // pass124 differs from pass123, so the first register tap must put confirm_pwd_is_error on
        // the confirm field; the second try matches.
        Flow.type(main, R.id.mev_pwd_confirm, "pass124");
        Flow.click(main, R.id.btn_register);
        assertEquals(main.getString(R.string.confirm_pwd_is_error), Flow.error(main, R.id.mev_pwd_confirm));
        Flow.type(main, R.id.mev_pwd_confirm, "pass123");
        Flow.click(main, R.id.btn_register);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof RegisterRequirementFragment));
        assertTrue(UserInfoManager.getSTATE());
        assertEquals("0", Harness.api("GET", "user/info", "_passport", UserInfoManager.getPASS_PORT()).get("error_code").getAsString());
        // The new account logs in with pass123, so the password reached the server.
        assertEquals("0", Harness.api("POST", "user/login", "mobile", MOBILE, "password", "pass123").get("error_code").getAsString());
    }

    /**
     * Taps the first view whose text contains the given text, failing with that text as the
     * message when none is found.
     */
    private static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        found.get(0).performClick();
    }
}
