/*
 * Lists the logged-in user's stored push messages from MessageDao in a RecyclerView. It supports
 * pull-to-refresh, swipe delete, clear all, and tap to open details. Opening the screen clears the
 * isMessage flag. After each change the list is queried again by ui_id: a non-empty result goes
 * into the existing adapter, while an empty result after a non-empty list rebuilds the adapter.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.NormalRecyclerViewAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.database.dao.MessageDao;
import com.dalreno.wubo.dialog.utils.ToastUtils;

import java.util.List;

public class MessageCenter extends BaseActivity implements NormalRecyclerViewAdapter.IonSlidingViewClickListener{

    private RecyclerView recyclerView;
    private SwipeRefreshLayout fresher;
    public NormalRecyclerViewAdapter adapter;
    public List<MessageBean> data;
    MessageDao dao;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_message_center);
    }

    @Override
    protected void find() {
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        fresher= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    protected void init() {
        MyApplication.editor.putBoolean("isMessage",false).commit();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        initList();
        fresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fresh();
                // The refresh indicator is turned off as soon as fresh() returns.
                fresher.setRefreshing(false);
            }
        });
    }

    public void initList() {
        dao=new MessageDao(this);
        // Requires a logged-in user, because the query dereferences getLoginBean() and its data.
        data= dao.getDataByUserId(MyApplication.application.getLoginBean().getData().getUi_id());
        adapter=new NormalRecyclerViewAdapter(this, data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * oldSize is read before data is replaced. If the new result is null or empty while rows
     * existed before, setData is skipped and reloadData rebuilds the adapter. For example, going
     * from 3 rows to 0 rebuilds, while 0 to 0 does nothing.
     */
    public void fresh(){
        int oldSize=0;
        if(data!=null){
            oldSize=data.size();
        }
        data= dao.getDataByUserId(MyApplication.application.getLoginBean().getData().getUi_id());
        if (data != null&&data.size()!=0) {
                adapter.setData(data);

        }else if(oldSize>0){
            reloadData();
        }

    }

    @Override
    protected void setListener() {

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onItemClick(View view, int position, MessageBean bean) {
        Intent intent =new Intent(this,MessageDetailsActivitys.class);
        intent.putExtra("bean",bean);
        startActivity(intent);
        // The detail screen receives the bean before it is marked read. The read flag is then
        // saved by id.
        bean.setRead(true);
        dao.modByUser(bean.getId(),bean);
    }

    public void clear(View view) {
        if(data!=null&&data.size()>0){
            // Deletes only the rows currently held in data, then re-queries.
            dao.deleteByList(data);
            fresh();
        }else{
            ToastUtils.ToastMessage(this,"暂无通知");
        }


    }

    @Override
    public void onDeleteBtnClick(View view, int position) {
        MessageBean bean=data.get(position);
        // Deletion is keyed on the bean's date value rather than its id.
        dao.deleteByDate(bean.getDate());
        fresh();
    }
    public void reloadData(){
        data= dao.getDataByUserId(MyApplication.application.getLoginBean().getData().getUi_id());
        adapter=new NormalRecyclerViewAdapter(this, data);
        recyclerView.setAdapter(adapter);
    }
}
