/*
 * Opens the white and black lists from the my-park tab and filters them by the park spinner and by
 * plate text. The row total is read from the title each list screen sets. Names are added through
 * AddNameActivity: a refused entry toasts and the screen stays open, while a saved entry finishes
 * the screen, and after returnTo the list is waited on until it shows the new count. Deleting goes
 * through deleteRows, which enters edit mode, ticks rows, presses delete and confirms the dialog.
 * Each wait on the title keeps the next step from running before the backend's answer has been
 * drawn.
 */
package com.dranonia.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dranonia.property.activity.AddNameActivity;
import com.dranonia.property.activity.BlackNameActivity;
import com.dranonia.property.activity.MyParkActivity;
import com.dranonia.property.activity.WhiteNameActivity;
import com.dranonia.property.bean.BlackWhiteBean;
import com.dranonia.property.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 15 to 17: the white and black lists of a park, adding a name and deleting ticked rows. */
public class NameListTest extends ParkTestBase {

    @Test
    public void whiteListFiltersByPlateAddsANameAndDeletesTwoTickedRows() {
        WhiteNameActivity white = open(myPark(), R.id.whiteNameList, WhiteNameActivity.class);
        // The title carries the total count from the answer, not the number of rows drawn.
        waitFor(() -> "白名单(3个)".equals(text(white, R.id.titlebar_middle)));
        XListView list = white.findViewById(R.id.whiteList);
        select(white, R.id.parkSpinner, 1);
        waitFor(() -> "白名单(21个)".equals(text(white, R.id.titlebar_middle)));
        // The second park has 21 names, but the first page holds only 20 rows, so the title and
        // the list differ by one until loadMore.
        assertEquals(20, rows(list));
        loadMore(list);
        // Position 0 holds the list header, as rowText(list, 1, ...) for the first row shows, so
        // the 21st plate sits at position 21.
        assertEquals("粤D10021", ((BlackWhiteBean) list.getItemAtPosition(21)).getCarNum());
        select(white, R.id.parkSpinner, 0);
        waitFor(() -> "白名单(3个)".equals(text(white, R.id.titlebar_middle)));
        // The plate text matches any part of a plate: "B0000" keeps two of the first park's three
        // names.
        type(white, R.id.carNum, "B0000");
        waitFor(() -> "白名单(2个)".equals(text(white, R.id.titlebar_middle)));

        AddNameActivity add = open(white, R.id.add, AddNameActivity.class);
        assertEquals("添加白名单", text(add, R.id.titlebar_middle));
        type(add, R.id.carNum, "00009");
        // A valid plate with an empty name is refused with a prompt for the name, and the screen
        // stays open.
        click(add, R.id.add);
        assertEquals("请输入您的姓名", toast());
        type(add, R.id.name, "访客");
        click(add, R.id.add);
        // Success finishes AddNameActivity, so its toast is read only once isFinishing is true.
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        returnTo(white, add);
        waitFor(() -> "白名单(3个)".equals(text(white, R.id.titlebar_middle)));
        assertEquals(3, rows(list));
        // The new name comes back first, at row 1, with the 粤B prefix in front of the five
        // characters typed.
        assertEquals("粤B00009", rowText(list, 1, R.id.item_tv));

        // Rows 1 and 3 are the new B00009 and one older match, so after deleting them only 粤B00001
        // remains.
        deleteRows(white, list, 1, 3);
        waitFor(() -> "白名单(1个)".equals(text(white, R.id.titlebar_middle)));
        assertEquals("删除成功", toast());
        assertEquals("粤B00001", rowText(list, 1, R.id.item_tv));
    }

