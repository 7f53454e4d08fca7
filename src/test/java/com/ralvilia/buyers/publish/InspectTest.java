/*
 * Drives the inspection screen reached through Publish.detect() across its first two pages with
 * simulated taps, then reads the draft back from the database to check what each page stored. The
 * base-information test fills the page with Publish.baseInfo and adds logistics, a condition tag
 * from the tag screen and a camera photo of the config sheet. The functions test picks one radio
 * option. Both tests check that "下一步" saves the page and moves to the next tab.
 */
package com.ralvilia.buyers.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.ui.publish.PublishDetectActivity;
import com.ralvilia.buyers.ui.publish.VehicleSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The six inspection pages of PublishDetectActivity, each kept in the draft. */
@RunWith(RobolectricTestRunner.class)
public class InspectTest {
    /** Base information with the city pickers, dictionaries, dates, condition tags and the config-sheet photo. */
    @Test
    public void baseInformationIsKeptInTheDraft() throws Exception {
        PublishDetectActivity d = Publish.detect();
        Publish.baseInfo(d);
        // Harness.until polls until the logistics row is shown, because the pick below needs it on
        // screen.
        assertTrue(Harness.until(() -> d.findViewById(R.id.ll_support_logistics).isShown()));
        Publish.pick(d, R.id.base_support_logistics_bt, 0);

        // condition tags
        d.findViewById(R.id.base_desc_bt).performClick();
        // The request is only peeked, so it stays available after Harness.next takes the tag
        // screen and can be passed to Publish.answer with that screen's result.
        Intent request = shadowOf(d).peekNextStartedActivity();
        VehicleSelectActivity tags = Harness.next(VehicleSelectActivity.class);
        ((CheckBox) tags.findViewById(R.id.cbVehilceSelect1)).setChecked(true);
        tags.findViewById(R.id.btnTopRight1).performClick();
        Publish.answer(d, request, tags);

        // the config sheet, photographed
        Publish.pick(d, R.id.base_config_form_bt, 0);
        d.findViewById(R.id.base_config_form_pic).performClick();
        // Item 0 of the source dialog is the camera. The test writes a small JPEG at the
        // EXTRA_OUTPUT path the activity chose, then reports RESULT_OK with no data intent, as a
        // camera does.
        Publish.dialogItem(0);
        Intent camera = Publish.started(d);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Publish.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        CarDraft draft = DraftManager.getInstance(d).getCarDraft();
        // The in-memory draft is polled until config_form_url is set, because the photo's handling
        // can finish after receiveResult returns.
        assertTrue(Harness.until(() -> draft.baseInfo.attach_info.config_form_url != null));

        d.findViewById(R.id.btnPublishNext).performClick();
        Harness.pass(100);
        assertTrue(((RadioButton) d.findViewById(R.id.rbTestItem2)).isChecked());
        // getCarDraftFromDB reads the stored copy, unlike getCarDraft above, so these checks prove
        // that the step persisted the page. For example, logistics item 0 must be stored as "1".
        CarDraft saved = DraftManager.getInstance(d).getCarDraftFromDB();
        assertEquals("北京", saved.baseInfo.use_info.city);
        assertEquals("3.5", saved.baseInfo.use_info.kilometer);
        assertEquals("7", saved.baseInfo.trade_info.mention_day);
        assertEquals("1", saved.baseInfo.use_info.support_logistics);
        // One ticked tag means feature_tags must equal that checkbox's text exactly, with no
        // separator.
        assertEquals(((CheckBox) tags.findViewById(R.id.cbVehilceSelect1)).getText().toString(), saved.baseInfo.feature_tags);
        assertTrue(Publish.server.url(), saved.baseInfo.attach_info.config_form_url.startsWith("/"));
    }

    /** The vehicle functions page records each row's choice in the draft when the user moves on. */
    @Test
    public void vehicleFunctionsAreKeptInTheDraft() throws Exception {
        PublishDetectActivity d = Publish.detect();
        ((RadioButton) d.findViewById(R.id.rbTestItem2)).performClick();
        // The functions page is taken as fragment index 1. The row lookup below walks from its
        // last child to that child's first child, then to that child's second child.
        android.view.ViewGroup form = (android.view.ViewGroup) d.getSupportFragmentManager().getFragments().get(1).getView();
        android.widget.RadioGroup row = (android.widget.RadioGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0)).getChildAt(1);
        ((RadioButton) row.getChildAt(1)).performClick(); // 异常
        d.findViewById(R.id.btnPublishNext).performClick();
        assertTrue(((RadioButton) d.findViewById(R.id.rbTestItem3)).isChecked());
        // Integer.valueOf makes assertEquals compare the boxed list element as an object.
        assertEquals(Integer.valueOf(1), DraftManager.getInstance(d).getCarDraftFromDB().function[0].result.get(0));
    }
}
