/*
 * Drives the my-park tab and checks what it shows and which screen each row starts. It reaches the
 * tab through ParkTestBase's myPark or through the shared login and tab helpers. One test switches
 * between the two car parks in the dialog that morePark opens. The other two stop the backend at
 * different moments, so that either the park list or only the booth staff list stays empty. They
 * then check that the affected rows toast instead of starting a screen.
 */
package com.dranonia.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.dranonia.property.activity.BlackNameActivity;
import com.dranonia.property.activity.FormActivity;
import com.dranonia.property.activity.FreeRecordActivity;
import com.dranonia.property.activity.HomeTabActivity;
import com.dranonia.property.activity.MonthCardActivity;
import com.dranonia.property.activity.MyParkActivity;
import com.dranonia.property.activity.ParkIngActivity;
import com.dranonia.property.activity.ParkRecordActivity;
import com.dranonia.property.activity.WhiteNameActivity;
import com.dranonia.property.bean.UserBean;
import com.dranonia.property.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: the my-park tab, its park dialog, the booth staff and the rows that open the park's screens. */
public class MyParkTest extends ParkTestBase {

    @Test
    public void showsFirstParkSwitchesParkLoadsStaffAndOpensEachRow() {
        MyParkActivity park = myPark();
        assertEquals("阳光花园地面停车场", text(park, R.id.parkName));
        assertEquals("物业管理员", text(park, R.id.buildingName));
        // AppConfig.userList is the staff list that myPark waits for; here it holds two members,
        // and index 1 is the second one.
        assertEquals(2, AppConfig.userList.size());
        assertEquals("李娜", ((UserBean) AppConfig.userList.get(1)).getName());

        click(park, R.id.morePark);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        // Picking item 1 switches to the second park, so the name shown changes and the rows
        // clicked below work on that park.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("阳光花园地下车库", text(park, R.id.parkName));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so a new
        // row needs its screen at the same index.
        int[] rows = {R.id.monthCardList, R.id.parkIngRecord, R.id.parkRecord, R.id.freeParkRecord,
                R.id.whiteNameList, R.id.blackNameList};
        Class<?>[] screens = {MonthCardActivity.class, ParkIngActivity.class, ParkRecordActivity.class,
                FreeRecordActivity.class, WhiteNameActivity.class, BlackNameActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(park, rows[i]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass reads
            // only the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(park).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachRowToastsWhileTheParkListIsEmpty() {
        HomeTabActivity home = login();
        // The backend stops before the form tab loads, so the park list never arrives, the park
        // name stays empty and every row takes its empty-list branch.
        backend.stop();
        tab(home, "form", FormActivity.class);
        MyParkActivity park = tab(home, "myPark", MyParkActivity.class);
        // The staff request fails as well; waiting for its toast means loading has ended before
        // any row is clicked.
        waitFor(() -> "获取岗亭员工数据失败，请重新查询".equals(toast()));
        assertEquals("", text(park, R.id.parkName));
        int[] rows = {R.id.monthCardList, R.id.parkIngRecord, R.id.parkRecord, R.id.freeParkRecord,
                R.id.whiteNameList, R.id.blackNameList};
        // This array runs parallel to rows; parkRecord and freeParkRecord share the word 停车记录, so
        // their messages are the same.
        String[] what = {"月卡", "场内车辆", "停车记录", "停车记录", "白名单", "黑名单"};
        for (int i = 0; i < rows.length; i++) {
            click(park, rows[i]);
            assertEquals("获取停车场失败，无法查询" + what[i] + "，请重新打开此界面", toast());
        }
        // A single null check covers all six clicks, because a started intent would stay queued
        // until it is read.
        assertNull(shadowOf(park).getNextStartedActivity());
    }

    @Test
    public void freeExitsToastWhileTheStaffListIsEmpty() {
        HomeTabActivity home = login();
        tab(home, "form", FormActivity.class);
        // Waiting for cachedList lets the park list load before the backend goes down, so only the
        // staff request fails.
        waitFor(() -> AppConfig.cachedList != null);
        backend.stop();
        MyParkActivity park = tab(home, "myPark", MyParkActivity.class);
        waitFor(() -> "获取岗亭员工数据失败，请重新查询".equals(toast()));
        click(park, R.id.freeParkRecord);
        assertEquals("获取岗亭员工失败，无法查询停车记录，请重新打开此界面", toast());
        assertNull(shadowOf(park).getNextStartedActivity());
        // parkRecord does not need the staff list and still opens its screen, unlike
        // freeParkRecord.
        click(park, R.id.parkRecord);
        next(park, ParkRecordActivity.class);
    }
}
