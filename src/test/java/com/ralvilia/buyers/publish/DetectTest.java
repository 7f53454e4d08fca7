/*
 * Drives the car inspection screens of the publish flow and checks what ends up in the saved
 * CarDraft. It covers the equipment rows with the user's own items, a body fault and an interior
 * fault each with camera and gallery photos, and the engine faults. The last test walks on to the
 * preview and reads the report back from the backend. It then tries to publish from an account
 * without a deposit. A sub-screen started for a result is built with Harness.next, and its result
 * goes back through Publish.answer. For that, the request intent is peeked right after the click,
 * before the sub-screen is built.
 */
package com.ralvilia.buyers.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.ui.publish.ConfigCustonInputActivity;
import com.ralvilia.buyers.ui.publish.ImagePagerActivity;
import com.ralvilia.buyers.ui.publish.PublishBidRuleActivity;
import com.ralvilia.buyers.ui.publish.PublishDetectActivity;
import com.ralvilia.buyers.ui.publish.PublishPhotoActivity;
import com.ralvilia.buyers.ui.publish.PublishPreviewActivity;
import com.ralvilia.buyers.ui.user.trade.PayDepositActivity;
import com.ralvilia.buyers.ui.publish.appearence.AppearenceActivity1;
import com.ralvilia.buyers.ui.publish.interior.InteriorActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Equipment with the user's own items, the body, the interior and the engine, each kept in the draft. */
@RunWith(RobolectricTestRunner.class)
public class DetectTest {
    /** A row under its sticky header, own items added (a name is required) and one deleted. */
    @Test
    public void equipmentAndOwnItemsAreKeptInTheDraft() throws Exception {
        PublishDetectActivity d = Publish.detect();
        // equipment leaves choice 2 on the first config row and two own items, so deleting one
        // below should leave a single item.
        equipment(d);
        ViewGroup own = (ViewGroup) d.findViewById(R.id.detect_custom_info_lly);
        // Child 1 is the second own item added by equipment, so the item that stays is 行车记录仪.
        own.getChildAt(1).findViewById(R.id.detect_custom_delete_tv).performClick();
        Publish.dialog("确认删除？");
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 确定
        assertEquals(1, own.getChildCount());

        // The next button must move on to rbTestItem4 and store the draft that is read back right
        // after.
        d.findViewById(R.id.btnPublishNext).performClick();
        assertTrue(((RadioButton) d.findViewById(R.id.rbTestItem4)).isChecked());
        CarDraft saved = DraftManager.getInstance(d).getCarDraftFromDB();
        // result holds the positions chosen in the row's dialog, so picking item 2 prints as [2].
        assertEquals("[2]", saved.function[0].result.toString());
        assertEquals(1, saved.extraConfig.size());
        assertEquals("行车记录仪", saved.extraConfig.get(0).name);
        assertEquals("前后双录", saved.extraConfig.get(0).result_str);
    }

    /** A body fault with photos (camera, gallery, one deleted on review) is kept on back, and stays when the draft is saved. */
    @Test
    public void bodyFaultWithPhotosIsKeptInTheDraft() throws Exception {
        PublishDetectActivity d = Publish.detect();
        ((RadioButton) d.findViewById(R.id.rbTestItem4)).performClick();
        d.findViewById(R.id.btnGuise1).performClick();
        // The request is peeked before AppearenceActivity1 is built, so its result can later be
        // returned to d through Publish.answer.
        Intent request = shadowOf(d).peekNextStartedActivity();
        AppearenceActivity1 a = Harness.next(AppearenceActivity1.class);
        View row = a.findViewById(R.id.llApearenceItem1);
        row.findViewById(R.id.skeleton_item_result_tv).performClick();
        check(4); // 钣金修复: needs a photo
        assertEquals("钣金修复", ((TextView) row.findViewById(R.id.skeleton_item_result_tv)).getText().toString());
        // The row's photo count text is what photos waits on after each upload.
        photos(a, row.findViewById(R.id.skeleton_item_add_photo_iv), () -> ((TextView) row.findViewById(R.id.skeleton_item_photo_count_tv)).getText().toString());

        // Tapping the photo opens ImagePagerActivity for review. There title_right, once
        // confirmed, removes the shown photo, and title_back closes the pager. Its result then
        // goes back to a, leaving a count of 1.
        row.findViewById(R.id.skeleton_item_photo_iv).performClick();
        Intent review = shadowOf(a).peekNextStartedActivity();
        ImagePagerActivity pager = Harness.next(ImagePagerActivity.class);
        pager.findViewById(R.id.title_right).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_POSITIVE); // 确定
        pager.findViewById(R.id.title_back).performClick();
        Publish.answer(a, review, pager);
        assertEquals("1", ((TextView) row.findViewById(R.id.skeleton_item_photo_count_tv)).getText().toString());

