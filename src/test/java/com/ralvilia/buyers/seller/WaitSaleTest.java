/*
 * Covers the waiting-for-sale tab, opened from its own home shortcut: modify, submit, preview and
 * delete are each run from a row. Modify is checked through the DraftManager the detection screen
 * reads, submit and preview through the intents they start, and delete by reading the waiting list
 * back from the server with the seller's passport. On the fresh backend, rows 0, 1 and 2 are cars
 * 28, 27 and 24, which the later asserts rely on.
 */
package com.ralvilia.buyers.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.ui.home.WaitSaleFragment;
import com.ralvilia.buyers.ui.publish.PublishBidRuleActivity;
import com.ralvilia.buyers.ui.publish.PublishDetectActivity;
import com.ralvilia.buyers.ui.publish.WebLoadActivity;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Cars waiting for sale. */
@RunWith(RobolectricTestRunner.class)
public class WaitSaleTest {
    @Test
    public void waitingCarsModifySubmitPreviewAndDelete() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity sale = Seller.open(R.id.tv_wait_for_sale);
        assertEquals("待售车辆", ((TextView) sale.findViewById(R.id.tvTopTitle)).getText().toString());
        // This shortcut opens the same SaleCarActivity as the on-sale one, but on pager page 1,
        // the middle tab.
        assertEquals(1, ((ViewPager) sale.findViewById(R.id.pager_mytab_content)).getCurrentItem());
        ListView lv = ((PullToRefreshListView) Seller.tab(sale, WaitSaleFragment.class).getView().findViewById(R.id.lvData)).getRefreshableView();
        // Three waiting cars; the buttons asserted next all come from these rows.
        assertTrue(Harness.until(() -> Harness.rows(lv) == 3));
        assertTrue(Harness.texts(sale).containsAll(java.util.Arrays.asList("完善信息", "修改", "提交审核")));

        // modify: the car's information and report become the draft, the detection screens open on it
        Seller.row(lv, 1).findViewById(R.id.btnUpdate).performClick();
        assertTrue(Harness.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        PublishDetectActivity detect = Harness.next(PublishDetectActivity.class);
        // The draft is read from the DraftManager instance tied to the detection screen, so it
        // must already hold car 27's information and report when that screen opens.
        DraftManager dm = DraftManager.getInstance(detect);
        CarDraft draft = dm.getCarDraft();
        assertEquals(27, dm.carSaleId);
        assertEquals("LVHFC1662J6000027", draft.configInfo.vin);
        assertEquals("2018-05-20", draft.baseInfo.use_info.card_time);
        // The screen texts must show the draft's values, not only the model.
        assertTrue(Harness.texts(detect).containsAll(java.util.Arrays.asList("车辆检测", "2018-05-20", "手动挡,好开")));

        // submit: the bid rules screen for this car
        Seller.row(lv, 1).findViewById(R.id.btnSubmit).performClick();
        // Submitting row 1 starts the bid rules screen for car 27 with the bid flag set; unlike a
        // relist of a finished car, no session id is checked.
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublishBidRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(27, rules.getIntExtra("carId", 0));
        assertTrue(rules.getBooleanExtra("bid", false));

        // a row opens the preview page
        Seller.row(lv, 2).performClick();
        assertTrue(Harness.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        WebLoadActivity page = Harness.next(WebLoadActivity.class);
        // Row 2 opens the preview page of car 24.
        assertEquals(server.url() + "page/preview?id=24", Harness.loadedUrl(page));

        // delete: the row goes, and the server no longer has the car waiting
        Seller.row(lv, 0).findViewById(R.id.btnDelete).performClick();
        Harness.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Harness.until(() -> Harness.rows(lv) == 2));
        String waiting = Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "sale/car/wait", "offset", "0", "limit", "10").toString();
        // Deleting row 0 removes car 28 only, so car 27 must remain on the server.
        assertTrue(waiting, waiting.contains("\"id\":27") && !waiting.contains("\"id\":28"));
    }
}
