/*
 * Walks one park's month card list, adding a card and charging one through Robolectric, and checks
 * the results against the seed data through the title count and row texts. Screens are opened and
 * filled with inherited helpers from ParkTestBase. returnTo hands a finished screen back to the
 * list, which then reloads asynchronously, so tests wait on the title count or on loaded() before
 * reading rows.
 */
package com.dranonia.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Spinner;

import com.dranonia.property.activity.AddMonthCardActivity;
import com.dranonia.property.activity.ChargeMonthCardActivity;
import com.dranonia.property.activity.MonthCardActivity;
import com.dranonia.property.bean.MonthCardBean;
import com.dranonia.property.view.XListView;

import org.junit.Test;

import java.time.LocalDate;

/** Jobs 9 to 11: one park's month cards, adding a card and charging one. */
public class MonthCardTest extends ParkTestBase {

    @Test
    public void listPagesThenAddsATimePackageCardThenChargesAnExpiredCard() {
        // The title shows the total, 12 cards, while the first page holds 10 rows.
        MonthCardActivity cards = open(myPark(), R.id.monthCardList, MonthCardActivity.class);
        waitFor(() -> "月卡(12张)".equals(text(cards, R.id.titlebar_middle)));
        XListView list = cards.findViewById(R.id.monthCardList);
        assertEquals(10, rows(list));
        loadMore(list);
        assertEquals(12, rows(list));
        // After the second page loads, position 12 holds the last card.
        assertEquals("粤B20011", ((MonthCardBean) list.getItemAtPosition(12)).getCarNum());
        // Pull to refresh reloads from page one, dropping back to 10 rows.
        pullToRefresh(list);
        assertEquals(10, rows(list));

        AddMonthCardActivity add = open(cards, R.id.titlebar_right, AddMonthCardActivity.class);
        waitFor(() -> ((Spinner) add.findViewById(R.id.timePackageSpinner)).getAdapter() != null);
        prefix(add, "粤", "C");
        // With prefix 粤C, "1234" is refused with a toast and the form stays open, while "D1234"
        // below is accepted.
        type(add, R.id.carNum, "1234");
        type(add, R.id.userName, "钱多");
        type(add, R.id.userCall, "13800000099");
        select(add, R.id.monthCardTypeSpinner, 1);
        select(add, R.id.timePackageSpinner, 1);
        pickDate(add, R.id.startTime, LocalDate.now());
        pickDate(add, R.id.endTime, LocalDate.now().plusDays(30));
        type(add, R.id.money, "200");
        click(add, R.id.add);
        assertEquals("请输入正确的车牌号码", toast());
        type(add, R.id.carNum, "D1234");
        click(add, R.id.add);
        waitFor(add::isFinishing);
        assertEquals("添加月卡成功", toast());
        returnTo(cards, add);
        // The count rises to 13 and the new card shows as the first row with the time package
        // type.
        waitFor(() -> "月卡(13张)".equals(text(cards, R.id.titlebar_middle)));
        assertEquals("粤CD1234", rowText(list, 1, R.id.carNum));
        assertEquals("时间段型月卡", rowText(list, 1, R.id.cardType));

        // Status item 1 narrows the list to 3 cards; charging the first, 粤B20006, takes it out of
        // that filter, leaving 2 with 粤B20007 first.
        select(cards, R.id.selectStatus, 1);
        click(cards, R.id.search);
        waitFor(() -> "月卡(3张)".equals(text(cards, R.id.titlebar_middle)));
        assertEquals("粤B20006", rowText(list, 1, R.id.carNum));
        clickRow(list, 1);
        ChargeMonthCardActivity charge = next(cards, ChargeMonthCardActivity.class);
        assertEquals("粤B20006", text(charge, R.id.carNum));
        assertEquals("孙丽", text(charge, R.id.userName));
        assertEquals("阳光花园地面停车场", text(charge, R.id.parkName));
        assertEquals("小车", text(charge, R.id.cartype));
        // The end date and amount are set first, so the missing start date is the only reason the
        // charge is refused.
        pickDate(charge, R.id.endTime, LocalDate.now().plusDays(30));
        type(charge, R.id.money, "300");
        click(charge, R.id.charge);
        assertEquals("请选择开始时间", toast());
        pickDate(charge, R.id.startTime, LocalDate.now());
        click(charge, R.id.charge);
        waitFor(charge::isFinishing);
        assertEquals("月卡充值成功", toast());
        returnTo(cards, charge);
        waitFor(() -> "月卡(2张)".equals(text(cards, R.id.titlebar_middle)));
        assertEquals("粤B20007", rowText(list, 1, R.id.carNum));
    }

