/*
 * Opens one shared SQLite database through OrmLite, creating the message and search-history tables
 * on a fresh install and adding a time column to the history table when an older install is
 * upgraded. Callers obtain the single helper from getHelper and then ask it for per-entity DAOs,
 * as the DAO classes here do in their initDao methods.
 */
package com.dalreno.wubo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.database.bean.PosHistoryBean;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "wbo_message.db";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Version 3 is stored with the database, and Android calls onUpgrade when an existing file
        // carries a lower version.
        super(context, DATABASE_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // A failure here is only logged, so the app keeps running without the table and later
            // DAO calls on it will fail.
            TableUtils.createTable(connectionSource, MessageBean.class);
            TableUtils.createTable(connectionSource, PosHistoryBean.class);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldV, int newV) {

        // The test looks only at the target version, so every upgrade to 3 or later issues the
        // ALTER whatever oldV is; an SQL error is logged and ignored.
        if (newV>2){
            // 版本升级 修改字段
            try {
                getDao(PosHistoryBean.class).executeRaw("ALTER TABLE `tb_his_search` ADD COLUMN time INTEGER;");
            } catch (SQLException e) {
                Log.e("ramon",e.toString());
            }
        }
    }

    /**
     * Creates the helper lazily on first call and hands every later caller the same object; the
     * Context from that first call is the one kept, and later contexts are ignored.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }
}
