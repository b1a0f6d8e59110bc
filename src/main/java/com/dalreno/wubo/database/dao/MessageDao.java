/*
 * Wraps the OrmLite DAO for MessageBean with insert, delete, query and update helpers, most of
 * them keyed on a map of column name to value. Every method catches SQLException and only logs it,
 * so a failure shows up as nothing written or a null list rather than as an exception. The query
 * methods pass their rows through turnList, which reverses their order and turns an empty result
 * into null, so callers must check for null.
 */
package com.dalreno.wubo.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.dalreno.wubo.database.DatabaseHelper;
import com.dalreno.wubo.database.bean.MessageBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDao {
    private Context context;

    /**
     * Filled once by initDao from the shared helper; if that lookup fails in the constructor it
     * stays null.
     */
    Dao<MessageBean, Integer> dao;
    public MessageDao(Context context) {

        this.context = context;
        try {
            initDao();
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    /**
     * Fetches the DAO only while the field is null, so repeated calls reuse the one already
     * obtained.
     */
    public void initDao() throws SQLException {
        if (dao==null)
            dao = DatabaseHelper.getHelper(context).getDao(MessageBean.class);

    }

    public void add(MessageBean bean){
        try {
            dao.create(bean); // 插入对象
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    /**
     * Finds every row whose date column equals the given string and then deletes all of them in
     * one batch call.
     */
    public void deleteByDate(String date) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        try {
            // The Args variant binds each map value as a select argument rather than writing it
            // into the SQL text.
            List<MessageBean> beans = dao.queryForFieldValuesArgs(map);
            dao.delete(beans);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    public void deleteByuiid(int uiid) {
        Map<String, Object> map = new HashMap<>();
        // The userName column is matched against the numeric id, the same key getDataByUserId and
        // PosHistoryDao use.
        map.put("userName", uiid);
        try {
            List<MessageBean> messages = dao.queryForFieldValuesArgs(map);
            dao.delete(messages);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    /**
     * Returns the user's messages in the reverse of the order the database returns them, or null
     * when there are none or the query fails.
     */
    public List<MessageBean> getDataByUserId(int userId) {
        List<MessageBean> messageList = null;
        List<MessageBean> messages;

        try {
            Map<String, Object> map = new HashMap<>();
            map.put("userName", userId); // 根据条件查询 Map<String,Object>存放查询条件，字段名-字段值
            messages = dao.queryForFieldValues(map);
            messageList = turnList(messages);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
        return messageList;
    }
    /**
     * Each map entry becomes an equality condition on that column, all joined with AND; the result
     * is reversed the same way as getDataByUserId.
     */
    public List<MessageBean> getDataByKV(Map<String, Object> map) {
        List<MessageBean> messageList = null;
        List<MessageBean> messages;

        try {
            messages = dao.queryForFieldValues(map); // 根据条件查询 Map<String,Object>存放查询条件，字段名-字段值
            messageList = turnList(messages);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
        return messageList;
    }

    public void deleteByList(List<MessageBean> messages) {
        try {
            dao.delete(messages);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }

    /**
     * Logs every row before reversing, then returns null for an empty table.
     */
    public List<MessageBean> getAll(){
        List<MessageBean> messageList = null;
        List<MessageBean> messages;
        try {
            messages = dao.queryForAll();
            if (messages!=null && messages.size()>0){
                for (int i=0;i<messages.size();i++){
                    Log.e("ramon",messages.get(i).toString());
                }
            }
            messageList = turnList(messages);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
        return messageList;
    }
    /**
     * The update matches the row by the bean's id field and overwrites its stored columns with the
     * bean's values.
     */
    public void modByUser(int uiid,MessageBean bean){
        try {
            dao.update(bean);
        } catch (SQLException e) {
            Log.e("ramon",e.toString());
        }
    }


    /**
     * Builds a new list by inserting each element at the front, so [A, B, C] becomes [A], then [B,
     * A], then [C, B, A]; null or empty input gives null, not an empty list.
     */
    public List<MessageBean> turnList(List<MessageBean> list){
        List<MessageBean> reversed = null;
        if (list!=null&&list.size() > 0) {
            reversed = new ArrayList<MessageBean>();
            for (int i = 0; i < list.size(); i++) {
                reversed.add(0, list.get(i));
            }
        }
        return reversed;
    }
}
