/*
 * Covers the photo page, submit, preview, bid rule and publish, plus closing the preview when its
 * page cannot load. The main test fills the base information, steps to the photo screen, and fills
 * slots from the camera, the gallery and a multi-picker. It checks the created sale through
 * Harness.apiAs, then prices, publishes and approves the auction on the test server. Another test
 * uploads two photos, deletes the first in the viewer and expects that draft slot to become null.
 * slot() opens a grid cell by building it from the adapter.
 */
package com.ralvilia.buyers.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.Photo;
import com.ralvilia.buyers.ui.publish.ImagePagerActivity;
import com.ralvilia.buyers.ui.publish.PaintPhotoActivity;
import com.ralvilia.buyers.ui.publish.PublishBidRuleActivity;
import com.ralvilia.buyers.ui.publish.PublishDetectActivity;
import com.ralvilia.buyers.ui.publish.PublishInviteActivity;
import com.ralvilia.buyers.ui.publish.PublishPhotoActivity;
import com.ralvilia.buyers.ui.publish.PublishPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The car's photos, submit, preview, price and publish. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {
    @Test
    public void photosSubmitPreviewAndPublish() throws Exception {
        PublishDetectActivity d = Publish.detect();
        Publish.baseInfo(d);
        // With the base page filled, six taps of "下一步" are expected to end on the photo screen.
        for (int i = 0; i < 6; i++) d.findViewById(R.id.btnPublishNext).performClick();
        PublishPhotoActivity photos = Harness.next(PublishPhotoActivity.class);

        // slot 1: camera, then the plate is covered on the paint screen
        slot(photos, 0);
        Publish.dialogItem(0);
        Intent camera = Publish.started(photos);
        File shot = Publish.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // After the camera result, the photo screen opens the paint screen. Its request is peeked
        // so answer can return the paint screen's result.
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        Intent paintRequest = shadowOf(photos).peekNextStartedActivity();
        PaintPhotoActivity paint = Harness.next(PaintPhotoActivity.class);
        paint.findViewById(R.id.btnPaintSave).performClick();
        Publish.answer(photos, paintRequest, paint);
        // slot 2: the gallery; slot 3 on: the picker for several
        slot(photos, 1);
        // Item 1 means a different source per slot: slot 2 must open ACTION_PICK, and slot 3 must
        // open PhotoWallActivity, as the asserts check.
        Publish.dialogItem(1);
        Intent gallery = Publish.started(photos);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A gallery result carries the chosen picture as a file Uri in the intent's data.
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Publish.picture(new File(shot.getParent(), "g.jpg")))));
        slot(photos, 2);
        Publish.dialogItem(1);
        Intent wall = Publish.started(photos);
        assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Publish.picture(new File(shot.getParent(), "w1.jpg")).getPath());
        paths.add(Publish.picture(new File(shot.getParent(), "w2.jpg")).getPath());
        // The multi-picker answers with file paths in the "paths" string-list extra; two pictures
        // fill the next slots.
        shadowOf(photos).receiveResult(wall, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));

        photos.findViewById(R.id.btnPublishNext).performClick();
        // "下一步" uploads before starting the preview, so the started intent is polled.
        assertTrue(Harness.until(() -> shadowOf(photos).peekNextStartedActivity() != null));
        PublishPreviewActivity preview = Harness.next(PublishPreviewActivity.class);
        // carId is the sale id used in both backend queries; a missing extra gives 0.
        int saleId = preview.getIntent().getIntExtra("carId", 0);
        String report = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "sale/car/report", "id", "" + saleId).toString();
        assertTrue(report, report.contains("\"engine\""));
        String wait = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "sale/car/wait").toString();
        // The new sale must appear in the waiting list with status 0.
        assertTrue(wait, wait.contains("\"id\":" + saleId) && wait.contains("\"status\":0"));

        // preview, price and publish
        Harness.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button first dismisses the dialog the preview shows.
        preview.findViewById(R.id.btnPublishNext).performClick();
        PublishBidRuleActivity rule = Harness.next(PublishBidRuleActivity.class);
        // The indicative price is polled until its text ends with "万", meaning it has loaded.
        assertTrue(Harness.until(() -> ((android.widget.TextView) rule.findViewById(R.id.tvBidRuleIndicative)).getText().toString().endsWith("万")));
        ((EditText) rule.findViewById(R.id.edBidRulePrice)).setText("12");
        rule.findViewById(R.id.btnPublishNext).performClick();
        // Waits for a dialog whose text contains "6.18" after the price is set to 12.
        Publish.dialog("6.18");
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 发布
        Publish.dialog("是否确认发布");
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE); // 马上发布
        assertTrue(Harness.until(() -> shadowOf(rule).peekNextStartedActivity() != null));
        PublishInviteActivity invite = Harness.next(PublishInviteActivity.class);
        // Publishing must finish the bid rule, photo and inspection screens together.
        assertTrue(rule.isFinishing() && photos.isFinishing() && d.isFinishing());
        int session = invite.getIntent().getIntExtra("bidId", 0);
        // The auction is approved on the test server so that it shows in the auctionV2/car list.
        Publish.server.approve(session);
        String list = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/car").toString();
        assertTrue(list, list.contains("\"id\":" + session));
    }

    /** A photo already uploaded by "下一步", opened and deleted in the viewer, leaves its slot empty. */
    /** With no preview page (the config does not load), the back key and the top back button still close the preview. */
    @Test
    public void previewWithoutItsPageStillCloses() throws Exception {
        // A new backend is stopped so the preview's page cannot load.
        Harness.backend().stop();
        // Value 0 selects the back-key path; otherwise the value is a button id to click.
        for (int button : new int[]{0, R.id.btnTopBack}) {
            // The preview is built directly with carId 1; setup() runs it through create, start
            // and resume.
            PublishPreviewActivity preview = Robolectric.buildActivity(PublishPreviewActivity.class, new Intent().putExtra("carId", 1)).setup().get();
            // The 500 ms pass lets the failed load finish before closing.
            Harness.pass(500);
            if (button == 0) preview.onBackPressed(); else preview.findViewById(button).performClick();
            assertTrue(preview.isFinishing());
        }
    }

    @Test
    public void uploadedPhotoDeletedInTheViewerEmptiesItsSlot() throws Exception {
        PublishDetectActivity d = Publish.detect();
        Publish.baseInfo(d);
        for (int i = 0; i < 6; i++) d.findViewById(R.id.btnPublishNext).performClick();
        PublishPhotoActivity photos = Harness.next(PublishPhotoActivity.class);
        for (int i = 0; i < 2; i++) {
            slot(photos, i);
            Publish.dialogItem(1);
            File pic = Publish.picture(new File(photos.getCacheDir(), i + ".jpg"));
            shadowOf(photos).receiveResult(Publish.started(photos), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        }
        photos.findViewById(R.id.btnPublishNext).performClick();
        assertTrue(Harness.until(() -> shadowOf(photos).peekNextStartedActivity() != null));
        // Publish.started consumes the preview intent, so the later peek finds the viewer's intent
        // instead.
        assertEquals(PublishPreviewActivity.class.getName(), Publish.started(photos).getComponent().getClassName());
        // After the upload, slot 0 of the in-memory draft must hold both a local path and a server
        // url.
        Photo uploaded = DraftManager.getInstance(photos).getCarDraft().photo[0];
        assertTrue(uploaded.pic_path != null && uploaded.pic_url != null);

        // Tapping a filled slot opens ImagePagerActivity rather than the source dialog.
        slot(photos, 0);
        Intent view = shadowOf(photos).peekNextStartedActivity();
        ImagePagerActivity pager = Harness.next(ImagePagerActivity.class);
        // The top-right button asks to delete, and the positive button confirms before the
        // viewer's result is returned.
        pager.findViewById(R.id.title_right).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_POSITIVE);
        Publish.answer(photos, view, pager);
        // Deletion leaves a null entry in the photo array, not an empty Photo.
        assertNull(DraftManager.getInstance(photos).getCarDraft().photo[0]);
    }

    /**
     * A new cell is built with getView and a null convertView, and its image is clicked. This
     * depends on the adapter attaching the click handler in getView, not on the on-screen child.
     */
    private static void slot(PublishPhotoActivity a, int position) {
        GridView gv = (GridView) a.findViewById(R.id.view_upload_car_picture_gv);
        gv.getAdapter().getView(position, null, gv).findViewById(R.id.upload_photo_iv).performClick();
    }
}
