/*
 * Lets the user submit a written appeal for the order passed in as the "data" extra. commit
 * rejects empty text and text containing emoji. It then sends the order's fields and the text
 * through OrderReqImp. On success it returns RESULT_OK with the order number and closes. On
 * failure it shows the server's message.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.BaseOrderBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.util.StringUtils;

import java.util.TreeMap;

/**
 * Description : 申诉界面
 */
public class Appeal extends BaseActivity {
    private BaseOrderBean data;

    private TreeMap<Integer, String> common;
    private TreeMap<Integer, String> rent;
    private TreeMap<Integer, String> subscribe;

    private int type = -1;
    private int orderType;

    private TextView btn;
    private EditText et_content;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_appeal);
    }

    @Override
    protected void find() {
        btn = (TextView) findViewById(R.id.btn);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void init() {
        // The extra must be present, because commit reads data's fields without a null check.
        data = (BaseOrderBean) getIntent().getSerializableExtra("data");

    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * 提交申诉的信息
     */
    private void commit() {
        String content = et_content.getText().toString();
        // An empty entry and an emoji each stop the request with their own toast; nothing is sent.
        if (TextUtils.isEmpty(content)){
            Toast.makeText(this,"请输入你要反馈的信息", Toast.LENGTH_SHORT).show();
        }else if (StringUtils.containsEmoji(content)){
            Toast.makeText(this,"不能输入emoji表情", Toast.LENGTH_SHORT).show();
        }else {
            // Numeric fields become strings by concatenation with "". The final argument is passed
            // as null.
            OrderReqImp.getInstance().reqUserMoneyBack(data.getPi_id() + "", data.getMoney() + "", data.getMy_order(), data.getCar_code(), data.getOrder_type() + "", data.getArea_code(), "7", content,new HttpManager.OnSuccessListener() {
                @Override
                public void onSuccess(String json) {
                    Toast.makeText(Appeal.this,"申诉成功", Toast.LENGTH_SHORT).show();
                    Intent result = new Intent();
                    // Under "rent_order_id", tells the caller which order was appealed.
                    result.putExtra("rent_order_id",data.getMy_order());
                    setResult(RESULT_OK,result);
                    finish();
                }
            }, new HttpManager.OnFailListener() {
                @Override
                public void onFail(String errormsg) {
                    Toast.makeText(Appeal.this,errormsg, Toast.LENGTH_SHORT).show();
                }
            },null);
        }
    }

    /**
     * 检查是否有选中
     */
    private boolean check(){
        if (type == -1){
            return false;
        }else {
            return true;
        }
    }

    public void back(View v){
        finish();
    }
}
