/*
 * Keeps a per-user search history as PosHistoryBean rows. Adding an entry whose name already
 * exists for the same user only refreshes that row's timestamp instead of inserting a duplicate.
 * getDataByUserId then returns a user's entries newest first by that time column. Errors are
 * logged and swallowed, so a failed query returns null.
 */
package com.dalreno.wubo.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.dalreno.wubo.database.DatabaseHelper;
import com.dalreno.wubo.database.bean.PosHistoryBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosHistoryDao {
    private Context context;

    Dao<PosHistoryBean, Integer> dao;
    public PosHistoryDao(Context context) {

        this.context = context;
        try {
            initDao();
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    public void initDao() throws SQLException {
        if (dao==null)
            dao = DatabaseHelper.getHelper(context).getDao(PosHistoryBean.class);

    }

    /**
     * The duplicate check pairs the name column with userName, which holds the bean's ui_id.
     */
    public void add(PosHistoryBean bean){
        try {
            // 查询数据是否已经存在，存在则进行更新时间
            List<PosHistoryBean> data = dao.queryBuilder().where().eq("name", bean.getName()).and().eq("userName",bean.getUi_id()).query();
            if (data==null || data.size()==0){
                // 插入新数据
                bean.setTime(System.currentTimeMillis());
                dao.create(bean); // 插入对象
            }else{
                // Only the first matching row is refreshed, and it is the stored row, not the
                // passed bean, that gets the new time, so the caller's bean is left without a time
                // or id.
                updateTime(data.get(0));
            }

        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    /**
     * The bean must carry the id of an existing row, because update matches on that id; the time
     * is the current epoch milliseconds.
     */
    public void updateTime(PosHistoryBean bean){
        // 更新时间
        bean.setTime(System.currentTimeMillis());
        try {
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByuiid(int uiid) {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", uiid);
        try {
            List<PosHistoryBean> histories = dao.queryForFieldValuesArgs(map);
            dao.delete(histories);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    public List<PosHistoryBean> getDataByUserId(int userId) {
        List<PosHistoryBean> historyList = null;

        try {
            // orderBy with false sorts time descending, so the most recently added or re-added
            // entry comes first; no matching rows gives an empty list, an error gives null.
            historyList = dao.queryBuilder().orderBy("time",false).where().eq("userName",userId).query(); // Builder 将查询条件串连后查询
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
        return historyList;
    }

    public void delDataById(int id){
        // 根据id删除
        try {
            // Deletes by primary key; an id that matches no row deletes nothing.
            dao.deleteById(id);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }
    public void deleteByList(List<PosHistoryBean> histories) {
        try {
            dao.delete(histories);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

}
