/*
 * Drives the logged-in home screen, its report tab and three chart screens through Robolectric,
 * then rebuilds each chart's expected numbers from the records in /backend/seed.json and compares
 * them with the chart's data. Tests reach screens with inherited helpers such as login, tab, next
 * and click. Server answers arrive asynchronously, so each check that follows a load waits with
 * waitFor. Expected values come from records(), which filters seed records by park and by a
 * predicate, and from day(), which turns a record's minute offset into a local date. The assert
 * helpers group those records by day or by payment type, and AppConfig's static buildingId and
 * cachedList show which building and car parks are loaded.
 */
package com.dranonia.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranonia.property.activity.FormActivity;
import com.dranonia.property.activity.HomeTabActivity;
import com.dranonia.property.activity.IncomeActivity;
import com.dranonia.property.activity.LoginActivity;
import com.dranonia.property.activity.MyBuildingActivity;
import com.dranonia.property.activity.MyParkActivity;
import com.dranonia.property.activity.OnlineFormActivity;
import com.dranonia.property.activity.PayTypeActivity;
import com.dranonia.property.activity.SelectDateDialogActivity;
import com.dranonia.property.activity.SelectDateShupingActivity;
import com.dranonia.property.bean.LoginChannelBean;
import com.dranonia.property.bean.Parking;
import com.dranonia.property.bean.UserInfo;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.MyApp;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Jobs 3 to 7: home, the form tab and its three charts, checked against the seed's records. */
public class FormJobsTest extends AppTestBase {