    @Test
    public void theServerRefusesASecondCardForAPlateAndTheFormStaysOpen() {
        MonthCardActivity cards = open(myPark(), R.id.monthCardList, MonthCardActivity.class);
        AddMonthCardActivity add = open(cards, R.id.titlebar_right, AddMonthCardActivity.class);
        // Plate 20001 already has a card in this park, so the server's refusal is shown and the
        // form stays open.
        type(add, R.id.carNum, "20001");
        type(add, R.id.userName, "刘洋");
        type(add, R.id.userCall, "13800000002");
        pickDate(add, R.id.startTime, LocalDate.now());
        pickDate(add, R.id.endTime, LocalDate.now().plusDays(30));
        type(add, R.id.money, "300");
        click(add, R.id.add);
        waitFor(() -> "该车牌在本停车场已有月卡".equals(toast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void timePackageCardsKeepTheShownPackageAndTheirTypeWhenCharged() {
        MonthCardActivity cards = open(myPark(), R.id.monthCardList, MonthCardActivity.class);
        AddMonthCardActivity add = open(cards, R.id.titlebar_right, AddMonthCardActivity.class);
        waitFor(() -> ((Spinner) add.findViewById(R.id.timePackageSpinner)).getAdapter() != null);
        type(add, R.id.carNum, "30002");
        type(add, R.id.userName, "钱多");
        type(add, R.id.userCall, "13800000099");
        // Card type 1 makes the package spinner matter; the card for 30002 is added with the
        // package left as it is.
        select(add, R.id.monthCardTypeSpinner, 1);
        pickDate(add, R.id.startTime, LocalDate.now());
        pickDate(add, R.id.endTime, LocalDate.now().plusDays(30));
        type(add, R.id.money, "200");
        click(add, R.id.add);
        waitFor(add::isFinishing);
        assertEquals("添加月卡成功", toast());
        returnTo(cards, add);
        loaded();

        XListView list = cards.findViewById(R.id.monthCardList);
        type(cards, R.id.carNum, "20005");
        click(cards, R.id.search);
        waitFor(() -> "月卡(1张)".equals(text(cards, R.id.titlebar_middle)));
        clickRow(list, 1);
        ChargeMonthCardActivity charge = next(cards, ChargeMonthCardActivity.class);
        Spinner packages = charge.findViewById(R.id.timePackageSpinner);
        waitFor(() -> packages.getVisibility() == View.VISIBLE);
        // Charging card 20005 must show the package spinner with item 1 selected, and afterwards
        // the row must still read as a time package card.
        assertEquals(1, packages.getSelectedItemPosition());
        pickDate(charge, R.id.startTime, LocalDate.now());
        pickDate(charge, R.id.endTime, LocalDate.now().plusDays(30));
        type(charge, R.id.money, "150");
        click(charge, R.id.charge);
        waitFor(charge::isFinishing);
        returnTo(cards, charge);
        loaded();
        assertEquals("时间段型月卡", rowText(list, 1, R.id.cardType));
    }

    @Test
    public void aCardWithoutDatesShowsAnEmptyRange() {
        MonthCardActivity cards = open(myPark(), R.id.monthCardList, MonthCardActivity.class);
        // Parking item 1 selects the second car park, whose only card has no dates, so its
        // validity range shows just the separator.
        select(cards, R.id.selectParking, 1);
        waitFor(() -> "月卡(1张)".equals(text(cards, R.id.titlebar_middle)));
        XListView list = cards.findViewById(R.id.monthCardList);
        assertEquals("粤B30001", rowText(list, 1, R.id.carNum));
        assertEquals("至", rowText(list, 1, R.id.youxiaoTime));
    }

    @Test
    public void aSearchDropsThePageOfTheLoadItReplaces() {
        MonthCardActivity cards = open(myPark(), R.id.monthCardList, MonthCardActivity.class);
        waitFor(() -> "月卡(12张)".equals(text(cards, R.id.titlebar_middle)));
        XListView list = cards.findViewById(R.id.monthCardList);
        // Clicking the footer starts loading page two; the search sent before that answer arrives
        // must replace it, leaving exactly one row.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        type(cards, R.id.carNum, "20005");
        click(cards, R.id.search);
        waitFor(() -> "月卡(1张)".equals(text(cards, R.id.titlebar_middle)));
        loaded();
        assertEquals(1, rows(list));
    }
}
