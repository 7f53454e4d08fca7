/*
 * Tests the message centre reached from the title button after login. The setup in centre() gives
 * the buyer a car room and asks the server for a service room. It signs the chat client in as
 * kefu_01 to send one message, then back in as u1, so one unread message waits locally. The list
 * must show the service row before a test starts. The tests check the rows' text and unread
 * badges, the activity and fragment each row opens, and that deleting by long-press removes the
 * row, the server record and the local conversation and notifies NewChatMsgWorker.
 */
package com.ralvilia.buyers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.manager.NewChatMsgWorker;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.MessageFragment;
import com.ralvilia.buyers.ui.chat.ChatFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.chat.CustomChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The message centre from the personal centre's message icon, its rows and their deletion. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private BackendServer server;

    /** 张伟 has a room about car 101 and a customer-service room in which the agent wrote once; he opens the message centre. */
    private FragmentActivity centre() throws Exception {
        server = Harness.backend();
        FragmentActivity main = Chat.open("13800138000", "123456");
        Harness.apiAs(UserInfoManager.getPASS_PORT(), "POST", "auctionV2/car/room", "id", "101", "user_id", "1");
        // Asking customer/customer/service for user_id u1 gives the buyer the service room that
        // shows as 示例平台客服.
        Harness.api("GET", "customer/customer/service", "user_id", "u1");
        // Order matters: kefu_01 must be the current chat account to send, and u1 is restored with
        // the app's stored ease password so the buyer's account is current again.
        Chat.as("kefu_01", "kefu");
        Chat.send("u1", "您好", false);
        Chat.as("u1", UserInfoManager.getEASE_PASSWORD());
        main.findViewById(R.id.title_right).performClick();
        assertTrue(Harness.until(() -> Harness.top(main) instanceof MessageFragment && Harness.texts(main).contains("示例平台客服")));
        return main;
    }

    /** The row of the conversation list that shows this text. */
    private static View row(FragmentActivity main, String text) {
        // Climbs from the matching TextView to the ListView's direct child, the view that takes
        // clicks and long-presses; a text in no row makes Chat.text return null and getParent()
        // throw here.
        View v = Chat.text(main.findViewById(R.id.chat_record_list), text);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void centreListsRoomsWithLocalUnreadCountsAndLatestSystemMessage() throws Exception {
        FragmentActivity main = centre();
        assertTrue(Harness.texts(main).contains("强哥车行"));
        // tv_content shows the latest system message from the server, apart from the chat rows.
        assertEquals("您购买的宝马 3系 已完成交车，感谢您的信任。", ((TextView) main.findViewById(R.id.tv_content)).getText().toString());
        TextView serviceBadge = row(main, "示例平台客服").findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, serviceBadge.getVisibility());
        // The badge counts the one local unread message from kefu_01; the car room has none, so
        // its badge is INVISIBLE rather than GONE.
        assertEquals("1", serviceBadge.getText().toString());
        assertEquals(View.INVISIBLE, row(main, "强哥车行").findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void rowOpensServiceChatOrCarChatByItsType() throws Exception {
        FragmentActivity main = centre();
        row(main, "示例平台客服").performClick();
        Intent service = shadowOf(main).getNextStartedActivity();
        // In ChatSellerActivity's container, chatType 1 gives ChatFragment and chatType 2 gives
        // CustomChatFragment.
        assertEquals(1, service.getIntExtra("chatType", 0));
        FragmentActivity chat = Robolectric.buildActivity(ChatSellerActivity.class, service).setup().get();
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment);
        // Opening the service chat must mark the kefu_01 conversation as read.
        assertEquals(0, EMChatManager.getInstance().getConversation("kefu_01").getUnreadMsgCount());

        row(main, "强哥车行").performClick();
        Intent car = shadowOf(main).getNextStartedActivity();
        assertEquals(2, car.getIntExtra("chatType", 0));
        // The car row passes the CarItemInfo of car 101 and the group id group_101_1 as userId.
        assertEquals(101, ((CarItemInfo) car.getSerializableExtra("carInfo")).getId());
        assertEquals("group_101_1", car.getStringExtra("userId"));
        chat = Robolectric.buildActivity(ChatSellerActivity.class, car).setup().get();
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CustomChatFragment);
    }

    @Test
    public void longPressDeletesServerRowAndLocalConversation() throws Exception {
        FragmentActivity main = centre();
        int[] heard = {0};
        // The worker is started before the deletion, so its listener hears the PUSH_CHAT value
        // that the deletion must produce.
        new NewChatMsgWorker(RuntimeEnvironment.getApplication(), which -> heard[0] = which).startWork();
        row(main, "示例平台客服").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // In this dialog it is the positive button that confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Harness.until(() -> Chat.text(main.findViewById(R.id.chat_record_list), "示例平台客服") == null));
        assertTrue(Harness.texts(main).contains("强哥车行"));
        // The server's chat list must no longer mention kefu_01, and the local chat store must not
        // hold that conversation either.
        assertFalse(Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/message/chat").getAsJsonObject("data").toString().contains("kefu_01"));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("kefu_01"));
        assertEquals(NewChatMsgWorker.PUSH_CHAT, heard[0]);
    }
}
