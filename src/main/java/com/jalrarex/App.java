/*
 * Sets up shared preferences and toasts, then logs in once at start and again each time a
 * LoginEvent arrives, so the stored user data is fetched afresh after any score change.
 */
package com.jalrarex;

import android.app.Application;

import com.jalrarex.event.LoginEvent;
import com.jalrarex.utils.NetWork;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Both must be set up before NetWork.login, whose callback writes preferences and may show
        // a toast.
        SharedPreUtil.init(this);
        ToastUtils.init(this);
        EventBus.getDefault().register(this);
        NetWork.login();
    }

    /**
     * 积分变化后重新登录，登录成功后各页面收到 LoginOkEvent 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(LoginEvent event) {
        NetWork.login();
    }
}
