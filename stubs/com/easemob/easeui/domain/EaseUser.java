// Stand-in for the Easemob EaseUI kit 2.x: a chat user's profile (nick, avatar URL), stored by the app
// through the local xUtils stand-in (table from these fields, key _id).
package com.easemob.easeui.domain;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 聊天用户资料。
 */
public class EaseUser {

    @Id
    private int _id;
    private String username;
    private String nick;
    private String avatar;

    /** 供数据库读取时创建对象 */
    private EaseUser() {
    }

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
