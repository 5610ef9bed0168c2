/*
 * Shows a two-column grid of avatar images fetched page by page from a server, and lets the user
 * save a tapped avatar to external storage. getHead posts the current page number, and its
 * callbacks stop the spinner, clear isLoding, replace the list on page 1 and append on later
 * pages; the scroll listener and pull-to-refresh change page and call it again. Tapping an item
 * stores its URL in mIcon and opens the dialog. The dialog's doCancel path checks the storage
 * permission and asks for it when missing; both that path and onRequestPermissionsResult end in
 * saveIcon, which downloads and writes the image on a worker thread and reports back through
 * EventBus.
 */
package com.jalrarex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrarex.R;
import com.jalrarex.adapter.HeadAdapter;
import com.jalrarex.dialog.JiFenDialog;
import com.jalrarex.event.ShowMessageEvent;
import com.jalrarex.model.Head;
import com.jalrarex.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadActivity extends AppCompatActivity implements View.OnClickListener{
    private SwipeRefreshLayout refresh_layout;
    private RecyclerView recyclerView;
    private HeadAdapter mAdapter = null;
    /**
     * The same list object is handed to HeadAdapter, and getHead changes it in place before
     * calling notifyDataSetChanged.
     */
    private List<Head> list = new ArrayList<>();
    private GridLayoutManager mManager;
    /**
     * Server page number, starting at 1. It is raised before a load-more request and lowered again
     * by onError, so a failed page is asked for again on the next scroll.
     */
    private int page = 1;
    /**
     * True while a request is in flight. It starts true because onCreate fires the first request,
     * so a scroll before that reply cannot ask for page 2.
     */
    private boolean isLoding = true;
    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more once scrolling stops within four positions of the end: with 20 items and
            // lastVisibleItem 16, 16 + 4 >= 20 raises page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 4 >= mManager.getItemCount()){
                if (!isLoding) {
                    page++;
                    isLoding = true;
                    getHead();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Updated only while the list moves, so the idle check uses the position from the last
            // scroll movement.
            lastVisibleItem = mManager.findLastVisibleItemPosition();
        }
    };
    private int lastVisibleItem;
    /**
     * Empty until an item is tapped.
     */
    private String mIcon = "";
    private HeadAdapter.OnItemClickListener itemClickListener = new HeadAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, String icon, int position) {
            // Kept in a field because the URL is needed later by the dialog callback and, after a
            // permission prompt, by onRequestPermissionsResult.
            mIcon = icon;
            mDialog.show();
        }
    };
    /**
     * Built once in initView, and its button callbacks go to mClickListener.
     */
    private JiFenDialog mDialog;
    //获取sdcard文件夹路径
    private final String SAVE_PIC_PATH =  Environment.getExternalStorageState()
            .equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard/"; // 保存到SD卡
    //自定义文件夹路径
    private final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/mizao/zone/";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_head);
        // Registered here to receive the ShowMessageEvent posted from the save thread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initTitle();
        initView();
        getHead();
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("头像");
        findViewById(R.id.left).setOnClickListener(this);
    }

    private void initView() {
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Posted rather than called directly, so the spinner is switched on once the layout runs;
        // getHead's callbacks switch it off.
        refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                refresh_layout.setRefreshing(true);
            }
        });
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page 1, which makes onResponse clear the list
                // before adding the new data.
                page = 1;
                isLoding = true;
                getHead();
            }
        });
        // Two columns, so the four-item load-more threshold is about two rows.
        mManager = new GridLayoutManager(this, 2);
        mAdapter = new HeadAdapter(this, list);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(mManager);
        recyclerView.addOnScrollListener(mListener);
        mAdapter.addOnItemClickListener(itemClickListener);
        mDialog = new JiFenDialog(this, "保存图片到本地？", "取消", "确定");
        mDialog.setClicklistener(mClickListener);
    }
    //保存按钮的点击事件
    private JiFenDialog.ClickListenerInterface mClickListener = new JiFenDialog.ClickListenerInterface() {
        @Override
        public void doConfirm() {
            // Only closes the dialog; saving happens in doCancel.
            mDialog.dismiss();
        }
        @Override
        public void doCancel() {
            mDialog.dismiss();
            //6.0以下版本只需在manifest中添加权限即可获取读写权限，但6.0以上版本必须
            //在代码中动态申请权限才行，否则无法对其文件进行读写操作
            int sd = ContextCompat.checkSelfPermission(HeadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // From API 23 the write permission must be granted at runtime. requestPermissions
            // answers later in onRequestPermissionsResult with request code 1, which then calls
            // saveIcon.
            if (Build.VERSION.SDK_INT >=23){
                if (sd != PackageManager.PERMISSION_GRANTED) {
                    String[] mPer=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(HeadActivity.this,mPer,1);
                }else {
                    //存储
                    saveIcon(mIcon);
                }
            }else {
                //存储
                saveIcon(mIcon);
            }
        }
    };
    /**
     * 获取头像列表
     */
    private void getHead() {
        // Posts the page as p. In the reply, code 4000 means success and data holds the Head
        // array; any other code shows the msg text.
        OkHttpUtils.post()
                .url("http://www.app-host.example/shua/index.php/App/zan/nameHead")
                .addParams("p", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error path also clears isLoding, so the next scroll to the end can retry.
                refresh_layout.setRefreshing(false);
                isLoding = false;
                // Page 1 is never lowered, so page stays at least 1.
                if (page > 1) {
                    page--;//这一页没有加载到，下次滑动再加载
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("zone", "头像列表");
                Log.e("zone", response);
                refresh_layout.setRefreshing(false);
                isLoding = false;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing or cannot be
                    // converted. That lands in the catch and leaves the list unchanged.
                    if (obj.getInt("code") == 4000) {
                        List<Head> xList = new Gson().fromJson(obj.getString("data"),
                                new TypeToken<List<Head>>(){}.getType());
                        // Page 1 replaces the list, as on the first load or a refresh; later pages
                        // append.
                        if (page == 1){
                            list.clear();
                        }
                        // Gson gives null for a null data value, and then nothing is added.
                        if (xList != null) {
                            list.addAll(xList);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.show(obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is wired to this listener.
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
        }
    }
    /**
     * Runs on a new thread because Picasso's get() downloads and decodes synchronously and must
     * not run on the main thread.
     */
    private void saveIcon(final String iconurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap pic = Picasso.with(HeadActivity.this).load(iconurl).get();
                    Calendar now = new GregorianCalendar();
                    // The name is the current time to the second plus the time zone, so two saves
                    // in the same second write to the same file.
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmsszzz", Locale.getDefault());
                    String fileName = simpleDate.format(now.getTime()) + ".jpg";
                    // An empty path means the file goes straight into SAVE_REAL_PATH.
                    saveFile(pic, fileName, "");
                    // Posted from the worker thread, and getEvent shows the toast on the main
                    // thread. It is not reached when the download or the write throws IOException.
                    EventBus.getDefault().post(new ShowMessageEvent("保存成功！"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        // path is appended to SAVE_REAL_PATH, and mkdirs creates every missing parent folder.
        String subForder = SAVE_REAL_PATH + path;
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        // FileOutputStream truncates an existing file, so the new JPEG replaces its content.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // Compressed as JPEG at quality 80. The stream is closed in finally even when compress
            // or flush fails.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
    }

    /**
     * Runs on the main thread, as a toast needs; the event's own text is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(ShowMessageEvent event){
        ToastUtils.show("保存成功！");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate, so the bus no longer holds this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * 6.0方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            // Code 1 matches the requestPermissions call in doCancel. An empty grantResults means
            // the prompt was cancelled, and it is treated as a denial.
            case 1:
                //有SD卡读写权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveIcon(mIcon);
                }else {
                    ToastUtils.show("请在应用管理中打开“SD卡读写权限”！");
                }
                break;
        }
    }
}