    /**
     * Fixed when the class loads and used as the day the charts open on, so the expected range
     * label reads today to today.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void homeHasThreeTabsAndBackTwiceWithinTwoSecondsExits() {
        HomeTabActivity home = login();
        TabHost host = home.findViewById(android.R.id.tabhost);
        Class<?>[] screens = {FormActivity.class, MyParkActivity.class, MyBuildingActivity.class};
        String[] tags = {"form", "myPark", "myBuilding"}, labels = {"报表", "我的车场", "我的楼宇"};
        // Each tag must map to the activity class and the label found at the same index in screens
        // and labels.
        for (int i = 0; i < 3; i++) {
            ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(tags[i]));
            assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
            TextView label = spec.getIndicatorAsView().findViewById(R.id.tab_widget_content);
            assertEquals(labels[i], label.getText().toString());
        }
        // The form tab's activity is kept so the test can check that it finishes with home on the
        // second back press.
        FormActivity form = tab(home, "form", FormActivity.class);

        // The first press is consumed, returning true, and only shows the exit prompt toast.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出停车物业管理", toast());
        // A repeat count of 1 marks an auto-repeated press; together with the key-up that follows,
        // it must not count as the second press, so nothing finishes and the process is not
        // killed.
        home.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1)); // auto-repeat
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));

        // A fresh press straight after the first falls inside the two-second window, so home and
        // its form tab finish and the process is killed.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing() && form.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void formTabSwitchesBuildingAndLogsOutAfterConfirm() {
        HomeTabActivity home = login();
        FormActivity form = loadedForm(home);
        // The first building is the default, so its id "1" is stored and its two car parks, 101
        // and 102, are cached in that order.
        assertEquals("物业管理员", text(form, R.id.parkingName));
        assertEquals("阳光花园(选择建筑>)", text(form, R.id.buildingName));
        assertEquals("1", AppConfig.buildingId);
        assertEquals(List.of("101", "102"), parkIds());

        click(form, R.id.buildingName);
        // Item index 1 picks the second building; its car parks reload asynchronously, hence the
        // waitFor on the cached ids.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2", AppConfig.buildingId);
        assertEquals("滨海大厦(选择建筑>)", text(form, R.id.buildingName));
        waitFor(() -> parkIds().equals(List.of("201", "202")));

        click(form, R.id.logout);
        // The negative button cancels; idle runs the click the dialog posts, and the single stored
        // user must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, MyApp.db.findAll(UserInfo.class).size());
        click(form, R.id.logout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要注销账户吗?", shadowOf(ask).getTitle());
        // Confirming clears the stored user and login channel rows, finishes both activities and
        // starts the login screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(MyApp.db.findAll(UserInfo.class).isEmpty());
        assertTrue(MyApp.db.findAll(LoginChannelBean.class).isEmpty());
        assertTrue(form.isFinishing() && home.isFinishing());
        next(form, LoginActivity.class);
    }

    @Test
    public void chartRowsOnlyToastWhileNoCarParkIsLoaded() {
        HomeTabActivity home = login();
        // With the backend stopped the car park load fails with a network toast, and afterwards
        // each chart row must toast instead of starting a screen.
        backend.stop();
        FormActivity form = tab(home, "form", FormActivity.class);
        waitFor(() -> "网络连接异常".equals(toast()));
        int[] rows = {R.id.onlineCountLin, R.id.payTypeLin, R.id.shouruLin};
        String[] what = {"车辆进出详情", "支付方式详情", "收入详情"};
        for (int i = 0; i < 3; i++) {
            click(form, rows[i]);
            // The toast is also the assertion message, so a mismatch shows what appeared.
            assertTrue(toast(), toast().startsWith("获取停车场失败，无法查询" + what[i]));
            assertNull(shadowOf(form).getNextStartedActivity());
        }
    }

    @Test
    public void vehiclesInAndOutForFirstParkTodayThenOtherParkThenRange() {
        FormActivity form = loadedForm(login());
        click(form, R.id.onlineCountLin);
        OnlineFormActivity online = next(form, OnlineFormActivity.class);
        // The first park, 101, and a one-day range of today are the defaults the chart opens with.
        Chart<?> chart = drawn(online, R.id.spread_line_chart);
        assertEquals("阳光花园地面停车场", text(online, R.id.selectParkTv));
        assertEquals(TODAY + "至" + TODAY, text(online, R.id.selectDayTv));
        assertInOut(chart, "101", TODAY, TODAY);

        click(online, R.id.selectParkTv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("阳光花园地下车库", text(online, R.id.selectParkTv));
        assertInOut(drawn(online, R.id.spread_line_chart), "102", TODAY, TODAY);

        // A range from three days ago through today gives four x values and four points in each
        // data set.
        pickRange(online, SelectDateDialogActivity.class, TODAY.minusDays(3), TODAY);
        assertInOut(drawn(online, R.id.spread_line_chart), "102", TODAY.minusDays(3), TODAY);
    }

    @Test
    public void paymentTypesForFirstParkTodayThenOtherParkThenRange() {
        FormActivity form = loadedForm(login());
        click(form, R.id.payTypeLin);
        PayTypeActivity pay = next(form, PayTypeActivity.class);
        assertPayTypes(drawn(pay, R.id.spread_pie_chart), "101", TODAY, TODAY);
        assertEquals("阳光花园地面停车场", text(pay, R.id.selectParkTv));

        click(pay, R.id.selectParkTv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertPayTypes(drawn(pay, R.id.spread_pie_chart), "102", TODAY, TODAY);

        // Payment types use the portrait date screen; this range ends yesterday, so records that
        // leave today drop out.
        pickRange(pay, SelectDateShupingActivity.class, TODAY.minusDays(2), TODAY.minusDays(1));
        assertPayTypes(drawn(pay, R.id.spread_pie_chart), "102", TODAY.minusDays(2), TODAY.minusDays(1));
    }

    @Test
    public void dailyIncomeForFirstParkTodayThenRangeThenOtherPark() {
        FormActivity form = loadedForm(login());
        click(form, R.id.shouruLin);
        IncomeActivity income = next(form, IncomeActivity.class);
        assertIncome(drawn(income, R.id.spread_bar_chart), "101", TODAY, TODAY);

        // The range is changed before the park here, so the later park switch must keep the
        // six-day range.
        pickRange(income, SelectDateDialogActivity.class, TODAY.minusDays(5), TODAY);
        assertIncome(drawn(income, R.id.spread_bar_chart), "101", TODAY.minusDays(5), TODAY);

        click(income, R.id.selectParkTv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("阳光花园地下车库", text(income, R.id.selectParkTv));
        assertIncome(drawn(income, R.id.spread_bar_chart), "102", TODAY.minusDays(5), TODAY);
    }

    @Test
    public void dateScreensReturnNothingOnCancelOrWhileAFieldShowsItsLabel() {
        FormActivity form = loadedForm(login());
        click(form, R.id.shouruLin);
        IncomeActivity income = next(form, IncomeActivity.class);
        Chart<?> chart = drawn(income, R.id.spread_bar_chart);
        // The data object is kept by identity to prove that cancelling triggers no reload.
        Object shown = chart.getData();
        click(income, R.id.selectDayTv);
        SelectDateDialogActivity dates = next(income, SelectDateDialogActivity.class);
        assertEquals(TODAY.toString(), text(dates, R.id.start_edit));
        // The start field is moved to yesterday before cancelling, so any value handed back would
        // have changed the range label.
        pick(dates, R.id.start_edit, TODAY.minusDays(1));
        click(dates, R.id.cancel_btn);
        assertTrue(dates.isFinishing());
        // The result goes back with a null intent and the screen's own result code, as cancelling
        // produced them.
        shadowOf(income).receiveResult(dates.getIntent(), shadowOf(dates).getResultCode(), null);
        assertEquals(TODAY + "至" + TODAY, text(income, R.id.selectDayTv));
        assertTrue(chart.getVisibility() == View.VISIBLE && chart.getData() == shown);

        // A field that still reads its label ("起始时间", "结束时间") was never chosen.
        String[][] ranges = {{"起始时间", TODAY.toString()}, {TODAY.toString(), "结束时间"}};
        // Both date screens are started directly with each half-chosen range rather than through
        // the chart's click.
        for (Class<? extends Activity> type : List.of(SelectDateDialogActivity.class, SelectDateShupingActivity.class)) {
            for (String[] range : ranges) {
                Intent intent = new Intent(income, type).putExtra("startTime", range[0]).putExtra("endTime", range[1]);
                Activity screen = start(type, intent);
                // OK must toast, keep the screen open and set no result intent.
                click(screen, R.id.ok_edit);
                assertEquals("请选择时间！", toast());
                assertFalse(screen.isFinishing());
                assertNull(shadowOf(screen).getResultIntent());
            }
        }
    }

    // ---- the user's steps ----

    private static FormActivity loadedForm(HomeTabActivity home) {
        // Chart rows only toast until the car park list is cached, so callers get the form only
        // once it is.
        FormActivity form = tab(home, "form", FormActivity.class);
        waitFor(() -> AppConfig.cachedList != null);
        return form;
    }

    private static List<String> parkIds() {
        List<String> ids = new ArrayList<>();
        // Reads the shared cached list in its order, so the first building yields 101 then 102.
        for (Object park : AppConfig.cachedList) {
            ids.add(((Parking) park).getPark_id());
        }
        return ids;
    }

    /** Waits for the chart's next answer: it is hidden while a request runs. */
    private static Chart<?> drawn(Activity screen, int id) {
        Chart<?> chart = screen.findViewById(id);
        // Checking visibility as well as data matters when data from an earlier answer is still
        // attached.
        waitFor(() -> chart.getVisibility() == View.VISIBLE && chart.getData() != null);
        return chart;
    }

