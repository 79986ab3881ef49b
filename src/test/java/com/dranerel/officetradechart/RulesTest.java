/*
 * Checks, under Robolectric, the open-API trade list, the region queries of DataBaseHelper, the
 * current-search selection held in MyData, the date arithmetic of AptTradeVo and the formatting
 * helpers in Utils. Each test builds its own inputs and shares nothing with the others except
 * static state. The current-search test therefore clears MyData.myLocalDataList first. The
 * open-API test ends by setting the officetrade.api.url system property, which stays set for the
 * rest of the JVM run.
 */
package com.dranerel.officetradechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.helper.DataBaseHelper;
import com.dranerel.officetradechart.helper.OfficeTradeOpenApiHelper;
import com.dranerel.officetradechart.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The public calls that the jobs rest on, and the rules behind them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Varies only the building, dong, month and day, with the year fixed at 2024 and the district
     * code fixed at 11680, the code the MyData test looks trades up by.
     */
    private static AptTradeVo trade(String name, String dong, String month, String day) {
        return new AptTradeVo("12,500", "2024", dong, name, month, day, "24.5", "1", "11680", "3", "오피스텔", "2015", "강남구", "", "", "", "");
    }

    @Test
    public void openApiListParsesEachTradeAndIsEmptyOnFailure() throws Exception {
        AppDriver.useTradeApiStandIn();
        // The month is taken relative to the current date, so the expected trades must also be
        // dated relative to now; a fixed yyyyMM would stop matching as time passes.
        YearMonth month = YearMonth.now().minusMonths(7);

        List<AptTradeVo> trades = OfficeTradeOpenApiHelper.getOfficeTradeList("11680", month.format(DateTimeFormatter.ofPattern("yyyyMM")));

        assertEquals(2, trades.size());
        // The two trades may come back in either order, so the cancelled one is picked by its
        // cancelOx flag "O" rather than by index.
        AptTradeVo cancelled = trades.get(0).cancelOx.equals("O") ? trades.get(0) : trades.get(1);
        assertEquals("17,500", cancelled.getAmount());
        assertEquals("역삼동", cancelled.dong);
        assertEquals("역삼센트럴", cancelled.name);
        // The month is expected without a leading zero, e.g. "3" for March, as getMonthValue gives
        // it.
        assertEquals(String.valueOf(month.getMonthValue()), cancelled.getMonth());
        assertEquals("19", cancelled.getDay());
        assertEquals("3", cancelled.getFloor());
        assertEquals("2015", cancelled.build);
        assertEquals("오피스텔", cancelled.getGubun());
        // The cancel date is expected as yy.MM.dd on day 27 of the same month.
        assertEquals(month.atDay(27).format(DateTimeFormatter.ofPattern("yy.MM.dd")), cancelled.cancelDate);
        // A district with no trades is expected to give an empty list, not an error.
        assertEquals(0, OfficeTradeOpenApiHelper.getOfficeTradeList("99999", month.format(DateTimeFormatter.ofPattern("yyyyMM"))).size());

        // Port 0 binds a free port, and closing the socket at the end of the block leaves nothing
        // listening there. The next call's connection therefore fails, and that failure is
        // expected to yield an empty list rather than an exception.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("officetrade.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        assertEquals(0, OfficeTradeOpenApiHelper.getOfficeTradeList("11680", month.format(DateTimeFormatter.ofPattern("yyyyMM"))).size());
    }

    @Test
    public void regionQueriesReadTheShippedDatabase() throws Exception {
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        helper.openDataBase();

        // Lists are compared in order, so each query must return its rows sorted, e.g. 대치동, then
        // 삼성동, then 역삼동.
        assertEquals(List.of("성남시 분당구", "수원시 영통구"), column(helper.getSigunguOnly("경기도")));
        assertEquals(List.of("대치동", "삼성동", "역삼동"), column(helper.getEmdOnly("서울특별시", "강남구")));
        assertEquals(List.of("마포구"), column(helper.getSigunguName("11440")));
        // A null code is expected to give an empty cursor, not an exception.
        assertEquals(0, column(helper.getSigunguVo(null)).size());
        helper.close();
    }

    /**
     * Reads column 0 of every row, then closes the cursor so no query leaves one open.
     */
    private static List<String> column(Cursor cursor) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void currentSearchKeepsTheBuildingOfTheAddressedDong() {
        // The list is static, so data left by other tests is cleared before this one adds its own.
        MyData.myLocalDataList.clear();
        LocalTradeData data = new LocalTradeData("11680", "오피스텔", 12);
        data.list.add(trade("테헤란스위트", "역삼동", "3", "5"));
        data.list.add(trade("테헤란스위트", "삼성동", "3", "6"));
        data.list.add(trade("삼성파크뷰", "삼성동", "3", "7"));
        MyData.myLocalDataList.add(data);

        assertTrue(MyData.existLocalTradeData("11680", "오피스텔", 12));
        // A lookup matches on district, kind and window together, so the same district and kind
        // with a 6-month window is not found.
        assertFalse(MyData.existLocalTradeData("11680", "오피스텔", 6));
        // With an address ending in 삼성동, mLocalList takes all three trades of the matched data,
        // but the main list keeps only the 테헤란스위트 trade in 삼성동 (day 6). The empty address below
        // drops the dong filter and keeps both 테헤란스위트 trades.
        MyData.setCurrentData("테헤란스위트", "11680", "서울특별시 강남구 삼성동", "오피스텔", 12);
        assertEquals(3, MyData.mLocalList.size());
        assertEquals(1, MyData.getMainlist().size());
        assertEquals("6", MyData.getMainlist().get(0).getDay());
        MyData.setCurrentData("테헤란스위트", "11680", "", "오피스텔", 12);
        assertEquals(2, MyData.getMainlist().size());
        // With no data for a 6-month window, both lists are expected to end up empty, so the
        // earlier selection does not linger.
        MyData.setCurrentData("테헤란스위트", "11680", "", "오피스텔", 6);
        assertEquals(0, MyData.mLocalList.size());
        assertEquals(0, MyData.getMainlist().size());
    }

    @Test
    public void tradeDatesArePaddedAndCountedFromTheWindowStart() throws Exception {
        AptTradeVo vo = trade("a", "역삼동", "3", "5");

        // The month and day are zero-padded to two digits: 2024, 3, 5 gives 20240305.
        assertEquals("20240305", vo.getTradeDate());
        // getX counts days from the window start to the trade date. From 2024-03-01 it is 4. From
        // 2024-01-31 it is 29 days to Feb 29 (a leap year) plus 5, giving 34. A start after the
        // trade gives -1 rather than a negative count.
        assertEquals("4", vo.getX("2024-03-01"));
        assertEquals("34", vo.getX("2024-01-31"));
        assertEquals("-1", vo.getX("2024-04-01"));
    }

    @Test
    public void utilsFormatMoneyDatesFloorsAndDongs() throws Exception {
        // 123,456 splits as 12 × 10,000 + 3,456 and gives 12억 3,456. 50000 has no remainder, so
        // only 5억 shows. 9,800 stays as it is. Input is accepted with or without commas.
        assertEquals("12억 3,456", Utils.getMoneyManwonToHangul("123,456"));
        assertEquals("5억", Utils.getMoneyManwonToHangul("50000"));
        assertEquals("9,800", Utils.getMoneyManwonToHangul("9,800"));
        // The year is cut to two digits and the month and day are zero-padded.
        assertEquals("24.03.05", Utils.getYearMonthDay("2024", "3", "5"));
        // There are 110 entries, 0층 to 109층, so index i is floor i.
        assertEquals(110, Utils.getFloorList().size());
        assertEquals("0층", Utils.getFloorList().get(0));
        assertEquals("17층", Utils.getFloorList().get(17));
        assertEquals("109층", Utils.getFloorList().get(109));

        // Twelve yyyyMM strings whose last is the current month; the window start is the first day
        // of the month 11 months back.
        List<String> months = Utils.getYearMonthList(12);
        assertEquals(12, months.size());
        assertEquals(YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM")), months.get(11));
        assertEquals(YearMonth.now().minusMonths(11).atDay(1).toString(), Utils.getStartDateByYearMonthDay(12));
        // One x-axis label is expected for each day that getDifferDays counts between the window
        // start and today.
        assertEquals(Utils.getDifferDays(Utils.getStartDateByYearMonthDay(12), java.time.LocalDate.now().toString()),
                Utils.getXLabelbyYearMonthDay(12).size());

        // An empty dong, or a blank one even against an identical blank address, is expected not
        // to match.
        assertTrue(Utils.isSameDong("역삼동", "서울특별시 강남구 역삼동"));
        assertFalse(Utils.isSameDong("삼성동", "서울특별시 강남구 역삼동"));
        assertFalse(Utils.isSameDong("", "역삼동"));
        assertFalse(Utils.isSameDong("   ", "   "));
    }
}
