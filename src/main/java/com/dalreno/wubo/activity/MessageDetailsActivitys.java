/*
 * Shows the title and body of one message, taken from the serializable bean extra that
 * MessageCenter puts in the intent.
 */
package com.dalreno.wubo.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.database.bean.MessageBean;

public class MessageDetailsActivitys extends BaseActivity {


    TextView title,content;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_message_details_activitys);
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void find() {
        title= (TextView) findViewById(R.id.message_det_title);
        content= (TextView) findViewById(R.id.message_det_content);
    }

    @Override
    protected void init() {
        // The bean extra is required, since it is dereferenced without a null check. The Log line
        // writes its toString under the devtag tag at error level.
        MessageBean bean=(MessageBean)getIntent().getSerializableExtra("bean");
        Log.e("devtag","MDA: "+bean.toString());
        title.setText(bean.getTitle());
        content.setText(bean.getMessage());
    }

    @Override
    protected void setListener() {

    }
}