    /** Picks the range on the date screen the chart opens, presses OK and hands the result back. */
    private static void pickRange(Activity chart, Class<? extends Activity> type, LocalDate from, LocalDate to) {
        click(chart, R.id.selectDayTv);
        Activity dates = next(chart, type);
        pick(dates, R.id.start_edit, from);
        pick(dates, R.id.end_edit, to);
        click(dates, R.id.ok_edit);
        assertTrue(dates.isFinishing());
        // Result code 1 is what OK sets; it is passed on unchanged with the result intent.
        assertEquals(1, shadowOf(dates).getResultCode());
        // Robolectric does not deliver the result by itself, so it is handed to the chart together
        // with the launching intent.
        shadowOf(chart).receiveResult(dates.getIntent(), 1, shadowOf(dates).getResultIntent());
        assertEquals(from + "至" + to, text(chart, R.id.selectDayTv));
    }

    private static void pick(Activity dates, int field, LocalDate day) {
        // The field must show the day as LocalDate.toString writes it, which is also the form the
        // range label uses.
        pickDate(dates, field, day);
        assertEquals(day.toString(), text(dates, field));
    }

    /** Runs what the main looper holds, e.g. a dialog button's click, which the dialog posts. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- what the seed's records imply ----

    private static void assertInOut(Chart<?> chart, String park, LocalDate from, LocalDate to) {
        // For each day, counts the park's records whose inTime, and separately whose outTime,
        // falls on it; a record that came in today and has no outTime adds 1 to today's entries
        // and nothing to exits, because day returns null.
        List<Float> in = new ArrayList<>(), out = new ArrayList<>();
        for (LocalDate d : days(from, to)) {
            in.add((float) records(park, r -> d.equals(day(r, "inTime"))).size());
            out.add((float) records(park, r -> d.equals(day(r, "outTime"))).size());
        }
        // Data set 0 must hold the entries and set 1 the exits, labelled in that order.
        assertEquals(axis(from, to), chart.getData().getXVals());
        assertEquals(List.of("进场", "出场"), labels(chart.getData()));
        assertEquals(in, values(chart.getData(), 0));
        assertEquals(out, values(chart.getData(), 1));
    }

    private static void assertPayTypes(Chart<?> chart, String park, LocalDate from, LocalDate to) {
        // Sums fees in fen per payment type, keeping first-seen order, which must match the pie's
        // slice order; only records whose outTime lies inside the range count.
        Map<String, Long> fen = new LinkedHashMap<>();
        for (JSONObject r : records(park, r -> day(r, "outTime") != null
                && !day(r, "outTime").isBefore(from) && !day(r, "outTime").isAfter(to))) {
            fen.merge(r.getString("payType"), r.getLongValue("fee"), Long::sum);
        }
        List<String> legend = new ArrayList<>();
        List<Float> yuan = new ArrayList<>();
        fen.forEach((type, sum) -> {
            // Fees of 500 and 750 of one type give 1250 fen, so the legend reads type:12.5元 and
            // the slice value is 12.5.
            legend.add(type + ":" + sum / 100f + "元");
            yuan.add(sum / 100f);
        });
        assertEquals(legend, chart.getData().getXVals());
        assertEquals(yuan, values(chart.getData(), 0));
    }

    private static void assertIncome(Chart<?> chart, String park, LocalDate from, LocalDate to) {
        // One bar per day holds the fees of the records leaving that day divided by 100; a day
        // without exits gives 0.0.
        List<Float> yuan = new ArrayList<>();
        for (LocalDate d : days(from, to)) {
            yuan.add(records(park, r -> d.equals(day(r, "outTime"))).stream()
                    .mapToLong(r -> r.getLongValue("fee")).sum() / 100f);
        }
        assertEquals(axis(from, to), chart.getData().getXVals());
        assertEquals(yuan, values(chart.getData(), 0));
    }

    private static List<LocalDate> days(LocalDate from, LocalDate to) {
        // datesUntil excludes its end, so adding one day makes the range inclusive; from equal to
        // to gives a single day.
        return from.datesUntil(to.plusDays(1)).collect(Collectors.toList());
    }

    private static List<String> axis(LocalDate from, LocalDate to) {
        return days(from, to).stream().map(LocalDate::toString).collect(Collectors.toList());
    }

    private static List<String> labels(ChartData<?> data) {
        return data.getDataSets().stream().map(DataSet::getLabel).collect(Collectors.toList());
    }

    private static List<Float> values(ChartData<?> data, int set) {
        // Reads one data set's y values in entry order.
        return data.getDataSets().get(set).getYVals().stream().map(Entry::getVal).collect(Collectors.toList());
    }

    /** The park's seed records; their times are minutes before the stand-in started. */
    private static List<JSONObject> records(String park, Predicate<JSONObject> filter) {
        // The seed is read and parsed again on every call; an IOException becomes an
        // AssertionError, so the test fails without a throws clause.
        try {
            String seed = new String(FormJobsTest.class.getResourceAsStream("/backend/seed.json").readAllBytes(),
                    StandardCharsets.UTF_8);
            return JSON.parseObject(seed).getJSONArray("records").toJavaList(JSONObject.class).stream()
                    .filter(r -> park.equals(r.getString("parkId"))).filter(filter).collect(Collectors.toList());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static LocalDate day(JSONObject record, String key) {
        // A missing or null key gives null, which every predicate here treats as matching no day.
        if (record.get(key) == null) {
            return null;
        }
        // Times are minutes before now: 90 means 5,400,000 ms earlier, which falls on yesterday
        // only when the clock reads before 01:30 local time.
        long ms = System.currentTimeMillis() - record.getLongValue(key) * 60_000L;
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Test
    public void restoredChartScreensIgnoreTheParkPickerUntilTheirParksArrive() {
        HomeTabActivity home = login();
        backend.stop();
        // Each chart screen is started directly while the backend is down, so its park list never
        // arrives.
        for (Class<? extends Activity> type : List.of(OnlineFormActivity.class, PayTypeActivity.class, IncomeActivity.class)) {
            Activity chart = start(type, new Intent(home, type));
            waitFor(() -> "网络连接异常".equals(toast()));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            click(chart, R.id.selectParkTv);
            // Clicking the park picker must open no new dialog, so the latest dialog must still be
            // the same object.
            assertTrue(shown == ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
