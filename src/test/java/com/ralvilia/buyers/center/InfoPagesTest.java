/*
 * Checks that three rows of the personal centre and the about row of the settings each open a
 * WebViewFragment. Each page must show its title and load the URL configured in AppInfoManager.
 * assertPage also fetches that URL directly and expects the backend's HTML to carry the given
 * <title>.
 */
package com.ralvilia.buyers.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.ui.SettingFragment;
import com.ralvilia.buyers.ui.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The info pages (maintenance lookup, rules, how to become a seller, about) from the centre and the settings. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    @Test
    public void centreAndSettingsRowsOpenTheConfiguredPages() throws Exception {
        Harness.backend();
        FragmentActivity main = Center.open("13800138000", "123456");
        // Each row holds a view id, the title shown, the configured URL and the <title> the served
        // page carries.
        Object[][] rows = {{R.id.my_maintenance, "维修保养查询", AppInfoManager.getToolUrl(), "维保查询"},
                {R.id.my_rule, "平台规则", AppInfoManager.getRuleUrl(), "竞拍规则"},
                {R.id.my_buyer, "如何成为卖家", AppInfoManager.getJoinSaleUrl(), "我要卖车"}};
        for (Object[] row : rows) {
            Center.tap(Center.centre(main), (Integer) row[0]);
            assertPage(main, (String) row[1], (String) row[2], (String) row[3]);
            Center.back(main);
            // Center.centre returns null until the index page is back on top, so this wait must
            // finish before the next row is tapped.
            assertTrue(Harness.until(() -> Center.centre(main) != null && Center.centre(main).isVisible()));
        }
        // The centre's title_back opens the settings page.
        Center.tap(Center.centre(main), R.id.title_back);
        Center.tap(Center.await(main, SettingFragment.class), R.id.setting_about);
        assertPage(main, "关于我们", AppInfoManager.getAboutUrl(), "关于我们");
        Center.tap(Harness.top(main), R.id.title_back);
        Center.await(main, SettingFragment.class);
    }

    /** The page shows its title and loads the configured URL, which the server answers with the page. */
    private static void assertPage(FragmentActivity main, String title, String url, String served) throws Exception {
        WebViewFragment page = Center.await(main, WebViewFragment.class);
        assertTrue(title, Harness.shows(main, title));
        assertEquals(url, Harness.loadedUrl(page));
        // The URL is fetched directly to check the backend serves the right page, apart from what
        // the WebView does.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + served + "</title>"));
        }
    }
}
