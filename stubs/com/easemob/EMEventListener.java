// Stand-in for the Easemob chat SDK 2.x: the listener of chat events (only new messages are sent).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
