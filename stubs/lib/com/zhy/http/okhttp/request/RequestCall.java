/*
 * Stand-in for the okhttputils library: runs one request on OkHttp 3 and hands the answer to the
 * callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * A null callback throws here once the answer arrives; the real okhttputils replaces null with
     * a do-nothing default callback.
     */
    public void execute(final StringCallback callback) {
        final Call call = OkHttpUtils.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body = null;
                IOException failure = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, code " + response.code());
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final String text = body;
                final IOException error = failure;
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(call, error, 0);
                        } else {
                            callback.onResponse(text, 0);
                        }
                    }
                });
            }
        });
    }
}
