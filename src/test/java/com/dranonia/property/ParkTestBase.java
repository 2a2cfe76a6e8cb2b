package com.dranonia.property;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranonia.property.activity.FormActivity;
import com.dranonia.property.activity.HomeTabActivity;
import com.dranonia.property.activity.MyParkActivity;
import com.dranonia.property.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

/** The my-park tab reached as a user reaches it, and the gestures its screens take. */
public abstract class ParkTestBase extends AppTestBase {

    /**
     * A fresh process on a touch screen: the shared lists the screens fill are still empty, and a
     * spinner tells its listener once, as Android does, not also at once as Robolectric's shadow does.
     */
    @Before
    public void freshLists() {
        System.setProperty(REAL_SPINNER, "true");
        new Instrumentation().setInTouchMode(true);
    }

    @After
    public void shadowSpinners() {
        // Cleared after each test, so other test classes keep the shadow's spinner behaviour.
        System.clearProperty(REAL_SPINNER);
    }

    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /** Logs in; the first tab (form) picks the building and loads its car parks; then the my-park tab. */
    protected static MyParkActivity myPark() {
        HomeTabActivity home = login();
        tab(home, "form", FormActivity.class);
        // The park tab reads the parks the form tab stored. Opening it before they arrive leaves
        // it with no park.
        waitFor(() -> AppConfig.cachedList != null);
        MyParkActivity park = tab(home, "myPark", MyParkActivity.class);
        // The staff list arrives after the tab opens. Free exits need it.
        waitFor(() -> AppConfig.userList != null);
        return park;
    }

    /** Clicks a view and builds the screen it starts. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        return next(from, type);
    }

    protected static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        waitFor(() -> true);
    }

    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView list, int position) {
        // Passes the row's view, its list position (header included) and the adapter's id, as a
        // tap would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Rows of the list, header and footer left out. */
    protected static int rows(ListView list) {
        // A list with no adapter counts as empty. For example, 20 rows plus one header and one
        // footer give a count of 22, and 20 is returned.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static void loadMore(ListView list) {
        // Clicking the footer asks for the next page.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        loaded();
    }

    /** Picks province and letter in the plate prefix dialog and confirms. */
    protected static void prefix(Activity a, String province, String letter) {
        click(a, R.id.selectPro);
        Dialog d = ShadowDialog.getLatestDialog();
        String[] provinces = a.getResources().getStringArray(R.array.province);
        String[] letters = a.getResources().getStringArray(R.array.letter);
        ((NumberPicker) d.findViewById(R.id.np_vp)).setValue(Arrays.asList(provinces).indexOf(province));
        ((NumberPicker) d.findViewById(R.id.np_vp1)).setValue(Arrays.asList(letters).indexOf(letter));
        d.findViewById(R.id.btn_vp_ok).performClick();
    }

    /** Opens the date-and-time dialog of a field, moves its date by days and confirms. */
    protected static void pickDateTime(Activity a, int id, int days) {
        click(a, id);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = d.findViewById(R.id.datepicker);
        // The date is moved from today. Calendar rolls over months, so -1 on the 1st gives the
        // last day of the month before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH counts from 0, as updateDate expects.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Only the date moves. The time keeps what the dialog shows.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

}
