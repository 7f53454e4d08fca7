/*
 * Tests the chat about car 101 from both sides. The private chat helper logs in through Chat.open,
 * has the server make the car room, and opens the message centre from the title button. It clicks
 * the list row holding the other party's name and builds ChatSellerActivity from the intent that
 * click started. Buyer tests check the car card, its link to CarDetailActivity, the car fields
 * attached to a sent group message, and the empty one-price of a car the seller finished. The
 * seller test checks the bid card, closing the deal, the server status and the value
 * DataChangeWorker hands its listener.
 */
package com.ralvilia.buyers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.manager.DataChangeWorker;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.MessageFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.view.CarDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The chat about a car (buyer) or a bid (seller), opened from the message centre's room row. */
@RunWith(RobolectricTestRunner.class)
public class CarChatTest {
    /** Logs in, has the room of car 101 and 张伟 made (as the detail page or the bid list would), and opens it from the message centre. */
    private FragmentActivity chat(BackendServer server, String mobile, String password, String rowText) throws Exception {
        FragmentActivity main = Chat.open(mobile, password);
        // The room is posted as the logged-in user with id 101 and user_id 1; the conversation
        // group_101_1 used below carries both numbers.
        Harness.apiAs(UserInfoManager.getPASS_PORT(), "POST", "auctionV2/car/room", "id", "101", "user_id", "1");
        main.findViewById(R.id.title_right).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof MessageFragment && Harness.texts(main).contains(rowText)));
        // The match is a TextView inside the list row; the loop below climbs parents up to the
        // ListView's direct child, the view that takes the click.
        View row = Chat.text(main.findViewById(R.id.chat_record_list), rowText);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        // The row click only queues an intent on main, so the chat activity is built and set up
        // here from that intent.
        return Robolectric.buildActivity(ChatSellerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buyerSeesCarCardOpensDetailAndSendsCarFields() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity chat = chat(server, "13800138000", "123456", "强哥车行");
        assertTrue(Harness.until(() -> chat.findViewById(R.id.llCarDetail).isShown()));
        assertEquals("大众 帕萨特 2018款 330TSI 豪华版", ((TextView) chat.findViewById(R.id.tvCarTitle)).getText().toString());
        // 15.8万 is the card's text for the one-price of car 101.
        assertEquals("15.8万", ((TextView) chat.findViewById(R.id.tvOnePrice)).getText().toString());

        chat.findViewById(R.id.llCarDetail).performClick();
        // The card opens CarDetailActivity by intent; that activity is built from the intent to
        // check which car its top fragment carries.
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(CarDetailActivity.class, detail).setup().get();
        CarDetailInfoWebFragment shown = (CarDetailInfoWebFragment) Harness.top(page);
        assertEquals("101", shown.getArguments().getString(CarDetailInfoWebFragment.PARAMS_CARID));
        assertTrue(Harness.texts(page).contains("大众"));

        Harness.first(chat.getWindow().getDecorView(), EditText.class).setText("还能便宜吗");
        Chat.text(chat.getWindow().getDecorView(), "发送").performClick();
        // The message goes to the group conversation group_101_1 and carries the car's id, title
        // and follow_user_id plus the sender's nick name 老张 as attributes.
        EMMessage sent = EMChatManager.getInstance().getConversation("group_101_1").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(101, sent.getIntAttribute("id", 0));
        assertEquals("大众 帕萨特 2018款 330TSI 豪华版", sent.getStringAttribute("title", ""));
        assertEquals(3, sent.getIntAttribute("follow_user_id", 0));
        assertEquals("老张", sent.getStringAttribute("nick_name", ""));
    }

    /** The seller takes car 101 down before the buyer opens its chat: the card shows no one-price. */
    @Test
    public void buyerSeesNoPriceOnClosedCar() throws Exception {
        BackendServer server = Harness.backend();
        // The seller, signed in by passport only, finishes car 101 on the server before the
        // buyer's app starts, so the card loads in its closed state.
        Harness.apiAs(Harness.passport("13700137000", "seller88"), "POST", "auctionV2/car/finish", "id", "101");
        FragmentActivity chat = chat(server, "13800138000", "123456", "强哥车行");
        assertTrue(Harness.until(() -> chat.findViewById(R.id.llCarDetail).isShown()));
        assertEquals("大众 帕萨特 2018款 330TSI 豪华版", ((TextView) chat.findViewById(R.id.tvCarTitle)).getText().toString());
        // A finished car keeps its title on the card, but the one-price text stays empty.
        assertEquals("", ((TextView) chat.findViewById(R.id.tvOnePrice)).getText().toString());
    }

    @Test
    public void sellerSeesBidCardAndDealsWithTheBuyer() throws Exception {
        BackendServer server = Harness.backend();
        // As the seller, the row to open shows the buyer's nick name 老张, and the chat shows the
        // bid card instead of the car card.
        FragmentActivity chat = chat(server, "13700137000", "seller88", "老张");
        assertTrue(Harness.until(() -> chat.findViewById(R.id.llBidDetail).isShown()));
        assertEquals("出价：12.5万", ((TextView) chat.findViewById(R.id.tvBidPrice)).getText().toString());
        assertEquals("老张", ((TextView) chat.findViewById(R.id.tvBidUsername)).getText().toString());
        // A one-element array lets the lambda record the value handed to the listener; 0 means
        // nothing was heard.
        int[] heard = {0};
        new DataChangeWorker(RuntimeEnvironment.getApplication(), which -> heard[0] = which).startWork();

        chat.findViewById(R.id.deal_with_him).performClick();
        // In this dialog the negative button confirms the deal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Harness.until(() -> "成交成功,请到我的卖车订单中查看".equals(ShadowToast.getTextOfLatestToast())));
        // After the deal the server's auction status for car 101 must be 6, and the worker must
        // have reported DATA_CHANGED.
        assertEquals(6, Harness.api("GET", "auctionV2/car/aucstatus", "id", "101").getAsJsonObject("data").get("status").getAsInt());
        assertEquals(DataChangeWorker.DATA_CHANGED, heard[0]);
    }
}
