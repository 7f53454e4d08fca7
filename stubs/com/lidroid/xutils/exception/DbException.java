// Stand-in for the xUtils 2.x ORM (com.lidroid.xutils): the checked error of the local DbUtils replacement.
package com.lidroid.xutils.exception;

/**
 * 数据库操作失败。
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
