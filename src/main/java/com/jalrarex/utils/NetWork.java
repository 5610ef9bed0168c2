/*
 * Static network calls that keep the stored user in step with the server. login posts the stored
 * id, empty on first run. On code 4000 it saves id, score and VIP expiry, then posts LoginOkEvent.
 * addGold posts the uid and a type, shows the server message, and always posts LoginEvent. App
 * answers that event with login, which ends in LoginOkEvent for the pages. SharedPreUtil.init must
 * have run before either call.
 */
package com.jalrarex.utils;

import com.jalrarex.event.LoginEvent;
import com.jalrarex.event.LoginOkEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 登录与赠送积分
 */
public class NetWork {

    /**
     * 登录：本地没有ID时服务器新建用户；保存ID、积分、VIP到期时间后发出 LoginOkEvent
     */
    public static void login() {
        OkHttpUtils.post()
                .url("http://app.example/shua/index.php/App/User/login")
                .addParams("id", SharedPreUtil.getString("id", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged: no toast, no event, and the stored values stay.
                L.e("登录error:" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                L.e("登录：" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 4000) {
                        // The keys are written in order with methods that throw when a key is
                        // missing. A missing later key therefore leaves earlier keys saved and
                        // posts no LoginOkEvent.
                        JSONObject data = json.getJSONObject("data");
                        SharedPreUtil.setString("id", data.getString("id"));
                        SharedPreUtil.setInt("total_score_new", data.getInt("total_score_new"));
                        // The expiry is kept as a string of seconds; BaseActivity.isVip parses it.
                        SharedPreUtil.setString("vip_endtime", data.getString("vip_endtime"));
                        // Posted only after all three keys are saved, so subscribers read fresh
                        // values.
                        EventBus.getDefault().post(new LoginOkEvent());
                    } else {
                        // Any other code only shows the server message; nothing is saved.
                        ToastUtils.show(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 领取赠送积分（每天一次），显示服务器的提示并刷新积分
     */
    public static void addGold(int type) {
        OkHttpUtils.post()
                .url("http://app.example/shua/index.php/App/User/addGold")
                .addParams("uid", SharedPreUtil.getString("id", ""))
                .addParams("type", "" + type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e("赠送积分error:" + e.toString());
                ToastUtils.show("连接服务器失败");
            }

            @Override
            public void onResponse(String response, int id) {
                L.e("赠送积分：" + response);
                try {
                    // The message is shown whatever the result code.
                    ToastUtils.show(new JSONObject(response).optString("msg"));
                    // Posted even when the server refuses, so a re-login always follows.
                    EventBus.getDefault().post(new LoginEvent());
                } catch (JSONException e) {
                    // A body that is not JSON shows nothing and posts no event.
                    e.printStackTrace();
                }
            }
        });
    }
}
