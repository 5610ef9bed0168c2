/*
 * Shows the signed-in user's purchase records in a scrolling list, loaded from the server and
 * reloadable by pull-to-refresh. onCreate sets up the title bar, then the list and refresh views,
 * then starts the first request. Both the first load and every refresh go through initData. Its
 * callbacks always stop the spinner and clear isRefresh. A successful response refills mList in
 * place before the adapter is told to redraw.
 */
package com.jalrarex.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrarex.R;
import com.jalrarex.adapter.BuyRecordAdapter;
import com.jalrarex.model.BuyRecord;
import com.jalrarex.utils.L;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordsActivity extends BaseActivity implements View.OnClickListener {
    private BuyRecordAdapter mAdapter;
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled, never
     * reassigned.
     */
    private List<BuyRecord> mList = new ArrayList<>();
    private RecyclerView view_recycler;
    private SwipeRefreshLayout view_refresh;
    /**
     * Checked by the refresh listener before starting a request; both request callbacks set it
     * back to false.
     */
    private boolean isRefresh = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_buy_records);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initTitle();
        // initView must run before initData, because the request callbacks use view_refresh and
        // mAdapter.
        initView();
        initData();
    }

    private void initView() {
        view_recycler = (RecyclerView) findViewById(R.id.view_recycler);
        view_refresh = (SwipeRefreshLayout) findViewById(R.id.view_refresh);
        view_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only starts a new request while isRefresh is false.
                if (!isRefresh) {
                    view_refresh.setRefreshing(true);
                    initData();
                }
            }
        });
        // Shows the spinner at once for the initial load that onCreate starts right after this
        // method.
        view_refresh.setRefreshing(true);
        mAdapter = new BuyRecordAdapter(this, mList);
        view_recycler.setAdapter(mAdapter);
        view_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.title)).setText("购买记录");
        findViewById(R.id.left).setOnClickListener(this);
    }
    // 购买记录
    private void initData() {
        // Asks for page 1 with up to 50 records for the user id kept in shared preferences,
        // sending an empty id if none is saved.
        OkHttpUtils.post().url("http://api.example/shua/index.php/App/Credit/index.html")
        .addParams("pageNo", "1")
        .addParams("pageSize", "50")
        .addParams("user_id", SharedPreUtil.getString("id", ""))
        .addParams("gain_type", "10")
        .build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e("购买记录error:" + e.toString());
                ToastUtils.show("连接服务器失败");
                view_refresh.setRefreshing(false);
                isRefresh = false;
            }

            @Override
            public void onResponse(String response, int id) {
                L.e("购买记录：" + response);
                // The spinner is stopped before parsing, so a JSON failure below cannot leave it
                // spinning.
                view_refresh.setRefreshing(false);
                isRefresh = false;
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 400 is treated as carrying the record list; any other code shows
                    // the server's msg field as a toast.
                    if (json.optInt("code") == 400) {
                        List<BuyRecord> list = new Gson().fromJson(json.optString("data"), new TypeToken<List<BuyRecord>>() {}.getType());
                        // The list is cleared even when data parses to null, so such a response
                        // empties the screen instead of keeping old rows.
                        mList.clear();
                        if (list != null) {
                            mList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the list and screen keep their previous
                    // contents.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is registered with this listener, and it closes the
        // screen.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }
}
