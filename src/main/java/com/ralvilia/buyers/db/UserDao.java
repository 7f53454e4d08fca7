/*
 * Persists the chat contact list into the shared local database by replacing every stored User
 * row.
 */
package com.ralvilia.buyers.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.ralvilia.buyers.model.chat.User;

import java.util.List;

/**
 * 聊天联系人的本地存储。
 */
public class UserDao {
    private Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    /**
     * 用 users 替换已保存的联系人列表。
     */
    public void saveContactList(List<User> users) {
        DbUtils db = DBManager.getInstance(context).getDB();
        try {
            // deleteAll runs before saveAll, so a DbException from saveAll leaves the table empty.
            // The exception is only printed and never rethrown.
            db.deleteAll(User.class);
            db.saveAll(users);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