    @Test
    public void blackListFiltersByPlateAddsANameAndDeletesTwoTickedRows() {
        BlackNameActivity black = open(myPark(), R.id.blackNameList, BlackNameActivity.class);
        waitFor(() -> "黑名单(2个)".equals(text(black, R.id.titlebar_middle)));
        XListView list = black.findViewById(R.id.blackList);
        type(black, R.id.carNum, "5555");
        waitFor(() -> "黑名单(1个)".equals(text(black, R.id.titlebar_middle)));

        AddNameActivity add = open(black, R.id.add, AddNameActivity.class);
        assertEquals("添加黑名单", text(add, R.id.titlebar_middle));
        type(add, R.id.name, "逃费车辆");
        type(add, R.id.carNum, "5555");
        click(add, R.id.add);
        // 5555 has only four characters after the prefix, so it is refused before anything is
        // added; 55556 passes.
        assertEquals("请填写正确的车牌号", toast());
        type(add, R.id.carNum, "55556");
        click(add, R.id.add);
        waitFor(add::isFinishing);
        returnTo(black, add);
        waitFor(() -> "黑名单(2个)".equals(text(black, R.id.titlebar_middle)));
        assertEquals("粤B55556", rowText(list, 1, R.id.item_tv));

        // Deleting both rows leaves zero names, and the screen then shows nullDataLin.
        deleteRows(black, list, 1, 2);
        waitFor(() -> "黑名单(0个)".equals(text(black, R.id.titlebar_middle)));
        assertEquals(View.VISIBLE, black.findViewById(R.id.nullDataLin).getVisibility());
    }

    @Test
    public void aNameNeedsFiveLettersOrDigitsAfterThePrefixAndAPlateNotYetListed() {
        WhiteNameActivity white = open(myPark(), R.id.whiteNameList, WhiteNameActivity.class);
        waitFor(() -> "白名单(3个)".equals(text(white, R.id.titlebar_middle)));
        AddNameActivity add = open(white, R.id.add, AddNameActivity.class);
        type(add, R.id.name, "访客");
        // An empty plate and a plate with a hyphen fail the same five-letters-or-digits check. The
        // plate is passed as the assertion message, so a failure names the case.
        for (String wrong : new String[] {"", "12-45"}) {
            type(add, R.id.carNum, wrong);
            click(add, R.id.add);
            assertEquals(wrong, "请填写正确的车牌号", toast());
        }
        type(add, R.id.carNum, "00001");
        click(add, R.id.add);
        // 00001 is already on the first park's white list, so the refusal arrives with the
        // backend's answer, which is why the test waits for it. The screen stays open.
        waitFor(() -> "该车牌已在名单中".equals(toast()));
        assertFalse(add.isFinishing());
    }

    /** Edit mode, tick the rows, delete, confirm. */
    private static void deleteRows(Activity screen, XListView list, int... positions) {
        // titlebar_right switches to edit mode, in which row clicks tick rows.
        click(screen, R.id.titlebar_right);
        for (int p : positions) {
            clickRow(list, p);
        }
        // The delete button's label counts the ticked rows, so a miscounted tick fails here,
        // before the confirm.
        assertEquals("删除" + positions.length + "项", text(screen, R.id.bt_delete));
        click(screen, R.id.bt_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void onlyTheLatestPlateQueryFillsTheList() {
        WhiteNameActivity white = open(myPark(), R.id.whiteNameList, WhiteNameActivity.class);
        waitFor(() -> "白名单(3个)".equals(text(white, R.id.titlebar_middle)));
        // Two queries start back to back. The answer to "0" must not replace the answer to
        // "B0000", even if it arrives later.
        type(white, R.id.carNum, "0");
        type(white, R.id.carNum, "B0000");
        waitFor(() -> "白名单(2个)".equals(text(white, R.id.titlebar_middle)));
        // After loaded(), the list must still hold only the two rows of the later query.
        loaded();
        assertEquals(2, rows(white.findViewById(R.id.whiteList)));
    }

    @Test
    public void editWaitsForTheFirstPage() {
        MyParkActivity park = myPark();
        // With the backend down, the first page never arrives.
        backend.stop();
        WhiteNameActivity white = open(park, R.id.whiteNameList, WhiteNameActivity.class);
        waitFor(() -> "网络连接异常".equals(toast()));
        // Pressing edit before any page has loaded leaves the button reading 编辑, so edit mode is
        // not entered.
        click(white, R.id.titlebar_right);
        assertEquals("编辑", text(white, R.id.titlebar_right));
    }
}
