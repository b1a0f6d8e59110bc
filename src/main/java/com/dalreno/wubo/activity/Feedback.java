/*
 * Lets the user send a text message to the server, and offers a button that opens the phone dialer
 * with a fixed number. Submitting checks that the text is neither empty nor contains emoji before
 * sending the request. The activity implements the success callback itself, so any successful
 * response shows a toast and closes the screen.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.StringUtils;
import com.dalreno.wubo.util.Utils;

/**
 * 反馈
 */
public class Feedback extends BaseActivity implements HttpManager.OnSuccessListener {

    private EditText feedback_msg;
    private TextView btn;


    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void find() {
        feedback_msg = (EditText) findViewById(R.id.feedback_msg);
        btn = (TextView) findViewById(R.id.btn);

    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    /**
     * Empty text is checked first, then emoji. Only text that passes both checks is sent, and
     * failures only show a toast.
     */
    private void commit() {
        String content = feedback_msg.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(Feedback.this, "请输入你要反馈的信息", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.containsEmoji(content)){
            Toast.makeText(Feedback.this, "不能输入emoji表情", Toast.LENGTH_SHORT).show();
        }else {
            UserReqImp.getInstance().reqFeedback(content,this,null,null);
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onSuccess(String response) {
        Utils.toast(this,"反馈成功");
        finish();
    }

    public void phone(View view) {
        // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55501234"));
        startActivity(intent);
    }
}
