package com.ralvilia.buyers.publish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.province_city.ProvinceCityActivity;
import com.ralvilia.buyers.ui.publish.CarPublishActivity;
import com.ralvilia.buyers.ui.publish.PublishDetectActivity;
import com.ralvilia.buyers.ui.wap.ActivitySessionFragment;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Shared steps of the publish tests: the seller's way from MainAct to the publish screens, and the answers the system gives them. */
final class Publish {
    static BackendServer server;
    static FragmentActivity main;

    private Publish() {
    }

    /** Fresh backend; MainAct → "我的" → login as the seller → home → activity area "more" → the event page's "sell my car" bar. */
    static CarPublishActivity open() throws Exception {
        return open("13700137000", "seller88");
    }

    /** As open(), logged in as the given account. */
    static CarPublishActivity open(String mobile, String password) throws Exception {
        server = Harness.backend();
        main = Harness.start();
        main.findViewById(R.id.tab_4).performClick();
        Harness.logIn(main, mobile, password);
        main.findViewById(R.id.tab_1).performClick();
        assertTrue(Harness.until(() -> main.findViewById(R.id.tvMoreActivityCar) != null && main.findViewById(R.id.tvMoreActivityCar).isShown()));
        main.findViewById(R.id.tvMoreActivityCar).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof ActivitySessionFragment
                && main.findViewById(R.id.fragment_car_detail_web_bottom_lly_seller) != null));
        main.findViewById(R.id.fragment_car_detail_web_bottom_lly_seller).performClick();
        return Harness.next(CarPublishActivity.class);
    }

    /** The intent the activity started last (for a system screen: camera, gallery). */
    static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue(i != null);
        return i;
    }

    /** Hands the result an app screen finished with back to the activity that started it. */
    static void answer(Activity host, Intent request, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Harness.pass(10);
    }

    /** A small picture file on this machine, as a camera or gallery writes it. */
    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Waits until the dialog on top shows the given text. */
    static void dialog(String text) {
        assertTrue(text, Harness.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text);
        }));
    }

    private static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Taps an item of the list dialog on top. */
    static void dialogItem(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        ListView lv = d instanceof android.app.AlertDialog && ((android.app.AlertDialog) d).getListView() != null
                ? ((android.app.AlertDialog) d).getListView() : Harness.first(d.getWindow().getDecorView(), ListView.class);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
        Harness.pass(10);
    }

    /** MainAct ... → "开始发车" (agreement box ticked by default) → the inspection screen. */
    static PublishDetectActivity detect() throws Exception {
        return detect(open());
    }

    static PublishDetectActivity detect(CarPublishActivity start) {
        start.findViewById(R.id.btnCarPublish).performClick();
        return Harness.next(PublishDetectActivity.class);
    }

    /** Taps a form button of the page and the given item of the list it offers. */
    static void pick(Activity a, int button, int item) {
        a.findViewById(button).performClick();
        dialogItem(item);
    }

    /** Taps a date button and confirms the month the wheel offers (this month). */
    static void date(Activity a, int button) {
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
    }

    /** Runs the screen a button of the page opens, taps the given rows (ListView id, position) and hands its answer back. */
    static Activity place(Activity host, int button, int province, int city) {
        host.findViewById(button).performClick();
        Intent request = shadowOf(host).peekNextStartedActivity();
        ProvinceCityActivity picker = Harness.next(ProvinceCityActivity.class);
        tap((ListView) picker.findViewById(R.id.province_list), province);
        tap((ListView) picker.findViewById(R.id.city_list), city);
        answer(host, request, picker);
        return picker;
    }

    static void tap(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
        Harness.pass(10);
    }

    /** Fills every required field of the base information page with the user's taps: 北京 北京, this month, 3.5万公里, ... */
    static void baseInfo(PublishDetectActivity d) {
        place(d, R.id.base_reg_addr_province_bt, 0, 0);
        place(d, R.id.base_plate_province_bt, 0, 0);
        date(d, R.id.base_factory_date_bt);
        date(d, R.id.base_first_card_time_bt);
        ((EditText) d.findViewById(R.id.base_kilometer_et)).setText("3.5");
        pick(d, R.id.base_is_promise_bt, 1);
        assertTrue(Harness.until(() -> d.findViewById(R.id.base_car_color_bt).hasOnClickListeners()));
        pick(d, R.id.base_car_color_bt, 1);
        pick(d, R.id.base_displace_standard_bt, 2);
        pick(d, R.id.base_transfer_num_bt, 0);
        date(d, R.id.base_insurance_time_bt);
        date(d, R.id.base_annual_survey_time_bt);
        ((EditText) d.findViewById(R.id.base_mention_day_et)).setText("7");
        ((EditText) d.findViewById(R.id.base_naked_price_et)).setText("20");
    }
}
