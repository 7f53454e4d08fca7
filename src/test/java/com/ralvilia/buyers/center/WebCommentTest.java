/*
 * Drives the generic in-app web page through its bridge, reached from the third home banner of a
 * logged-in app. The first test covers copying to the clipboard, opening another page, a photo
 * gallery, and a car detail from URL-encoded car JSON. It then covers saving the nickname and
 * filtering the car list from a search model. The second test takes a camera head photo and
 * uploads it, opens a seller chat about a car, starts a payment, and leaves to the buyer order
 * list. Each step either checks app state directly or awaits the fragment the bridge should put on
 * top.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.PhotoShowFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.widget.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

/** A generic in-app page (the home banner 买车保障 opens one), driven through its "ralvilia" bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebCommentTest {
    /**
     * Car JSON passed URL-encoded to openDetail and raw to toAdviceUser; its id 101 is what the
     * opened detail page must carry.
     */
    static final String CAR = "{\"id\":101,\"title\":\"大众 帕萨特 2018款 330TSI 豪华版\",\"follow_user_id\":3}";

    /** Logged in, back on the home tab, tap the third banner (page/guarantee). */
    static WebCommentFragment openPage(FragmentActivity main) throws Exception {
        // Waits for the home text and also a non-null banner pager, because getPagerGuide() can
        // still be null when the tab first shows.
        main.findViewById(R.id.tab_1).performClick();
        assertTrue(Harness.until(() -> Harness.shows(main, "精选好车")
                && ((BannerViewPager) main.findViewById(R.id.bannerHome)).getPagerGuide() != null));
        ViewPager pager = (ViewPager) ((BannerViewPager) main.findViewById(R.id.bannerHome)).getPagerGuide();
        // Exactly three banner pages must exist before index 2, the third page, is selected.
        assertTrue(Harness.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        // false skips the scroll animation; Harness.pass(100) then gives the pager time to lay out
        // that page.
        pager.setCurrentItem(2, false);
        Harness.pass(100);
        // A ViewPager's children are not kept in adapter order, so the child for position 2 is
        // found through the hidden position field of its LayoutParams, read by reflection.
        Field pos = ViewPager.LayoutParams.class.getDeclaredField("position");
        pos.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ((int) pos.get(pager.getChildAt(i).getLayoutParams()) == 2) pager.getChildAt(i).performClick();
        }
        WebCommentFragment page = Center.await(main, WebCommentFragment.class);
        assertTrue(Harness.loadedUrl(page).endsWith("page/guarantee"));
        return page;
    }

    @Test
    public void bridgeNavigatesCopiesSavesTheNicknameAndFiltersTheCarList() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        WebCommentFragment page = openPage(main);
        // setCopyString must put the text on the clipboard and show the 复制成功 toast.
        Harness.js(page, "setCopyString", "D2024050800001");
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("D2024050800001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // jumpUrl pushes a new WebCommentFragment over the current one; news != page shows it is a
        // different instance.
        Harness.js(page, "jumpUrl", server.url() + "page/news?id=1");
        WebCommentFragment news = Center.await(main, WebCommentFragment.class);
        assertTrue(news != page && Harness.loadedUrl(news).endsWith("page/news?id=1"));
        // showPhotos gets a JSON array of two file_path entries plus the number 1; only the
        // opening of the gallery fragment is checked.
        Harness.js(news, "showPhotos",
                "[{\"file_path\":\"" + server.url() + "img/a.jpg\"},{\"file_path\":\"" + server.url() + "img/b.jpg\"}]", 1);
        Center.await(main, PhotoShowFragment.class);
        Center.back(main);
        // The car JSON goes URL-encoded; the detail fragment's PARAMS_CARID argument must be the
        // string form of its id, 101.
        Harness.js(Center.await(main, WebCommentFragment.class), "openDetail", URLEncoder.encode(CAR, "UTF-8"));
        assertEquals("101", Center.await(main, CarDetailInfoWebFragment.class).getArguments().getString(CarDetailInfoWebFragment.PARAMS_CARID));
        Center.back(main);
        // The nickname is checked right after the call, so it is stored synchronously; the wait
        // then makes sure the first page is back on top with a view.
        Harness.js(Center.await(main, WebCommentFragment.class), "updateNickname", "恒信老张");
        assertEquals("恒信老张", UserInfoManager.getNICKNAME());
        assertTrue(Harness.until(() -> Harness.top(main) == page && page.getView() != null));

        // Search model for gotoBuyCar: region 北京 and type SUV, other fields empty or 不限. It is
        // sent URL-encoded, and the app must switch to the index with tab_2 checked and SUV shown.
        String model = "{\"provinceId\":\"1\",\"provinceName\":\"北京\",\"cityId\":\"101\",\"cityName\":\"北京\",\"logoId\":\"\","
                + "\"logoName\":\"不限\",\"typeStr\":\"2\",\"typeName\":\"SUV\",\"list_type\":\"\",\"keyword\":\"\"}";
        Harness.js(Center.await(main, WebCommentFragment.class), "gotoBuyCar", URLEncoder.encode(model, "UTF-8"));
        Center.await(main, IndexFragment.class);
        assertTrue(Harness.until(() -> ((RadioButton) main.findViewById(R.id.tab_2)).isChecked() && Harness.shows(main, "SUV")));
    }

    @Test
    public void bridgeUploadsTheHeadPhotoOpensTheSellerChatAndPays() throws Exception {
        // External storage is reported as mounted before the app starts, for the camera file
        // written below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer server = Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        WebCommentFragment page = openPage(main);

        Harness.js(page, "getHeadPhoto");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the picker dialog is the camera choice, as the ACTION_IMAGE_CAPTURE check
        // below confirms.
        shadowOf(picker).clickOnItem(0);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes four bytes to the file the app named in
        // EXTRA_OUTPUT and returns RESULT_OK with an empty intent.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(Harness.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        String js = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The page receives the upload as javascript:setHeadPhoto('key'); the key is cut out
        // between the first and last quote and must also complete the stored avatar URL after
        // UPYUN_HOST.
        String key = js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''));
        assertEquals("javascript:setHeadPhoto('" + key + "')", js);
        assertEquals(UploadPicUtil.UPYUN_HOST + key, UserInfoManager.getAVATAR());
        // Reading that URL back yields four bytes, the size written, so the upload reached the
        // host the avatar points to.
        try (InputStream in = new URL(UploadPicUtil.UPYUN_HOST + key).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }

        // toAdviceUser with 101, 3 and the car JSON must start ChatSellerActivity with a non-empty
        // userId and chatType 2.
        Harness.js(page, "toAdviceUser", "101", "3", CAR);
        assertTrue(Harness.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatSellerActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("userId").length() > 0);
        assertEquals(2, chat.getIntExtra("chatType", 0));

        // The list is taken before goPayMDeposit and checked after it, so the call adds to it; the
        // price 4999.9 is recorded as 499990, the price times 100.
        List<Integer> paid = Harness.payments(page);
        Harness.js(page, "goPayMDeposit", "{\"order_id\":\"D2024051500002\",\"price\":4999.9,\"title\":\"保证金\"}");
        assertEquals(List.of(499990), paid);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(pay.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));

        // overBackPage must end on a WebCommentFragment showing the buyer order list URL.
        Harness.js(page, "overBackPage");
        assertEquals(AppInfoManager.getBUYER_ORDER_LIST_URL(), Harness.loadedUrl(Center.await(main, WebCommentFragment.class)));
    }
}
