/*
 * Robolectric tests that open the customer-service chat from the app and check the conversation
 * the chat SDK keeps for the service account. Each test starts the local backend, logs in through
 * Chat.open and triggers a service entry point. It then hands the intent the main screen started
 * to started(), which builds the chat activity from that intent. The screen the chat was opened
 * from is checked in two places: the service conversation's ext field, and the attributes of the
 * messages the buyer sends.
 */
package com.ralvilia.buyers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.util.ChatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The customer-service chat, tagged with the screen it was opened from. */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {
    /**
     * Waits for the next activity the given screen starts and requires it to be
     * ChatSellerActivity. It then runs that activity through its lifecycle with the very same
     * intent, so the chat sees whatever extras the caller put in.
     */
    private static FragmentActivity started(FragmentActivity from) {
        assertTrue(Harness.until(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatSellerActivity.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(ChatSellerActivity.class, it).setup().get();
    }

    @Test
    public void orderTabServiceButtonOpensTaggedServiceChat() throws Exception {
        BackendServer server = Harness.backend();
        FragmentActivity main = Chat.open("13800138000", "123456");
        main.findViewById(R.id.tab_3).performClick();
        // The order tab fills in its content later, so the button is looked up again on every
        // check until it exists and is shown.
        assertTrue(Harness.until(() -> main.findViewById(R.id.btnCusSvr) != null && main.findViewById(R.id.btnCusSvr).isShown()));
        main.findViewById(R.id.btnCusSvr).performClick();
        FragmentActivity chat = started(main);
        assertTrue(Harness.texts(chat).contains("在线客服"));
        // The opening screen is stored as the service conversation's ext field: here the
        // order-list tag followed by a comma.
        assertEquals("order_list,", EMChatManager.getInstance().getConversation("kefu_01").getExtField());
        assertTrue(Harness.apiAs(UserInfoManager.getPASS_PORT(), "GET", "auctionV2/message/chat").getAsJsonObject("data").toString().contains("kefu_01"));

        Harness.first(chat.getWindow().getDecorView(), EditText.class).setText("订单什么时候交车");
        Chat.text(chat.getWindow().getDecorView(), "发送").performClick();
        Harness.pass(100);
        // Read from the service account's side, the buyer's last message carries the typed text
        // plus op_type, user_name and app_name attributes. The last line of the test switches the
        // chat login back to the buyer.
        Chat.as("kefu_01", "kefu");
        EMMessage got = EMChatManager.getInstance().getConversation("u1").getLastMessage();
        assertEquals("订单什么时候交车", ((TextMessageBody) got.getBody()).getMessage());
        assertEquals("order_list", got.getStringAttribute("op_type", ""));
        assertEquals("张伟", got.getStringAttribute("user_name", ""));
        assertEquals("buy", got.getStringAttribute("app_name", ""));
        Chat.as("u1", UserInfoManager.getEASE_PASSWORD());
    }

    @Test
    public void carDetailTypeSendsTheViewingCarLineAndPlainTypeSendsNothing() throws Exception {
        Harness.backend();
        FragmentActivity main = Chat.open("13800138000", "123456");
        // With CAR_DETAIL and car id 101, opening the chat also puts a text line naming the car
        // into the service conversation, and stores 101 as that message's ext_val attribute.
        ChatUtils.getCusSvrInfo(main, "test", ChatUtils.OP_TYPE.CAR_DETAIL, "101");
        started(main);
        EMMessage line = EMChatManager.getInstance().getConversation("kefu_01").getLastMessage();
        assertEquals("客户当前查看车源ID [101]", ((TextMessageBody) line.getBody()).getMessage());
        assertEquals("101", line.getStringAttribute("ext_val", ""));

        // The conversation is deleted first so the second, untyped call can be shown to add no
        // message. Its ext field is then only the comma, meaning an empty tag joined to the
        // separator.
        EMChatManager.getInstance().deleteConversation("kefu_01");
        ChatUtils.getCusSvrInfo(main, "test");
        started(main);
        assertEquals(null, EMChatManager.getInstance().getConversation("kefu_01").getLastMessage());
        assertEquals(",", EMChatManager.getInstance().getConversation("kefu_01").getExtField());
    }
}
