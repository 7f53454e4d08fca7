/*
 * Process-wide holder of the application Context that opens the local xUtils database file
 * buyers.db whenever getDB is called.
 */
package com.ralvilia.buyers.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 本地数据库（xUtils）管理：浏览记录、搜索记录、聊天缓存、草稿等。
 */
public class DBManager {
    private static final String DB_NAME = "buyers.db";
    private static DBManager instance;
    private Context context;

    private DBManager(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context rather than the caller's context, so passing an Activity does
     * not keep that Activity alive. The instance is replaced only when the application context
     * differs from the stored one.
     */
    public static synchronized DBManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new DBManager(appContext);
        }
        return instance;
    }

    /**
     * DbUtils.create 对同一数据库文件返回同一个实例。
     */
    public DbUtils getDB() {
        return DbUtils.create(context, DB_NAME);
    }
}
