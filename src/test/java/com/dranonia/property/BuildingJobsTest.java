/*
 * Drives the building tab and the screens it opens as a user would, against the local backend that
 * AppTestBase starts. Most tests begin with building(), which logs in, opens the form tab before
 * the building tab and waits for the shop list, so the shared AppConfig lists are filled before a
 * screen reads them. Helpers read list rows through each list's adapter, skipping header and
 * footer, and tap rows and footers the way the list itself would. Later tests stop the backend
 * midway to check toasts and refusals, and the update tests run UpdateService by hand and watch
 * the dialog it reports to.
 */
package com.dranonia.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dranonia.property.activity.AboutUsActivity;
import com.dranonia.property.activity.ActivatedActivity;
import com.dranonia.property.activity.AddShopActivity;
import com.dranonia.property.activity.AddYouhuiquanActivity;
import com.dranonia.property.activity.CollectionActivity;
import com.dranonia.property.activity.FormActivity;
import com.dranonia.property.activity.HomeTabActivity;
import com.dranonia.property.activity.MaintainActivity;
import com.dranonia.property.activity.MaintainDetaiActivity;
import com.dranonia.property.activity.MyBuildingActivity;
import com.dranonia.property.activity.MyParkActivity;
import com.dranonia.property.activity.OverdueYouhuiquanActivity;
import com.dranonia.property.activity.ShopListActivity;
import com.dranonia.property.activity.UnactivatedActivity;
import com.dranonia.property.activity.UsedYouhuiquanActivity;
import com.dranonia.property.activity.YouhuiquanActivity;
import com.dranonia.property.bean.BuildingShopBean;
import com.dranonia.property.service.UpdateService;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.UpdateFiles;
import com.dranonia.property.view.UpdateDialog;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 18 to 25: the building tab and the screens it opens, against the stand-in. */
public class BuildingJobsTest extends AppTestBase {
    /**
     * Kept so a test can open other tabs of the same home screen, such as myPark, after building()
     * returns.
     */
    HomeTabActivity home;

    /** Logs in, shows the form tab (it points the app at the channel's addresses) and the building tab. */
    MyBuildingActivity building() {
        home = login();
        tab(home, "form", FormActivity.class);
        MyBuildingActivity b = tab(home, "myBuilding", MyBuildingActivity.class);
        // merchantList turns non-null only after the building tab's shop request succeeds; with
        // the backend down it stays null and this wait fails after ten seconds.
        waitFor(() -> AppConfig.merchantList != null);
        return b;
    }

