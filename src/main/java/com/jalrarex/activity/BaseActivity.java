/*
 * Base for the app's activities, adding a VIP check against the stored expiry time.
 */
package com.jalrarex.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.jalrarex.utils.SharedPreUtil;

public class BaseActivity extends AppCompatActivity {

    /**
     * @return VIP到期时间（秒）是否还在将来
     */
    public boolean isVip(Context context) {
        // The stored expiry is in seconds, so the current time is divided by 1000. A missing key
        // gives 0, which is never in the future. A stored value that is not a whole number makes
        // parseLong throw.
        long vipTime = Long.parseLong(SharedPreUtil.getString("vip_endtime", "0"));
        return vipTime > System.currentTimeMillis() / 1000;
    }
}
