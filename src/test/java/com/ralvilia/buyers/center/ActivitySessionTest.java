/*
 * Opens a web page through WebCommentTest.openPage and has its jumpUrl bridge open an address
 * whose query carries _type=2 and URL-encoded _title, _content, _photo and _url, then expects an
 * ActivitySessionFragment to load that address. The test then checks, in order, that the share
 * dialog offers the decoded query values, that the showToast, jumpUrl, openDetail and toLogin
 * bridges work, and that the sell bar starts CarPublishActivity. Each bridge page is closed with
 * back before the next call, so every call goes to the event page. The test ends when backPage
 * returns to the page that opened the event.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.support.v4.app.FragmentActivity;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.publish.CarPublishActivity;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.ui.wap.ActivitySessionFragment;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import backend.BackendServer;

/** An event page opened by a page's jumpUrl (_type=2), its share data from the URL, its bridge and the sell bar. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySessionTest {
    @Test
    public void eventPageSharesItsUrlDataAndItsBridgeAndSellBarWork() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Harness.start();
        WebCommentFragment page = WebCommentTest.openPage(main);
        // The share address differs from the loaded one and travels only inside _url, so the check
        // at 59 shows that the dialog uses the decoded _url value.
        String share = server.url() + "page/activity?id=7";
        // Each value is encoded with UTF-8, so the Chinese text and the nested URLs each stay a
        // single query value. For example, the "?" and "=" in share become %3F and %3D, so "id=7"
        // does not turn into a parameter of the outer address.
        String url = server.url() + "page/activity?_type=2&_title=" + URLEncoder.encode("周末特卖会", "UTF-8")
                + "&_content=" + URLEncoder.encode("多款准新车一口价", "UTF-8") + "&_photo=" + URLEncoder.encode(server.url() + "img/banner1.jpg", "UTF-8")
                + "&_url=" + URLEncoder.encode(share, "UTF-8");
        Harness.js(page, "jumpUrl", url);
        ActivitySessionFragment event = Center.await(main, ActivitySessionFragment.class);
        // The whole encoded address must match, so the fragment loads the jumpUrl argument
        // unchanged.
        assertEquals(url, Harness.loadedUrl(event));
        WebView web = (WebView) event.getView().findViewById(R.id.webView);
        // Robolectric's shadow WebView runs no page callbacks, so the test calls the client's
        // start and finish callbacks itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // the page loads
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Harness.pass(100);

        Center.tap(event, R.id.ivShare);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareMenuDialog && dialog.isShowing());
        // Harness.get reads the dialog's private fields by name, and the title and content must
        // come back as plain decoded text.
        assertEquals("周末特卖会", Harness.get(ShareMenuDialog.class, dialog, "title"));
        assertEquals("多款准新车一口价", Harness.get(ShareMenuDialog.class, dialog, "content"));
        assertEquals(server.url() + "img/banner1.jpg", Harness.get(ShareMenuDialog.class, dialog, "imageUrl"));
        assertEquals(share, Harness.get(ShareMenuDialog.class, dialog, "url"));
        dialog.dismiss();

        Harness.js(event, "showToast", "活动即将开始");
        assertEquals("活动即将开始", ShadowToast.getTextOfLatestToast());
        // After a page on a foreign host has started, the jumpUrl call that follows must leave the
        // event page on top, as checked at 66.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/elsewhere", null); // a link leaves the event's host
        Harness.js(event, "jumpUrl", server.url() + "page/guarantee");
        assertTrue(Harness.top(main) instanceof ActivitySessionFragment);
        // Starting the event's own address again makes the same jumpUrl call open a
        // WebCommentFragment.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Harness.js(event, "jumpUrl", server.url() + "page/guarantee");
        assertTrue(Harness.loadedUrl(Center.await(main, WebCommentFragment.class)).endsWith("page/guarantee"));
        Center.back(main);
        // The car argument is URL-encoded before it is passed to the openDetail bridge.
        Harness.js(Center.await(main, ActivitySessionFragment.class), "openDetail", URLEncoder.encode(WebCommentTest.CAR, "UTF-8"));
        Center.await(main, CarDetailInfoWebFragment.class);
        Center.back(main);
        Harness.js(Center.await(main, ActivitySessionFragment.class), "toLogin");
        Center.await(main, PassWordLoginFragment.class);
        Center.back(main);

        event = Center.await(main, ActivitySessionFragment.class);
        assertTrue(Harness.shows(main, "我要卖车"));
        Center.tap(event, R.id.fragment_car_detail_web_bottom_lly_seller);
        // The sell bar starts an activity instead of pushing a page, so its Intent is read from
        // the shadow application's queue of started activities.
        Intent sell = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarPublishActivity.class.getName(), sell.getComponent().getClassName());
        // backPage closes the event page and leaves the WebCommentFragment that opened it.
        Harness.js(Harness.top(main), "backPage");
        Center.await(main, WebCommentFragment.class);
    }
}