    /** The texts of one view in each data row of a list, built by its adapter as the list does. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Skips header and footer rows: a list with one header, three data rows and one footer has
        // a count of 5, so i runs from 1 to 3; a list with no adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++)
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        return texts;
    }

    static List<String> waitRows(Activity a, int listId, int id, int n) {
        ListView list = a.findViewById(listId);
        // Waits for exactly n rows, so a list that overshoots n also times out.
        waitFor(() -> rows(list, id).size() == n);
        return rows(list, id);
    }

    /** Taps a row as a user does; position 0 is the list's header. */
    static void tapRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // Passes the position as the id too; the click reaches the list's OnItemClickListener as a
        // real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the list's "查看更多" footer. */
    static void loadMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the footer, whose view is the list's own, so the click
        // reaches the listener XListView set on footerContent.
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** A coupon tab's activity: Robolectric gives a TabActivity's getTabHost() a TabHost of its own. */
    static <T extends Activity> T couponTab(YouhuiquanActivity q, String tag, Class<T> type) {
        return start(type, shadowOf(shadowOf(q.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    static void waitLogo(Activity a) {
        ImageView icon = a.findViewById(R.id.icon_iv);
        // The logo counts as loaded once Glide has put its drawable into the view.
        waitFor(() -> icon.getDrawable() instanceof GlideDrawable);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myBuildingShowsLogoNameAndShopsAndOpensItsRows() {
        MyBuildingActivity b = building();
        waitLogo(b);
        assertEquals("物业管理员", text(b, R.id.buildingName));
        assertEquals(List.of("301", "302", "303"), ((List<BuildingShopBean>) AppConfig.merchantList).stream()
                .map(BuildingShopBean::getId).collect(Collectors.toList()));
        assertEquals(View.GONE, b.findViewById(R.id.mainTain).getVisibility());
        // Before the park tab has loaded userList the wallet refuses with a toast and opens
        // nothing.
        click(b, R.id.wallet);
        assertEquals("获取岗亭信息失败", toast());
        assertEquals(null, shadowOf(b).getNextStartedActivity());

        click(b, R.id.quan);
        // Each next() takes the started activity off the recorded queue and checks its class, so
        // every click must open exactly the expected screen.
        next(b, YouhuiquanActivity.class);
        click(b, R.id.shopList);
        next(b, ShopListActivity.class);
        click(b, R.id.aboutUs);
        next(b, AboutUsActivity.class);
        // Opening the park tab fills userList; after that the same wallet click opens the
        // collection screen.
        tab(home, "myPark", MyParkActivity.class);
        waitFor(() -> AppConfig.userList != null);
        click(b, R.id.wallet);
        next(b, CollectionActivity.class);
    }

    @Test
    public void couponTabsListByStatusAndAddedCouponsShowUnderTheirShop() {
        MyBuildingActivity b = building();
        click(b, R.id.quan);
        YouhuiquanActivity q = next(b, YouhuiquanActivity.class);
        // Each coupon tab is built from its own intent and lists only the coupons of its status.
        assertEquals(List.of("编码:YH100006", "编码:YH100007"),
                waitRows(couponTab(q, "used", UsedYouhuiquanActivity.class), R.id.usedList, R.id.serialNumber, 2));
        assertEquals(List.of("编码:YH100008", "编码:YH100009"),
                waitRows(couponTab(q, "overdue", OverdueYouhuiquanActivity.class), R.id.overdueList, R.id.serialNumber, 2));
        assertEquals(List.of("编码:YH100004", "编码:YH100005"),
                waitRows(couponTab(q, "activated", ActivatedActivity.class), R.id.activatedList, R.id.serialNumber, 2));
        assertEquals(List.of("阳光便利店", "阳光便利店", "街角咖啡"),
                waitRows(couponTab(q, "unactivated", UnactivatedActivity.class), R.id.unactivatedList, R.id.couponName, 3));

        click(q, R.id.titlebar_right);
        AddYouhuiquanActivity add = next(q, AddYouhuiquanActivity.class);
        Spinner shops = add.findViewById(R.id.selectShopName);
        // Index 2 picks the third shop, whose name the eight new coupons then carry.
        shops.setSelection(2);
        pickDate(add, R.id.startTime_et, LocalDate.of(2030, 1, 1));
        pickDate(add, R.id.endTime_et, LocalDate.of(2030, 6, 30));
        type(add, R.id.validDays_et, "30");
        type(add, R.id.couponValue_et, "12.5");
        // Refused while the count is empty, with the form's own toast.
        click(add, R.id.add);
        assertEquals("请填写完整的信息", toast());
        type(add, R.id.couponCount_et, "8");
        click(add, R.id.add);
        returnTo(q, add);
        assertEquals("已添加8张优惠券", toast());
        // After a successful add the coupon screen switches to its unactivated tab.
        assertEquals("unactivated", q.getTabHost().getCurrentTabTag());
        UnactivatedActivity fresh = couponTab(q, "unactivated", UnactivatedActivity.class);
        // 8 new plus 3 older coupons make 11, but the first load shows 10: the new ones first,
        // then two older ones.
        List<String> names = waitRows(fresh, R.id.unactivatedList, R.id.couponName, 10);
        assertEquals(Collections.nCopies(8, "洁净洗车"), names.subList(0, 8));
        ListView list = fresh.findViewById(R.id.unactivatedList);
        assertEquals("12.5", rows(list, R.id.couponValue).get(0));
        // Index 7 is the last new coupon, showing both picked days.
        assertEquals("有效日期:2030-01-01至2030-06-30", rows(list, R.id.couponDate).get(7));
        loadMore(list);
        // After the load-more tap and a pull, the list holds 10 rows again, not 11, so the refresh
        // replaces what was loaded.
        pullToRefresh(list);
        assertEquals(10, rows(list, R.id.couponName).size());
        loadMore(list);
        // A second load-more brings the eleventh row; positions 8 to 10 are the three older
        // coupons.
        assertEquals(List.of("阳光便利店", "阳光便利店", "街角咖啡"), waitRows(fresh, R.id.unactivatedList, R.id.couponName, 11).subList(8, 11));
    }

    @Test
    public void shopListAddsAShopWithAllThreeFieldsAndDeletesItInEditMode() {
        MyBuildingActivity b = building();
        click(b, R.id.shopList);
        ShopListActivity shops = next(b, ShopListActivity.class);
        assertEquals(List.of("阳光便利店", "街角咖啡", "洁净洗车"), waitRows(shops, R.id.shopList, R.id.buildingName, 3));

        click(shops, R.id.add);
        AddShopActivity add = next(shops, AddShopActivity.class);
        type(add, R.id.shopName, "花店");
        type(add, R.id.callStyle, "13900000009");
        // Refused with only two of the three fields filled.
        click(add, R.id.add_btn);
        assertEquals("请填写完整的商户信息", toast());
        type(add, R.id.shopAdress, "三号楼");
        click(add, R.id.add_btn);
        returnTo(shops, add);
        assertEquals("添加商户成功", toast());
        // The new shop comes first in the list.
        assertEquals(List.of("花店", "阳光便利店", "街角咖啡", "洁净洗车"), waitRows(shops, R.id.shopList, R.id.buildingName, 4));

        // Enters edit mode; row taps then tick rows and the delete button counts the ticks.
        click(shops, R.id.titlebar_right);
        tapRow(shops, R.id.shopList, 1);
        assertEquals("删除1项", text(shops, R.id.bt_delete));
        click(shops, R.id.bt_delete);
        // Confirms the delete in the alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(List.of("阳光便利店", "街角咖啡", "洁净洗车"), waitRows(shops, R.id.shopList, R.id.buildingName, 3));
    }

    @Test
    public void walletShowsTheFirstBoothStaffAndItsDialogSwitchesIt() {
        MyBuildingActivity b = building();
        tab(home, "myPark", MyParkActivity.class);
        waitFor(() -> AppConfig.userList != null);
        click(b, R.id.wallet);
        CollectionActivity wallet = next(b, CollectionActivity.class);
        assertEquals("张伟", text(wallet, R.id.collectUsr));
        click(wallet, R.id.selectUser);
        // Picking item 1 in the staff dialog puts the second staff member's name in the field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("李娜", text(wallet, R.id.collectUsr));
    }

    @Test
    public void aboutUsShowsTheLogoDialsTheServiceAndChecksForUpdates() {
        MyBuildingActivity b = building();
        click(b, R.id.aboutUs);
        AboutUsActivity about = next(b, AboutUsActivity.class);
        waitLogo(about);
        click(about, R.id.call);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075500000000", dial.getData().toString());
        // Beta.upgradeChecks counts upgrade checks, so one click must raise it by exactly one.
        int checks = Beta.upgradeChecks;
        click(about, R.id.checkUpdate);
        assertEquals(checks + 1, Beta.upgradeChecks);
    }

    @Test
    public void maintenanceListsTheParksDevicesAndRepairsAFaultyOne() {
        MyBuildingActivity b = building();
        waitFor(() -> AppConfig.cachedList != null);
        // Started directly with an intent rather than from a click on the building screen, whose
        // maintain entry the first test finds hidden.
        MaintainActivity m = start(MaintainActivity.class, new Intent(b, MaintainActivity.class));
        assertEquals(List.of("正常", "异常"), waitRows(m, R.id.maintainList, R.id.status, 2));
        assertEquals(List.of("入口", "出口"), rows(m.findViewById(R.id.maintainList), R.id.inOrout));

        // Row 1 is the device reported normal, so its detail screen's repair button is not
        // clickable; row 2 is the faulty one.
        tapRow(m, R.id.maintainList, 1);
        assertFalse(next(m, MaintainDetaiActivity.class).findViewById(R.id.repair).isClickable());
        tapRow(m, R.id.maintainList, 2);
        MaintainDetaiActivity d = next(m, MaintainDetaiActivity.class);
        assertEquals("南门岗亭 D10102 海康 出口 异常", String.join(" ", text(d, R.id.name), text(d, R.id.deviceId),
                text(d, R.id.cameraType), text(d, R.id.inOrout), text(d, R.id.cameraConnectStatus)));
        assertTrue(d.findViewById(R.id.repair).isClickable());
        click(d, R.id.repair);
        waitFor(d::isFinishing);
        // The detail screen finishes and toasts once the repair command is accepted.
        assertEquals("修复指令已成功发送，请等待结果...", toast());
    }

    @Test
    public void updateDialogStartsTheServiceWhichDownloadsAndReportsPercent() {
        home = login();
        FormActivity form = tab(home, "form", FormActivity.class);
        // Drops the ipms/wuye/ path from the base URL so the download comes from the server's
        // root.
        String url = backend.baseUrl().replace("ipms/wuye/", "") + "update.apk";
        UpdateDialog d = new UpdateDialog(form, "修复若干问题", "安装包大小:0.03M", url, "0");
        d.setCanceledOnTouchOutside(false);
        d.show();
        assertEquals("下次再说", ((TextView) d.findViewById(R.id.cancel)).getText().toString());
        d.findViewById(R.id.update).performClick();
        assertEquals("开始下载...", toast());
        Intent intent = shadowOf(form).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started service, so the test creates it and runs
        // onStartCommand itself; the download thread then reports through AppConfig.handler.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        TextView percent = d.findViewById(R.id.pb_text);
        waitFor(() -> "100%".equals(percent.getText().toString()));
        // At 100% the dialog closes and the form screen finishes.
        assertTrue(form.isFinishing() && !d.isShowing());
        assertEquals(100, ((ProgressBar) d.findViewById(R.id.pb)).getProgress());
        // 32768 bytes, four times UpdateService's 8192-byte buffer; 32768 / 1,048,576 = 0.03125,
        // which matches the 0.03M label.
        assertEquals(32768, new File(UpdateFiles.getApkFilePath("停车物业管理")).length());
        // Waits until no thread of the ApkInstallThread class is alive, so the install step ends
        // before the backend stops.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "ApkInstallThread".equals(t.getClass().getSimpleName())));
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void withTheStandInDownTheScreensToastAndNoCouponCanBeAdded() {
        home = login();
        tab(home, "form", FormActivity.class);
        // Stopped after the form tab and before the building tab, so only the building screen's
        // requests fail.
        backend.stop();
        MyBuildingActivity b = tab(home, "myBuilding", MyBuildingActivity.class);
        waitFor(() -> "网络连接异常".equals(toast()));
        assertEquals(null, AppConfig.merchantList);
        click(b, R.id.quan);
        YouhuiquanActivity q = next(b, YouhuiquanActivity.class);
        click(q, R.id.titlebar_right);
        // With no merchants loaded the add button refuses and opens nothing.
        assertEquals("商家数据为空，无法添加优惠券", toast());
        assertEquals(null, shadowOf(q).getNextStartedActivity());
        click(b, R.id.shopList);
        ShopListActivity shops = next(b, ShopListActivity.class);
        waitFor(() -> "网络连接异常".equals(toast()));
        // The failed shop request leaves the list with no data rows.
        assertEquals(List.of(), rows(shops.findViewById(R.id.shopList), R.id.buildingName));
    }

    @Test
    public void aCouponTheStandInRefusesKeepsTheFormOpenWithItsReason() {
        MyBuildingActivity b = building();
        click(b, R.id.quan);
        YouhuiquanActivity q = next(b, YouhuiquanActivity.class);
        click(q, R.id.titlebar_right);
        AddYouhuiquanActivity add = next(q, AddYouhuiquanActivity.class);
        ((Spinner) add.findViewById(R.id.couponStrategySpinner)).setSelection(1);
        // Strategy index 1 is paired with a couponTime entry, and the start day comes after the
        // end day, which the backend refuses.
        pickDate(add, R.id.startTime_et, LocalDate.of(2030, 6, 30));
        pickDate(add, R.id.endTime_et, LocalDate.of(2030, 1, 1));
        type(add, R.id.validDays_et, "30");
        type(add, R.id.couponTime_et, "60");
        type(add, R.id.couponCount_et, "1");
        click(add, R.id.add);
        waitFor(() -> "有效期不正确".equals(toast()));
        assertFalse(add.isFinishing());
        // The refused add leaves the unactivated tab at its 3 seed coupons.
        assertEquals(3, waitRows(couponTab(q, "unactivated", UnactivatedActivity.class), R.id.unactivatedList, R.id.couponName, 3).size());
    }

    @Test
    public void shopsFollowTheBuildingChosenOnTheFormTab() {
        home = login();
        FormActivity form = tab(home, "form", FormActivity.class);
        click(form, R.id.buildingName);
        // Choosing the second building makes the building tab load that building's two shops
        // instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        MyBuildingActivity b = tab(home, "myBuilding", MyBuildingActivity.class);
        waitFor(() -> AppConfig.merchantList != null);
        assertEquals(2, AppConfig.merchantList.size());
        click(b, R.id.shopList);
        assertEquals(List.of("滨海快餐", "滨海书店"), waitRows(next(b, ShopListActivity.class), R.id.shopList, R.id.buildingName, 2));
        click(b, R.id.quan);
        YouhuiquanActivity q = next(b, YouhuiquanActivity.class);
        assertEquals(List.of("滨海书店"), waitRows(couponTab(q, "used", UsedYouhuiquanActivity.class), R.id.usedList, R.id.couponName, 1));
    }

    @Test
    public void editModeDeletesOnlyTheRowsStillTickedAndCancelClearsTheTicks() {
        MyBuildingActivity b = building();
        click(b, R.id.shopList);
        ShopListActivity shops = next(b, ShopListActivity.class);
        waitRows(shops, R.id.shopList, R.id.buildingName, 3);
        click(shops, R.id.titlebar_right);
        tapRow(shops, R.id.shopList, 1);
        tapRow(shops, R.id.shopList, 2);
        assertEquals("删除2项", text(shops, R.id.bt_delete));
        // A second titlebar tap leaves edit mode: the label reads 编辑 again and the delete button
        // stops taking clicks.
        click(shops, R.id.titlebar_right);
        assertEquals("编辑", text(shops, R.id.titlebar_right));
        assertFalse(shops.findViewById(R.id.bt_delete).isClickable());

        click(shops, R.id.titlebar_right);
        tapRow(shops, R.id.shopList, 1);
        tapRow(shops, R.id.shopList, 3);
        // Ticking rows 1 and 3 and then unticking row 1 leaves one tick, so only the third shop is
        // deleted.
        tapRow(shops, R.id.shopList, 1);
        assertEquals("删除1项", text(shops, R.id.bt_delete));
        click(shops, R.id.bt_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(List.of("阳光便利店", "街角咖啡"), waitRows(shops, R.id.shopList, R.id.buildingName, 2));
    }

    @Test
    public void aForcedUpdateCannotBeSkippedItsCancelExitsTheApp() {
        home = login();
        FormActivity form = tab(home, "form", FormActivity.class);
        // isForce "1" makes cancel read 退出程序; the empty URL is never used because update is not
        // tapped.
        UpdateDialog d = new UpdateDialog(form, "重要更新", "当前版本已不可用，请更新到最新版本", "", "1");
        d.setCancelable(false);
        d.show();
        TextView cancel = d.findViewById(R.id.cancel);
        assertEquals("退出程序", cancel.getText().toString());
        cancel.performClick();
        assertTrue(form.isFinishing() && home.isFinishing());
        // Cancel finishes both screens and kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aDeviceWithOneFailingCheckIsFaultyAndAFailedRefreshStops() {
        MyBuildingActivity b = building();
        waitFor(() -> AppConfig.cachedList != null);
        MaintainActivity m = start(MaintainActivity.class, new Intent(b, MaintainActivity.class));
        waitRows(m, R.id.maintainList, R.id.status, 2);
        ((Spinner) m.findViewById(R.id.selectParking)).setSelection(1);
        assertEquals(List.of("异常"), waitRows(m, R.id.maintainList, R.id.status, 1));
        tapRow(m, R.id.maintainList, 1);
        assertTrue(next(m, MaintainDetaiActivity.class).findViewById(R.id.repair).isClickable());

        backend.stop();
        // With the backend stopped the refresh fails with a toast, and the header hint returning
        // to 下拉刷新 shows stopRefresh ran.
        pullToRefresh(m.findViewById(R.id.maintainList));
        waitFor(() -> "网络连接异常".equals(toast()));
        assertEquals("下拉刷新", text(m, R.id.xlistview_header_hint_textview));
    }

    @Test
    public void shopEditWaitsForTheFirstPage() {
        MyBuildingActivity b = building();
        backend.stop();
        click(b, R.id.shopList);
        ShopListActivity shops = next(b, ShopListActivity.class);
        waitFor(() -> "网络连接异常".equals(toast()));
        // Edit mode is refused while no page has loaded, so the titlebar keeps 编辑.
        click(shops, R.id.titlebar_right);
        assertEquals("编辑", text(shops, R.id.titlebar_right));
    }
}
