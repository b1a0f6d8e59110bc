/*
 * Gives the app read access to a bundled SQLite database of provinces and cities. The first time
 * it opens, the raw resource is copied into the app's data directory. Later opens reuse that file.
 * All methods share one static handle. getProvince and getCity open that handle lazily when it is
 * null or closed, run one query, and turn each row into a bean in a list.
 */
package com.dalreno.wubo.view.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.CityBean;
import com.dalreno.wubo.bean.ProvinceBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 内置数据库操作
 */

public class DBUtil {
    /**
     * Copy chunk size in bytes. A 1,000,000-byte resource takes at least three reads, and more if
     * a read returns fewer bytes.
     */
    private static final int BUFFER_SIZE = 400000;
    public static final String PACKAGE_NAME = "com.dalreno.wubo";
    public static final String DB_NAME = "areacode.db"; // 保存的数据库文件名
    /**
     * Stays null until the first successful open, and becomes null again if opening fails.
     */
    public static SQLiteDatabase database;

    /**
     * Reopens only when the handle is missing or closed, so repeated calls while it is open keep
     * one connection.
     */
    public static void  openDatabase(){
        if (database == null || !database.isOpen()) {
            database=openDatabase(MyApplication.application.getApplicationInfo().dataDir + "/" + DB_NAME);// 在手机里存放数据库的位置
        }
    }
    /**
     * Catches only the IO exceptions from copying; in that case it logs and returns null.
     */
    private static SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        try{
            // An existing file is opened as is and never overwritten, even if the raw resource
            // differs.
            if (!(new File(dbfile).exists())){//判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                InputStream is = MyApplication.application.getResources().openRawResource(R.raw.areacode);//欲导入的数据库
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer=new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, so a result of zero or less ends the loop.
                // Writing only count bytes keeps the last partial chunk from being padded.
                while((count = is.read(buffer)) > 0){
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        }catch(FileNotFoundException e){
            Log.e("Database", "File not found");
            e.printStackTrace();
        }catch(IOException e){
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return database;
    }
    public static void closeDatabase(){
        // The field keeps the closed handle, and the getters reopen it through the isOpen check.
        if (database != null)
            database.close();// 关闭数据库
    }

    /**
     * Returns every hat_province row, or an empty list when the table has none. It returns null
     * only if the cursor is null.
     */
    @Nullable
    public static ArrayList<ProvinceBean> getProvince(){
        ArrayList<ProvinceBean> provinceBeans = null;
        // 查询SQLite数据库

        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        Cursor cur = database.rawQuery("SELECT id, provinceID,province FROM hat_province",null);
        if (cur != null) {
            int count = cur.getCount();//查询的记录数

            // Presizing to the row count avoids regrowth while filling the list.
            provinceBeans = new ArrayList<>(count);

            // moveToFirst is false on an empty result, leaving the list empty.
            if (cur.moveToFirst()) {//查询到数据
                do {

                    // Columns are looked up by name, so their order in the SELECT does not matter.
                    int id = cur.getInt(cur.getColumnIndex("id"));
                    String provinceID = cur.getString(cur.getColumnIndex("provinceID"));
                    String province = cur.getString(cur.getColumnIndex("province"));

                    ProvinceBean provinceBean = new ProvinceBean();
                    provinceBean.setId(id);
                    provinceBean.setProvince(province);
                    provinceBean.setProvinceID(provinceID);
                    provinceBeans.add(provinceBean);
                } while (cur.moveToNext());
            }
            // Only the cursor is closed; the shared database stays open for later queries.
            cur.close();
        }
        return provinceBeans;
    }
    @Nullable
    public static ArrayList<CityBean> getCity(String areacode){
        ArrayList<CityBean> cityBeans = null;
        // 查询SQLite数据库
        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        Cursor cur = database.rawQuery("SELECT id, cityID,city,father FROM hat_city WHERE father = ?",new String[]{String.valueOf(areacode)});
        if (cur != null) {
            int count = cur.getCount();//查询的记录数

            cityBeans = new ArrayList<>(count);

            if (cur.moveToFirst()) {//查询到数据
                do {

                    int id = cur.getInt(cur.getColumnIndex("id"));
                    String cityID = cur.getString(cur.getColumnIndex("cityID"));
                    String city = cur.getString(cur.getColumnIndex("city"));
                    String father = cur.getString(cur.getColumnIndex("father"));

                    CityBean cityBean = new CityBean();
                    cityBean.setId(id);
                    cityBean.setCityID(cityID);
                    cityBean.setCity(city);
                    cityBean.setFather(father);
                    cityBeans.add(cityBean);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return cityBeans;
    }
}
