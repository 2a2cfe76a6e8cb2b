/*
 * Checks the start of the app: MyApp has set its database, HTTP client and screen width, its
 * device log names the model but no phone identifiers, and the manifest's launcher is
 * LoginActivity with two fields and a button. The login test expects a toast for each empty field
 * and for a wrong password. It then logs in and reads back what was stored in MyApp.db, together
 * with the loaded buildings and channel.
 */
package com.dranonia.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dranonia.property.activity.HomeTabActivity;
import com.dranonia.property.activity.LoginActivity;
import com.dranonia.property.bean.BuildingBean;
import com.dranonia.property.bean.LoginChannelBean;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.MyApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Jobs 1 and 2: the start, and logging in through LoginActivity against the stand-in. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheLauncherLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertTrue(MyApp.db != null && MyApp.http != null && MyApp.screenWidth > 0);
        // get(0) reads the first phoneInfo entry and throws if MyApp logged none.
        String deviceLog = ShadowLog.getLogsForTag("phoneInfo").get(0).msg;
        assertTrue(deviceLog, deviceLog.contains("型号"));
        assertFalse(deviceLog, deviceLog.contains("IMEI") || deviceLog.contains("IMSI") || deviceLog.contains("手机号码"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranonia.property");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        assertTrue(login.findViewById(R.id.account_number) instanceof EditText);
        assertTrue(login.findViewById(R.id.password) instanceof EditText);
        assertTrue(login.findViewById(R.id.login) instanceof Button);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresTheGoodOne() {
        LoginActivity login = typeLogin("", "123456");
        assertEquals("请输入管理账号！", toast());
        login = typeLogin("admin", "");
        assertEquals("请输入密码！", toast());
        LoginActivity wrong = typeLogin("admin", "bad");
        // Empty fields are refused at once, but a wrong password needs the backend's answer, hence
        // the wait.
        waitFor(() -> "密码错误".equals(toast()));
        assertTrue(!wrong.isFinishing());
        // A refused login neither finishes the screen nor starts another.
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        HomeTabActivity home = login();
        assertTrue(home != null);
        List<UserInfo> users = MyApp.db.findAll(UserInfo.class);
        assertEquals("admin", users.get(0).getLoginName());
        // Only one channel row exists after the good login, so the refused attempts before it
        // stored none.
        assertEquals(1, MyApp.db.findAll(LoginChannelBean.class).size());
        List<BuildingBean> buildings = MyApp.loadScenes();
        // The admin user is linked to two buildings.
        assertEquals(2, buildings.size());
        // The stored data address equals the backend's base URL because the login answer builds it
        // from the Host header of the request.
        assertEquals(backend.baseUrl(), MyApp.loadChannelBean().getDataDomainAddress());
    }
}
