/*
 * Keeps saved accounts in one SQLite table keyed by ucid, behind a singleton whose data methods
 * are synchronized. insertUser upserts a row and stamps login_time, so getAllUserInfo, which sorts
 * by that time, lists the account first. updateToken, userOffline and deleteUser change rows by
 * ucid. deleteUser also remembers the removed ucid in memory until that account is inserted again
 * or a new instance is made.
 */
package com.zenvono.pay.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的登录账号（SQLite），按最近登录排序，最近的在前
 */
public class UserDao {
    private static final String TAG = "UserDao";
    private static final String DB_NAME = "zenvono_users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "users";

    private static UserDao instance;
    private final Context appContext;
    private final DbHelper helper;
    /**
     * 最近一次从账号列表删除的账号 ucid，没有时为空串
     */
    private String removeUserId = "";

    private UserDao(Context context) {
        // The singleton holds the application context rather than the caller's activity, so it
        // does not keep a finished activity alive.
        appContext = context.getApplicationContext();
        helper = new DbHelper(appContext);
    }

    public static synchronized UserDao getInstance(Context context) {
        // 应用（Context）变了就重新打开
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            // A new instance starts with removeUserId empty, so a remembered removal is lost when
            // the context changes.
            instance = new UserDao(context);
        }
        return instance;
    }

    /**
     * 全部保存的账号，最近登录的在前；没有时返回空列表
     */
    public synchronized List<UserInfo> getAllUserInfo() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        // Ties on login_time are broken by rowid, newest first. A replaced row gets a new rowid,
        // so the most recent upsert wins a tie.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT ucid, openid, username, mobile, token, nickname, status FROM " + TABLE
                        + " ORDER BY login_time DESC, rowid DESC", null);
        try {
            while (cursor.moveToNext()) {
                UserInfo info = new UserInfo();
                info.ucid = cursor.getString(0);
                info.openId = cursor.getString(1);
                info.username = cursor.getString(2);
                info.mobile = cursor.getString(3);
                info.token = cursor.getString(4);
                info.setNickname(cursor.getString(5));
                // Every insert writes status 1, so a 0 read here can only come from userOffline.
                info.setStatus(cursor.getInt(6));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 按 ucid 保存或更新账号，并把它排到最前
     */
    public synchronized void insertUser(UserInfo userInfo) {
        // ucid is the primary key, so an account without one cannot be stored and is ignored.
        if (userInfo == null || userInfo.ucid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ucid", userInfo.ucid);
        values.put("openid", userInfo.openId);
        values.put("username", userInfo.username);
        values.put("mobile", userInfo.mobile);
        values.put("token", userInfo.token);
        values.put("nickname", userInfo.getNickname());
        // Saving always marks the account online and makes it the most recent login.
        values.put("status", 1);
        values.put("login_time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes any row with the same ucid and inserts this one. Every column
        // is therefore overwritten, including with a null token or nickname.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Saving an account that was just deleted clears the remembered removal.
        if (userInfo.ucid.equals(removeUserId)) {
            removeUserId = "";
        }
        LogUtil.e(TAG, "保存账号：" + userInfo.username);
    }

    /**
     * Changes only the token. An unknown ucid updates no row and raises no error.
     */
    public synchronized void updateToken(String ucid, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        helper.getWritableDatabase().update(TABLE, values, "ucid = ?", new String[]{ucid});
    }

    /**
     * 账号下线（切换账号）
     */
    public synchronized void userOffline(String ucid) {
        if (ucid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 0);
        helper.getWritableDatabase().update(TABLE, values, "ucid = ?", new String[]{ucid});
    }

    /**
     * 从本机删除账号，并记下它的 ucid
     */
    public synchronized void deleteUser(String ucid) {
        if (ucid == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, "ucid = ?", new String[]{ucid});
        // The ucid is remembered even when no row matched the delete.
        removeUserId = ucid;
    }

    public String getRemoveUserId() {
        return removeUserId;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (ucid TEXT PRIMARY KEY, openid TEXT, username TEXT, mobile TEXT,"
                    + " token TEXT, nickname TEXT, status INTEGER DEFAULT 0, login_time INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops every saved account and recreates an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
