/*
 * Hosts four tabs, each running its own activity, and lets four radio buttons choose which tab is
 * visible. onCreate registers the activity with ActivityStackManager, sets the layout, wires the
 * title bar and buttons in initView, and only then builds the tabs in setupIntent. The title bar's
 * left item closes the screen. The right item opens AddYouhuiquanActivity for a result when
 * AppConfig.merchantList has entries, and otherwise shows a brief toast. A returned isOk=true
 * checks the fourth button, which moves to the unactivated tab through onCheckedChanged.
 */
package com.dranonia.property.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dranonia.property.R;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.ToastUtil;

/**
 * The activity itself is the listener both for title bar clicks and for check changes on all four
 * radio buttons.
 */
public class YouhuiquanActivity extends TabActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These tags tie each radio button to its tab: onCheckedChanged looks tabs up by the same
     * strings that setupIntent registers, so a tag changed in only one place leaves
     * setCurrentTabByTag with no tab to find.
     */
    private final static String TAB_USED = "used";
    private final static String TAB_OVERDUE = "overdue";
    private final static String TAB_ACTIVATED = "activated";
    private final static String TAB_UNACTIVATED = "unactivated";
    /**
     * Passed as the request code when AddYouhuiquanActivity starts. onActivityResult only reacts
     * to code 0, so the two values must stay equal.
     */
    private int requestCode = 0;

    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvRight;

    private RadioGroup main_radio;
    private TabHost mTabHost;
    private RadioButton mR1, mR2, mR3, mR4;

    /**
     * Gives the tab a label from a string resource plus an icon, and sets an Intent as its content
     * so the named activity runs inside this TabActivity. It reads mTabHost, so it only works once
     * setupIntent has assigned that field.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
                .setContent(content);
    }

    /**
     * Must run after setContentView, because every findViewById here would return null before a
     * layout is set.
     */
    private void initView() {
        mR1 = (RadioButton) findViewById(R.id.radio_button0);
        mR1.setOnCheckedChangeListener(this);
        mR2 = (RadioButton) findViewById(R.id.radio_button1);
        mR2.setOnCheckedChangeListener(this);
        mR3 = (RadioButton) findViewById(R.id.radio_button2);
        mR3.setOnCheckedChangeListener(this);
        mR4 = (RadioButton) findViewById(R.id.radio_button3);
        mR4.setOnCheckedChangeListener(this);

        tvTitleLeft = (TextView) findViewById(R.id.titlebar_left);
        tvTitle = (TextView) findViewById(R.id.titlebar_middle);
        tvRight = (TextView) findViewById(R.id.titlebar_right);

        tvTitleLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_back), null, null, null);
        tvTitle.setText("优惠券");
        tvRight.setText("添加优惠券");

        tvTitleLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * Tabs are added in a fixed order, so the used tab is index 0, and being the first added it
     * becomes the current tab.
     */
    private void setupIntent() {
        this.mTabHost = getTabHost();
        TabHost tabHost = this.mTabHost;

        tabHost.addTab(buildTabSpec(TAB_USED, R.string.tab_used,
                R.drawable.white_bg_loading, new Intent(this,
                        UsedYouhuiquanActivity.class)));

        tabHost.addTab(buildTabSpec(TAB_OVERDUE, R.string.tab_overdue,
                R.drawable.white_bg_loading, new Intent(this,
                        OverdueYouhuiquanActivity.class)));

        tabHost.addTab(buildTabSpec(TAB_ACTIVATED, R.string.tab_activated,
                R.drawable.white_bg_loading, new Intent(this,
                        ActivatedActivity.class)));

        tabHost.addTab(buildTabSpec(TAB_UNACTIVATED, R.string.tab_unactivated,
                R.drawable.white_bg_loading, new Intent(this,
                        UnactivatedActivity.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result without data, such as a back press, changes nothing. isOk falls back to false
        // when the extra is missing.
        if (data != null) {
            boolean isOk = data.getBooleanExtra("isOk", false);
            switch (requestCode) {
                case 0:
                    // Checking the button fires onCheckedChanged, and that callback performs the
                    // actual tab switch.
                    if (isOk) mR4.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button that becomes checked selects a tab. Callbacks for a button losing its
        // check are ignored, which avoids a second switch.
        if (isChecked) {
            System.out.println("isChecked");
            switch (buttonView.getId()) {
                case R.id.radio_button0:
                    this.mTabHost.setCurrentTabByTag(TAB_USED);
                    break;
                case R.id.radio_button1:
                    this.mTabHost.setCurrentTabByTag(TAB_OVERDUE);
                    break;
                case R.id.radio_button2:
                    this.mTabHost.setCurrentTabByTag(TAB_ACTIVATED);
                    break;
                case R.id.radio_button3:
                    this.mTabHost.setCurrentTabByTag(TAB_UNACTIVATED);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.titlebar_right:
                // A null list and an empty list both block the add screen. The 500 is used by
                // ToastUtil as the hide delay in milliseconds.
                if (AppConfig.merchantList != null && AppConfig.merchantList.size() > 0) {
                    Intent intent = new Intent(this, AddYouhuiquanActivity.class);
                    startActivityForResult(intent, requestCode);
                } else {
                    ToastUtil.show(getApplicationContext(), "商家数据为空，无法添加优惠券", 500);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_activity_youhuiquan);
        initView();
        setupIntent();
    }
}
