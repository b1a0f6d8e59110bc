/*
 * Turns a JPush custom message into a stored MessageBean for the signed-in user and then tells the
 * rest of the app about it. onReceive checks the action and reads the user id from MyApplication's
 * login state. It builds the bean from the intent extras and parses the optional JSON extra. It
 * then saves the bean through MessageDao, sets the shared "isMessage" preference and posts the
 * bean on the default EventBus, in that order.
 */
package com.dalreno.wubo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.database.dao.MessageDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * Custom push messages: EXTRA_TITLE and EXTRA_MESSAGE are the text, EXTRA_EXTRA is
 * {"type":int, "data":{order}} (2 rent order, 3 parking order, 5/6 coupon notice). The message is
 * kept for the logged-in user, the unread flag isMessage is set and the bean is posted on EventBus.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only custom messages are handled; a broadcast with any other action is ignored.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        LoginBean loginBean = MyApplication.application.getLoginBean();
        // With nobody logged in there is no ui_id to file the message under, so the message is
        // dropped rather than stored.
        if (loginBean == null || loginBean.getData() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        MessageBean bean = new MessageBean();
        bean.setUi_id(loginBean.getData().getUi_id());
        bean.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
        bean.setMessage(bundle.getString(JPushInterface.EXTRA_MESSAGE));
        // The receipt time is stored as epoch milliseconds written as a decimal string.
        bean.setDate(String.valueOf(System.currentTimeMillis()));
        bean.setRead(false);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // When the extra has no "type", the bean keeps its default type. For
        // {"type":2,"data":{...}}, type becomes 2 and the order object is kept as raw JSON text. A
        // null or missing "data" leaves messageJson unset.
        if (extra != null && !extra.isEmpty()) {
            JsonObject json = JsonParser.parseString(extra).getAsJsonObject();
            if (json.has("type")) {
                bean.setType(json.get("type").getAsInt());
            }
            JsonElement data = json.get("data");
            if (data != null && !data.isJsonNull()) {
                bean.setMessageJson(data.toString());
            }
        }
        new MessageDao(context).add(bean);
        // commit writes synchronously, so the flag is saved before the event is posted.
        MyApplication.editor.putBoolean("isMessage", true).commit();
        EventBus.getDefault().post(bean);
    }
}
