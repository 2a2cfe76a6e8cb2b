/*
 * Opens the three record screens from the my-park tab and runs one search on each. The search is
 * set up with ParkTestBase's spinner, date-time and plate helpers, then search is pressed and the
 * test waits for the count in the title. A row click opens RecordDetailActivity, whose fields are
 * compared with the row or with known values. For a car still inside, the detail hides the fee
 * row; for a car that left, it shows exit time, duration and fee. All counts and plates come from
 * the backend's data, so a change to that data changes these expectations.
 */
package com.dranonia.property;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dranonia.property.activity.FreeRecordActivity;
import com.dranonia.property.activity.ParkIngActivity;
import com.dranonia.property.activity.ParkRecordActivity;
import com.dranonia.property.activity.RecordDetailActivity;
import com.dranonia.property.view.XListView;

import org.junit.Test;

/** Jobs 12 to 14: cars in the park, the parking history and free exits, each with a record's detail. */
public class RecordsTest extends ParkTestBase {

    @Test
    public void carsInTheParkSearchedByPlateAndEntryTimeOpenTheirEntryDetail() {
        ParkIngActivity cars = open(myPark(), R.id.parkIngRecord, ParkIngActivity.class);
        waitFor(() -> "场内记录(4条)".equals(text(cars, R.id.titlebar_middle)));
        XListView list = cars.findViewById(R.id.recordList);
        // Four records fit on one page, so the load-more footer stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
        // Setting the start one day back and typing the plate part 粤B leaves two of the four cars.
        pickDateTime(cars, R.id.startTime, -1);
        type(cars, R.id.carNum, "粤B");
        click(cars, R.id.search);
        waitFor(() -> "场内记录(2条)".equals(text(cars, R.id.titlebar_middle)));
        assertEquals("粤B12345", rowText(list, 1, R.id.carNum));
        assertEquals("在场内", rowText(list, 2, R.id.status));
        String inTime = rowText(list, 2, R.id.inTime);
        clickRow(list, 2);
        RecordDetailActivity detail = next(cars, RecordDetailActivity.class);
        assertEquals("粤B45678", text(detail, R.id.carNum_tv));
        assertEquals("临时卡", text(detail, R.id.type_tv));
        // The row puts 进场时间： before the entry time while the detail shows it bare, so the
        // comparison shows both come from the same record.
        assertEquals(inTime, "进场时间：" + text(detail, R.id.inTime_tv));
        assertEquals("阳光花园地面停车场", text(detail, R.id.parkName_tv));
        // A car still inside has no fee, so the total row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.totalMoney_rl).getVisibility());
    }

    @Test
    public void historyByParkExitTimeAndPlateOpensDurationAndFee() {
        ParkRecordActivity history = open(myPark(), R.id.parkRecord, ParkRecordActivity.class);
        waitFor(() -> "历史记录(10条)".equals(text(history, R.id.titlebar_middle)));
        XListView list = history.findViewById(R.id.recordList);
        // Position 1 picks the second park, which has two records; position 0 brings back the ten
        // shown on opening.
        select(history, R.id.selectParking, 1);
        waitFor(() -> "历史记录(2条)".equals(text(history, R.id.titlebar_middle)));
        assertEquals(2, rows(list));
        assertEquals("粤B70707", rowText(list, 1, R.id.carNum));
        select(history, R.id.selectParking, 0);
        waitFor(() -> "历史记录(10条)".equals(text(history, R.id.titlebar_middle)));
        // Position 2 of the time-type spinner is chosen first, so the start one day back and the
        // plate part 粤B below apply to that kind of time; together they leave two records.
        select(history, R.id.selectTimeType, 2);
        pickDateTime(history, R.id.startTime, -1);
        type(history, R.id.carNum, "粤B");
        click(history, R.id.search);
        waitFor(() -> "历史记录(2条)".equals(text(history, R.id.titlebar_middle)));
        assertEquals(2, rows(list));
        assertEquals("粤B66778", rowText(list, 1, R.id.carNum));
        assertEquals("已出场", rowText(list, 2, R.id.status));
        clickRow(list, 2);
        RecordDetailActivity detail = next(history, RecordDetailActivity.class);
        assertEquals("粤B23456", text(detail, R.id.carNum_tv));
        // The duration reads as hours and minutes: 1时50分 is 110 minutes.
        assertEquals("1时50分", text(detail, R.id.parkTime_tv));
        assertEquals("10.0元", text(detail, R.id.totalMoney_tv));
        // A car that left shows its exit-time row, unlike the in-park detail above.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.outTime_rl).getVisibility());
    }

    @Test
    public void freeExitsByStaffPlateAndTimeOpenTheirDetail() {
        FreeRecordActivity free = open(myPark(), R.id.freeParkRecord, FreeRecordActivity.class);
        waitFor(() -> "免费出场记录(2条)".equals(text(free, R.id.titlebar_middle)));
        XListView list = free.findViewById(R.id.freeRecordList);
        assertEquals("张伟", rowText(list, 1, R.id.standUsr));
        // Picking the second staff member and typing B8 leaves one free exit.
        select(free, R.id.selectUser, 1);
        type(free, R.id.carNum, "B8");
        click(free, R.id.search);
        waitFor(() -> "免费出场记录(1条)".equals(text(free, R.id.titlebar_middle)));
        assertEquals("10.0元", rowText(list, 1, R.id.shouldPay));
        clickRow(list, 1);
        RecordDetailActivity detail = next(free, RecordDetailActivity.class);
        assertEquals("粤B88888", text(detail, R.id.carNum_tv));
        assertEquals("救护车", text(detail, R.id.type_tv));
        assertEquals("0时40分", text(detail, R.id.parkTime_tv));
        assertEquals("10.0元", text(detail, R.id.totalMoney_tv));

        // The staff and plate filters from above stay set; adding a start one day back leaves no
        // match, so nullDataLin shows.
        pickDateTime(free, R.id.startTime, -1);
        click(free, R.id.search);
        waitFor(() -> "免费出场记录(0条)".equals(text(free, R.id.titlebar_middle)));
        assertEquals(View.VISIBLE, free.findViewById(R.id.nullDataLin).getVisibility());
    }
}
