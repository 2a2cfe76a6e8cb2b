/*
 * Main screen that hosts three tabs in a TabHost, each launching its own activity, with indicator
 * views built from a shared layout. Back presses are intercepted: the first shows a toast and
 * records the time, and a second within two seconds exits the whole app through
 * ActivityStackManager. The static instance field points at the most recently created screen.
 */
package com.dranonia.property.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.ToastUtil;

/**
 * 主界面
 */
public class HomeTabActivity extends TabActivity implements
        OnTabChangeListener {
    /** 表格 */
    private static final String TAB_FORM = "form";
    /** 我的停车场 */
    private static final String TAB_MYPARK = "myPark";
    /** 我的小区 */
    private static final String TAB_MYBUILDING = "myBuilding";
    /**
     * Starts at 0, meaning no earlier press, so the first back press always falls outside the
     * two-second window.
     */
    private long exitTime = 0;// 记录第一次点击返回键的时间
    private TabHost mTabHost;
    /**
     * Set in onCreate and never cleared in this class, so it holds the last created instance.
     */
    public static HomeTabActivity instance = null;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event is consumed, so the default back handling that would finish the
        // activity never runs. Only the first down event of a press counts toward exiting, not key
        // repeats or the release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                exitApp();// 双击退出程序
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        // 添加Activity到堆栈
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_activity_hometab);
        instance = this;

        initView();
    }

    private void initView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found by id needs setup() before any tab is added.
        mTabHost.setup();

        // 表格页
        TabSpec formTab = mTabHost.newTabSpec(TAB_FORM).setIndicator(
                createTabView(this, getString(R.string.main_tab_form),
                        R.drawable.main_tab_form_selector)).setContent(
                new Intent(this, FormActivity.class));
        mTabHost.addTab(formTab);

        // 我的停车场页
        TabSpec myParkTab = mTabHost.newTabSpec(TAB_MYPARK).setIndicator(
                createTabView(this, getString(R.string.main_tab_mypark),
                        R.drawable.main_tab_mypark_selector)).setContent(
                new Intent(this, MyParkActivity.class));
        mTabHost.addTab(myParkTab);

        // 我的小区页
        TabSpec myBuildingTab = mTabHost.newTabSpec(TAB_MYBUILDING).setIndicator(
                createTabView(this, getString(R.string.main_mybuilding),
                        R.drawable.main_tab_mybuilding_selector)).setContent(
                new Intent(this, MyBuildingActivity.class));
        mTabHost.addTab(myBuildingTab);
        mTabHost.setOnTabChangedListener(this);
    }

    private View createTabView(Context context, String text, int iconId) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_home_tab_view, null);

        TextView textView = (TextView) view
                .findViewById(R.id.tab_widget_content);

        // With iconId -1 the icon keeps whatever the layout gives it; any other value is loaded as
        // a drawable resource.
        if (iconId == -1) {
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.tab_widget_icon);
        } else {
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.tab_widget_icon);
            imageView.setImageResource(iconId);
        }

        textView.setText(text);
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    private void exitApp() {
        // A press at time t shows the toast and stores t. A second press at t+1500 ms falls within
        // 2000 ms and exits, while one at t+2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.show(getApplicationContext(), "再按一次退出停车物业管理",
                    1000);
            exitTime = System.currentTimeMillis();
        } else {
            ActivityStackManager.getInstance().exitApp();
        }
    }
}
