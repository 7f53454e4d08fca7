package com.ralvilia.buyers.chat;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.main.IndexFragment;

/** Test helpers of the chat area: the login through the app, and the chat service used as the other party's client would. */
final class Chat {
    private Chat() {
    }

    /** MainAct → index → tab_4 (asks for the login) → password login → the personal centre. */
    static FragmentActivity open(String mobile, String password) throws Exception {
        FragmentActivity main = Harness.start();
        main.findViewById(R.id.tab_4).performClick();
        Harness.logIn(main, mobile, password);
        assertTrue(Harness.until(() -> Harness.top(main) instanceof IndexFragment && UserInfoManager.getEASESTATE()));
        return main;
    }

    /** Switches the chat service's current account (the stand-in logs in synchronously). */
    static void as(String easeName, String easePassword) {
        EMChatManager.getInstance().login(easeName, easePassword, null);
    }

    /** Sends a text as the chat service's current account, as another client would. */
    static void send(String to, String text, boolean group) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        m.setReceipt(to);
        if (group) m.setChatType(EMMessage.ChatType.GroupChat);
        EMChatManager.getInstance().sendMessage(m, null);
    }

    /** The visible view under root showing exactly this text. */
    static View text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = text(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
