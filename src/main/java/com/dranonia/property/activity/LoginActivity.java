/*
 * Signs the user in: onClick checks that the account and password are non-empty, and loginReq
 * posts them to user_login.action. The isRequest flag ignores further login clicks until the
 * current request succeeds or fails. A response whose ret is "-1" shows its message and stops. Any
 * other ret stores the building list, the user record and the channel record, then opens
 * HomeTabActivity and finishes this screen; with ret "0" the stored UserInfo rows are deleted
 * first.
 */
package com.dranonia.property.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dranonia.property.R;
import com.dranonia.property.bean.BuildingBean;
import com.dranonia.property.bean.LoginChannelBean;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.dranonia.property.util.ToastUtil;
import com.dranonia.property.view.LoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText account_number_et;
    private EditText password_et;
    private String name;
    private String password;
    private Button login;
    /**
     * Progress dialog created anew in each request's onStart and cancelled in onFailure or
     * onSuccess.
     */
    LoadingDialog dialog;
    /**
     * True from the start of loginReq until onFailure or onSuccess runs; login clicks in between
     * send nothing.
     */
    boolean isRequest;

    /**
     * 登录账号
     */
    private void loginReq(String name, String password) {
        if (!isRequest) {
            isRequest = true;
            AjaxParams params = new AjaxParams();
            params.put("name", name);
            params.put("password", password);
            MyApp.http.post(AppConfig.baseUrl + "user_login.action",
                    params, new AjaxCallBack<String>() {

                        @Override
                        public void onStart() {
                            // The dialog exists only after onStart, and both result callbacks
                            // cancel it.
                            dialog = new LoadingDialog(LoginActivity.this,
                                    "正在登录...", R.anim.frame);
                            dialog.show();
                            super.onStart();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            dialog.cancel();
                            // Reset so the user can press login again after a network error.
                            isRequest = false;
                            ToastUtil.show(getApplicationContext(), "网络连接异常",
                                    500);
                        }

                        @Override
                        public void onSuccess(String mstring) {
                            super.onSuccess(mstring);
                            Log.e("建筑列表", mstring);
                            dialog.cancel();
                            // Reset before parsing, so a malformed response still lets the user
                            // retry.
                            isRequest = false;
                            JSONObject object;
                            try {
                                object = new JSONObject(mstring);
                                // org.json getString throws JSONException when a key is missing;
                                // the catch below only prints the trace, leaving the user on the
                                // login screen.
                                String ret = object.getString("ret");
                                String desc = object.getString("retInfo");
                                if ("0".equals(ret)) {
                                    // Clears stored users before the user from this response is
                                    // saved below, so only that record remains; ret values other
                                    // than "0" and "-1" skip this deletion but still continue.
                                    MyApp.db.deleteAll(UserInfo.class);
                                    ToastUtil.show(LoginActivity.this, desc, 500);
                                } else if ("-1".equals(ret)) {
                                    ToastUtil.show(LoginActivity.this, desc, 500);
                                    return;
                                }
                                Log.e("建筑列表", object.getString("buildings"));
                                MyApp.saveScenes(JSON.parseArray(object.getString("buildings"), BuildingBean.class));
                                Log.e("登录返回对象", object.getString("user"));
                                UserInfo info = JSON.parseObject(object.getString("user"), UserInfo.class);
                                // The user record is saved only when parsing yields an object; the
                                // channel record below follows the same rule.
                                if (info != null) {
                                    MyApp.db.save(info);
                                }
                                LoginChannelBean loginChannelBean = JSON.parseObject(object.getString("channel"), LoginChannelBean.class);
                                if (loginChannelBean != null) {
                                    MyApp.db.save(loginChannelBean);
                                }
                                // Finishing after starting HomeTabActivity removes the login
                                // screen, so Back does not return to it.
                                startActivity(new Intent(LoginActivity.this, HomeTabActivity.class));
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected void findViewsById() {
        ActivityStackManager.getInstance().pushActivity(this);
        setContentView(R.layout.layout_activity_login);
        account_number_et = (EditText) findViewById(R.id.account_number);
        password_et = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setViews() {
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, before the switch; only an exactly empty string is
        // rejected, so whitespace passes.
        name = account_number_et.getText().toString();
        password = password_et.getText().toString();
        switch (v.getId()) {
            case R.id.login:
                if ("".equals(name)) {
                    ToastUtil.show(this, "请输入管理账号！", 500);
                } else if ("".equals(password)) {
                    ToastUtil.show(this, "请输入密码！", 500);
                } else {
                    loginReq(name, password);
                }
                break;

            default:
                break;
        }
    }
}
