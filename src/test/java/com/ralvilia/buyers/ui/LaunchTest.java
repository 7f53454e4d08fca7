package com.ralvilia.buyers.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/** The app starts from the launcher, stores the start-up config, imports the car database and shows the home tab. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsWelcomeThenHomeTab() throws Exception {
        BackendServer server = Harness.backend();
        Activity main = Harness.launch(null).get();
        assertTrue(main instanceof MainAct);
        assertTrue(Harness.texts(main).isEmpty());
        Harness.pass(3000);
        assertTrue(Harness.until(() -> Harness.texts(main).contains("精选好车")));
        List<String> texts = Harness.texts(main);
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "车源", "订单", "我的")));
        assertTrue(AppInfoManager.getCarDetailUrl().startsWith(server.url()));
        assertTrue(CarDbHelper.getInstance(BuyerApplication.getAppContext()).hasRecord(CarDbHelper.TABLE_NAME_BRAND, 1));
    }
}
