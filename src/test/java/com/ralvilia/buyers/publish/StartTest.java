/*
 * Covers starting a sale: the start screen, the rules page, entering the inspection screen, and
 * resuming a saved draft. The first test checks that opening the inspection screen finishes the
 * start screen and writes a draft to the database. The second test taps "下一步" with nothing filled,
 * saves an edited field, and reopens through Publish.main, which open() left logged in on the
 * event page. It then expects the draft dialog and the saved value.
 */
package com.ralvilia.buyers.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.ui.publish.CarPublishActivity;
import com.ralvilia.buyers.ui.publish.PublishDetectActivity;
import com.ralvilia.buyers.ui.publish.WebLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start selling a car from the event page, the rules page, the agreement, the inspection screen; a draft is offered again. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startSellingOpensTheInspectionAndKeepsADraft() throws Exception {
        CarPublishActivity start = Publish.open();
        assertTrue(Harness.texts(start).contains("准备发车"));
        start.findViewById(R.id.tvCarPublishRule).performClick();
        // The rules screen is polled for before Harness.next takes it, since it may start after
        // the click returns.
        assertTrue(Harness.until(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null));
        WebLoadActivity rules = Harness.next(WebLoadActivity.class);
        assertTrue(Harness.texts(rules).contains("平台规则"));
        rules.onBackPressed();
        assertTrue(rules.isFinishing());

        start.findViewById(R.id.btnCarPublish).performClick();
        PublishDetectActivity detect = Harness.next(PublishDetectActivity.class);
        assertTrue(start.isFinishing());
        assertNotNull(DraftManager.getInstance(detect).getCarDraftFromDB());
        assertTrue(Harness.texts(detect).containsAll(java.util.Arrays.asList("基本信息", "车辆功能", "下一步")));
    }

    /** A draft survives leaving ("保存" closes the publish screens) and is offered again; a page with a missing required field stops "下一步". */
    @Test
    public void draftIsOfferedAgainAndMissingFieldsStopTheStep() throws Exception {
        PublishDetectActivity d = Publish.detect();
        // Six taps with the base page empty must all be refused. The last toast names that page,
        // and the first tab stays checked.
        for (int i = 0; i < 6; i++) d.findViewById(R.id.btnPublishNext).performClick();
        assertEquals("请完善【基本信息】", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(((android.widget.RadioButton) d.findViewById(R.id.rbTestItem1)).isChecked());
        // No started activity confirms that the refused step did not leave the screen.
        assertNull(org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity());

        ((android.widget.EditText) d.findViewById(R.id.base_kilometer_et)).setText("6.2");
        // Saving finishes the inspection screen while the draft keeps "6.2".
        d.findViewById(R.id.btnPublishSave).performClick();
        assertTrue(d.isFinishing());
        // The same MainAct from open() is reused, so the seller bar is tapped again without
        // another login.
        Publish.main.findViewById(R.id.fragment_car_detail_web_bottom_lly_seller).performClick();
        CarPublishActivity again = Harness.next(CarPublishActivity.class);
        Publish.dialog("您目前有一辆车在草稿中，是否继续编辑？\n点击确认继续编辑，点击取消重新发布一辆");
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 确认
        PublishDetectActivity resumed = Harness.next(PublishDetectActivity.class);
        // Seeing "6.2" rather than an empty field shows that the saved draft was reloaded instead
        // of a new one started.
        assertEquals("6.2", ((android.widget.EditText) resumed.findViewById(R.id.base_kilometer_et)).getText().toString());
        assertTrue(again.isFinishing());
    }
}