        // Back asks whether to save; choosing 保存 returns the fault to d, and btnPublishSave then
        // stores result [4] with one photo.
        a.onBackPressed();
        Publish.dialog("是否要保存当前的内容？");
        Harness.dialogButton(DialogInterface.BUTTON_POSITIVE); // 保存
        Publish.answer(d, request, a);
        d.findViewById(R.id.btnPublishSave).performClick();
        CarDraft saved = DraftManager.getInstance(d).getCarDraftFromDB();
        // appearance.one[0] is the body row that was clicked in llApearenceItem1.
        assertEquals("[4]", saved.appearance.one[0].result.toString());
        assertEquals(1, saved.appearance.one[0].pic_list.size());
    }

    /** An interior fault with its photos is kept on back ("确定"), and stays when the user moves on and saves. */
    @Test
    public void interiorFaultWithPhotosIsKeptInTheDraft() throws Exception {
        PublishDetectActivity d = Publish.detect();
        ((RadioButton) d.findViewById(R.id.rbTestItem5)).performClick();
        d.findViewById(R.id.fragment_interior_img_1).performClick();
        Intent request = shadowOf(d).peekNextStartedActivity();
        InteriorActivity1 a = Harness.next(InteriorActivity1.class);
        ListView rows = (ListView) a.findViewById(R.id.base_interior_listview);
        // The first row is looked up again each time from the ListView rather than held in a
        // variable, and the pause lets the list settle before the choice is read back.
        rows.getChildAt(0).findViewById(R.id.skeleton_item_result_tv).performClick();
        check(3); // 破损
        Harness.pass(100);
        assertEquals("破损", ((TextView) rows.getChildAt(0).findViewById(R.id.skeleton_item_result_tv)).getText().toString());
        // This row shows no count, so the number of toasts shown is compared instead. It must read
        // 1 and then 2, so no other toast may appear before or between the uploads.
        photos(a, rows.getChildAt(0).findViewById(R.id.skeleton_item_add_photo_iv), () -> "" + ShadowToast.shownToastCount()); // "上传成功！" after each

        a.onBackPressed();
        Publish.dialog("是否要保存当前内容");
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 确定
        Publish.answer(d, request, a);
        // Next and then save store the draft, where the interior fault is expected as [3] with
        // both photos.
        d.findViewById(R.id.btnPublishNext).performClick();
        d.findViewById(R.id.btnPublishSave).performClick();
        CarDraft saved = DraftManager.getInstance(d).getCarDraftFromDB();
        assertEquals("[3]", saved.interior.one[0].result.toString());
        assertEquals(2, saved.interior.one[0].pic_list.size());
    }

    /** The engine's items, several faults on one (multiple choice) and one on another (single choice). */
    @Test
    public void engineItemsAreKeptInTheDraft() throws Exception {
        PublishDetectActivity d = Publish.detect();
        ((RadioButton) d.findViewById(R.id.rbTestItem6)).performClick();
        View first = d.findViewById(R.id.llEngineItem1);
        first.findViewById(R.id.skeleton_item_result_tv).performClick();
        // The first engine row takes several faults through the multiple-choice dialog, which are
        // stored as [1, 2].
        check(1, 2);
        d.findViewById(R.id.llEngineItem3).findViewById(R.id.skeleton_item_result_tv).performClick();
        // The third row takes one pick through dialogItem rather than check, which is stored as
        // [1].
        Publish.dialogItem(1);
        assertTrue(Harness.texts(d).containsAll(Arrays.asList("发动机运转", "异响 抖动", "换挡顿挫")));

        d.findViewById(R.id.btnPublishNext).performClick();
        CarDraft saved = DraftManager.getInstance(d).getCarDraftFromDB();
        // engine[0] and engine[2] match the rows llEngineItem1 and llEngineItem3.
        assertEquals("[1, 2]", saved.engine[0].result.toString());
        assertEquals("[1]", saved.engine[2].result.toString());
    }

    /** The report sent holds what the inspection screens recorded; without a deposit "发布" offers the top-up and the car is not put up. */
    @Test
    public void reportHoldsTheScreensAndNoDepositStopsThePublish() throws Exception {
        PublishDetectActivity d = Publish.detect(Publish.open("13900139000", "abc123")); // 李娜: no deposit
        // baseInfo fills the first tab, and equipment then records the same choices as the first
        // test; the report read below is expected to hold them.
        Publish.baseInfo(d);
        equipment(d);
        // From the equipment tab, the fourth tap on next is expected to start
        // PublishPhotoActivity.
        for (int i = 0; i < 4; i++) d.findViewById(R.id.btnPublishNext).performClick();
        PublishPhotoActivity photos = Harness.next(PublishPhotoActivity.class);
        for (int slot = 0; slot < 2; slot++) {
            GridView gv = (GridView) photos.findViewById(R.id.view_upload_car_picture_gv);
            // getView builds the slot's view with a null convertView, and its upload icon is
            // clicked.
            gv.getAdapter().getView(slot, null, gv).findViewById(R.id.upload_photo_iv).performClick();
            // Item 1 of the source dialog is the gallery, as the photos helper shows through
            // ACTION_PICK.
            Publish.dialogItem(1);
            Intent gallery = Publish.started(photos);
            File pic = Publish.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), slot + ".jpg"));
            // The gallery result carries the written file's URI as the picked image.
            shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        }
        photos.findViewById(R.id.btnPublishNext).performClick();
        // The preview is started later than the click returns, so the wait polls until an activity
        // has been started.
        assertTrue(Harness.until(() -> shadowOf(photos).peekNextStartedActivity() != null));
        PublishPreviewActivity preview = Harness.next(PublishPreviewActivity.class);
        // The preview's carId extra is the sale id by which the report and the waiting list are
        // read; a missing extra gives 0.
        int saleId = preview.getIntent().getIntExtra("carId", 0);
        JsonObject report = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "sale/car/report", "id", "" + saleId).getAsJsonObject("data");
        assertEquals("[2]", report.getAsJsonArray("function").get(0).getAsJsonObject().get("result").toString());
        assertEquals("前后双录", report.getAsJsonArray("extraConfig").get(0).getAsJsonObject().get("result_str").getAsString());
        assertEquals("发动机运转", report.getAsJsonArray("engine").get(0).getAsJsonObject().get("name").getAsString());

        Harness.dialogButton(DialogInterface.BUTTON_POSITIVE);
        preview.findViewById(R.id.btnPublishNext).performClick();
        PublishBidRuleActivity rule = Harness.next(PublishBidRuleActivity.class);
        // The indicative price arrives after the screen opens, so the wait ends when its text ends
        // with 万.
        assertTrue(Harness.until(() -> ((TextView) rule.findViewById(R.id.tvBidRuleIndicative)).getText().toString().endsWith("万")));
        ((EditText) rule.findViewById(R.id.edBidRulePrice)).setText("12");
        rule.findViewById(R.id.btnPublishNext).performClick();
        Publish.dialog("6.18");
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 发布
        Publish.dialog("您个人账户上保证金不足，无法完成当前操作，请先进行充值。");
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 立即充值
        // With no deposit, the top-up path starts PayDepositActivity, and the rule screen is not
        // finished.
        assertEquals(PayDepositActivity.class.getName(), Publish.started(rule).getComponent().getClassName());
        assertTrue(!rule.isFinishing());
        String wait = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "sale/car/wait").toString();
        // The car still shows in sale/car/wait with status 0, so it was not put up; the whole
        // reply is the failure message.
        assertTrue(wait, wait.contains("\"id\":" + saleId) && wait.contains("\"status\":0"));
    }

    /** On the equipment page: the first row set to 无此配置, two own items added (each taken only once its name is given). */
    static void equipment(PublishDetectActivity d) {
        ((RadioButton) d.findViewById(R.id.rbTestItem3)).performClick();
        // The pause lets the config list fill before its first result view is looked up.
        Harness.pass(100);
        // findViewById on the ListView finds the result view of its first row.
        d.findViewById(R.id.detection_config_listView).findViewById(R.id.detection_result_tv).performClick();
        // Item 2 is the choice shown as 无此配置, which is stored in the draft as [2].
        Publish.dialogItem(2);
        assertTrue(Harness.texts(d).containsAll(Arrays.asList("配置功能检测", "电动车窗", "无此配置")));
        own(d, "行车记录仪", "前后双录");
        own(d, "脚垫", "全包围");
    }

    private static void own(PublishDetectActivity d, String title, String result) {
        // The request is peeked before ConfigCustonInputActivity is built, so its result can be
        // handed back to d.
        d.findViewById(R.id.detect_custom_info_add_ibtn).performClick();
        Intent request = shadowOf(d).peekNextStartedActivity();
        ConfigCustonInputActivity in = Harness.next(ConfigCustonInputActivity.class);
        ((EditText) in.findViewById(R.id.config_custom_input_result_et)).setText(result);
        in.findViewById(R.id.config_custom_input_commit_btn).performClick();
        // A commit with only a result must be refused with this toast, which shows that the name
        // is required.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) in.findViewById(R.id.config_custom_input_title_et)).setText(title);
        in.findViewById(R.id.config_custom_input_commit_btn).performClick();
        // With a title given, the input screen's result is passed back to d for the request peeked
        // above.
        Publish.answer(d, request, in);
    }

    /** Ticks the given choices in the multiple-choice dialog on top (the first choice, 正常, is ticked) and confirms. */
    private static void check(int... choices) {
        // The dialog is the latest one shown, so check must follow the click that opened it.
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int c : choices) Publish.tap(dlg.getListView(), c);
        // The positive button confirms the ticked set.
        Harness.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds a photo from the camera and one from the gallery through the row's add button, each time until the count shown says it is uploaded. */
    private static void photos(Activity a, View add, java.util.function.Supplier<String> count) throws Exception {
        // Item 0 of the source dialog is the camera.
        add.performClick();
        Publish.dialogItem(0);
        Intent camera = Publish.started(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the picture is written at the EXTRA_OUTPUT path
        // the app gave before the result is delivered.
        File shot = Publish.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The wait needs the count to read exactly 1 before the gallery photo is added.
        assertTrue(Harness.until(() -> count.get().equals("1")));
        add.performClick();
        Publish.dialogItem(1);
        Intent gallery = Publish.started(a);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery picture is written beside the camera shot, and its file URI is returned as
        // the picked data.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Publish.picture(new File(shot.getParent(), "g.jpg")))));
        // After the second upload, the count must read exactly 2.
        assertTrue(Harness.until(() -> count.get().equals("2")));
    }
}
