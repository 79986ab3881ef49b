package com.dranerel.officetradechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.fragments.FloorScatterChartFragment;
import com.dranerel.officetradechart.fragments.FloorchartFragment;
import com.dranerel.officetradechart.fragments.FragmentsActivity;
import com.dranerel.officetradechart.fragments.LinechartFragment;
import com.dranerel.officetradechart.helper.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** Each job of the app, run from its launcher against the open-API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * The first day of the month eleven months back. With the current month this makes the
     * twelve-month window, and the time charts count x in days from this day.
     */
    private static final LocalDate START = YearMonth.now().minusMonths(11).atDay(1);

    @Before
    public void setUp() throws Exception {
        // Without this, a search downloaded by an earlier test would be reused, and the fetch and
        // count assertions would depend on test order.
        MyData.myLocalDataList.clear();
        // This sets the officetrade.api.url system property again in every test, which undoes any
        // earlier pointAtNoServer.
        AppDriver.useTradeApiStandIn();
    }

    private static ActivityController<FragmentsActivity> openYeoksam() {
        return AppDriver.open(AppDriver.search("서울특별시", "강남구", "역삼동", "역삼센트럴"));
    }

    private static View tab(FragmentsActivity activity, int position) {
        // Relies on the fragments being listed in the order the pager added them, so index 0 is
        // the trade list and index 4 the district rank.
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<View> rows(View page) {
        ListView list = page.findViewById(R.id.lv_tradelist);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so its text reflects the adapter item
            // at that index and not a reused one.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static String monthLabel(int monthsAgo) {
        // The month label shows a two-digit year, a dash and a two-digit month, and should match
        // the line chart's x-axis text for a month.
        return YearMonth.now().minusMonths(monthsAgo).format(DateTimeFormatter.ofPattern("yy-MM"));
    }

    @Test
    public void startListsTheRegionsAndOpensTheChosenSearch() {
        // The expected code "41135" is the 시군구 code from the region database, since the launcher
        // sends the district's code and not the 읍면동's.
        Intent intent = AppDriver.search("경기도", "성남시 분당구", "정자동", "정자스테이트");

        assertEquals(FragmentsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("41135", intent.getStringExtra("local_code"));
        assertEquals("정자스테이트", intent.getStringExtra("apt_name"));
        assertEquals("경기도 성남시 분당구 정자동", intent.getStringExtra("apt_address"));
        assertEquals("오피스텔", intent.getStringExtra("apt_gubun"));
    }

    @Test
    public void loadFetchesTheWindowAndFillsTheTitle() {
        FragmentsActivity activity = openYeoksam().get();

        assertEquals("오피스텔 - 역삼센트럴", text(activity.getWindow().getDecorView(), R.id.tv_title1));
        assertEquals("총 11건 / 지난 12개월 / 서울특별시 강남구 역삼동", text(activity.getWindow().getDecorView(), R.id.tv_title2));
        assertEquals("강남구", MyData.mLocalName);
        assertEquals(1, MyData.myLocalDataList.size());
        assertEquals(17, MyData.mLocalList.size());
    }

    @Test
    public void loadWithNoServerListeningShowsEmptyTabs() throws Exception {
        Intent intent = AppDriver.search("서울특별시", "강남구", "역삼동", "역삼센트럴");
        // The search runs first so the launcher still reads its local database. Only the chart
        // screen's fetch meets the dead port.
        pointAtNoServer();

        FragmentsActivity activity = AppDriver.open(intent).get();

        // A failed fetch still ends the load: the progress view is gone, and the title and both
        // count views show zero.
        assertEquals("총 0건 / 지난 12개월 / 서울특별시 강남구 역삼동", text(activity.getWindow().getDecorView(), R.id.tv_title2));
        assertEquals("(0건)", text(tab(activity, 0), R.id.tv_itemqty));
        assertEquals("(총 0 건)", text(tab(activity, 4), R.id.tv_itemqty));
    }

    @Test
    public void loadOfAnotherKindEndsAtOnceWithNoTrades() {
        // The kind extra is replaced after the search, so the same region and building load as
        // 분양권.
        Intent intent = AppDriver.search("서울특별시", "강남구", "역삼동", "역삼센트럴").putExtra("apt_gubun", "분양권");

        FragmentsActivity activity = AppDriver.open(intent).get();

        assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
        assertEquals("분양권 - 역삼센트럴", text(activity.getWindow().getDecorView(), R.id.tv_title1));
        assertEquals("(0건)", text(tab(activity, 0), R.id.tv_itemqty));
    }

    private static void pointAtNoServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port is free when bound, and the try block closes the socket, so nothing is
            // listening at the URL when the load connects.
            System.setProperty("officetrade.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @Test
    public void cachedReopenShowsTheSameTabsWithoutFetching() throws Exception {
        Intent intent = AppDriver.search("서울특별시", "강남구", "역삼동", "역삼센트럴");
        ActivityController<FragmentsActivity> first = AppDriver.open(intent);
        // The first open stores its download in myLocalDataList, and pointAtNoServer then makes a
        // second fetch fail.
        first.get().onBackPressed();
        first.pause().stop().destroy();
        pointAtNoServer();

        // As on a device, what onCreate posts runs before the pager's first layout.
        ActivityController<FragmentsActivity> controller = Robolectric.buildActivity(FragmentsActivity.class, intent).create();
        // Idling here runs the tasks onCreate posted before start and resume, as the existing note
        // requires.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentsActivity again = controller.start().postCreate(null).resume().visible().get();
        AppDriver.waitUntil(() -> again.findViewById(R.id.ll_progress).getVisibility() == View.GONE);

        // The second opening reaches the full counts with no server behind it, and myLocalDataList
        // still has one entry, so the stored search was reused and not added again.
        assertEquals("총 11건 / 지난 12개월 / 서울특별시 강남구 역삼동", text(again.getWindow().getDecorView(), R.id.tv_title2));
        assertEquals("(11건)", text(tab(again, 0), R.id.tv_itemqty));
        assertEquals("(총 17 건)", text(tab(again, 4), R.id.tv_itemqty));
        assertEquals(1, MyData.myLocalDataList.size());
    }

    @Test
    public void tradelistShowsTheBuildingsTrades() {
        View page = tab(openYeoksam().get(), 0);

        assertEquals("(11건)", text(page, R.id.tv_itemqty));
        assertEquals(Utils.getTodayString(), text(page, R.id.tv_today));
        List<View> rows = rows(page);
        assertEquals(11, rows.size());
        // The one cancelled trade in the stub has its cancel date on the 27th, seven months back,
        // shown as yy.MM.dd.
        String cancelDate = YearMonth.now().minusMonths(7).atDay(27).format(DateTimeFormatter.ofPattern("yy.MM.dd"));
        int cancelled = 0;
        for (View row : rows) {
            if (row.findViewById(R.id.ll_cancel).getVisibility() == View.VISIBLE) {
                cancelled++;
                assertEquals(" " + cancelDate + " 계약해제 ", text(row, R.id.tv_cancel_date));
                assertEquals("1억 7,500", text(row, R.id.tv_price));
                assertEquals("3층", text(row, R.id.tv_floor));
            }
        }
        assertEquals(1, cancelled);
        // newest first
        assertEquals("11억", text(rows.get(0), R.id.tv_price));
        assertEquals("84.9", text(rows.get(0), R.id.tv_area));
    }

    @Test
    public void tradelistPutsSameDayTradesHigherFloorFirst() {
        // 32 trades on three days, enough that the sort merges runs
        LocalTradeData cached = new LocalTradeData("11680", "오피스텔", 12);
        YearMonth month = YearMonth.now().minusMonths(1);
        for (int i = 0; i < 32; i++) {
            // Day cycles 1, 2, 3 with i % 3, and floor is i * 7 % 17 + 1, which ranges over 1 to
            // 17. For example i = 3 gives day 1 and floor 21 % 17 + 1 = 5.
            cached.list.add(new AptTradeVo("20,000", String.valueOf(month.getYear()), "역삼동", "역삼센트럴", String.valueOf(month.getMonthValue()),
                    String.valueOf(1 + i % 3), "24.5", "123", "11680", String.valueOf(i * 7 % 17 + 1), "오피스텔", "2015", "강남구", "", "", "중개거래", ""));
        }
        MyData.myLocalDataList.add(cached);

        List<View> rows = rows(tab(openYeoksam().get(), 0));

        assertEquals(32, rows.size());
        for (int i = 1; i < rows.size(); i++) {
            String date = text(rows.get(i), R.id.tv_date);
            String before = text(rows.get(i - 1), R.id.tv_date);
            int floor = Integer.parseInt(text(rows.get(i), R.id.tv_floor).replace("층", ""));
            int floorBefore = Integer.parseInt(text(rows.get(i - 1), R.id.tv_floor).replace("층", ""));
            // Each date, as text, must be later than the one below it or equal to it; equal dates
            // must not rise in floor.
            assertTrue(before.compareTo(date) > 0 || before.equals(date) && floorBefore >= floor);
        }
    }

    @Test
    public void multichartShowsOneAreaAtATimeAndHighlightsATappedRow() {
        View page = tab(openYeoksam().get(), 1);
        LinearLayout chips = page.findViewById(R.id.ll_area);
        ListView list = page.findViewById(R.id.lv_tradelist);
        LineChart chart = page.findViewById(R.id.lineChart);
        // The adapter and chart are filled after the load returns, so the test waits for both.
        AppDriver.waitUntil(() -> list.getAdapter() != null && chart.getData() != null);

        assertEquals(3, chips.getChildCount());
        assertEquals("24.5", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("84.9", ((TextView) chips.getChildAt(2)).getText().toString());
        // The first area chip starts selected and shows the colour #004ba0; with it the list has 5
        // rows and the chart one data set.
        assertEquals(Color.parseColor("#004ba0"), ((TextView) chips.getChildAt(0)).getCurrentTextColor());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("24.5", chart.getData().getDataSetByIndex(0).getLabel());

        chips.getChildAt(2).performClick();
        // Tapping the third chip swaps in the 84.9 m² trades: 3 rows and 3 chart points.
        AppDriver.waitUntil(() -> "84.9".equals(chart.getData().getDataSetByIndex(0).getLabel()));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, chart.getData().getDataSetByIndex(0).getValues().size());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Highlight highlight = chart.getHighlighted()[0];
        assertEquals(110000f, highlight.getY(), 0f);
        // Tapping list row 0 highlights that trade on the chart, at 110000 만원 and at an x equal to
        // the days from START to the 5th of last month.
        assertEquals(ChronoUnit.DAYS.between(START, YearMonth.now().minusMonths(1).atDay(5)), highlight.getX(), 0f);
    }

    @Test
    public void linechartPlotsPriceOverTimeOneSeriesPerArea() throws Exception {
        FragmentsActivity activity = openYeoksam().get();
        // a repeat call plots each trade once
        ((LinechartFragment) activity.getSupportFragmentManager().getFragments().get(2)).makeChart();
        LineChart chart = tab(activity, 2).findViewById(R.id.lineChart);

        List<LineDataSet> sets = chart.getData().getDataSets();
        assertEquals(3, sets.size());
        assertEquals("24.5", sets.get(0).getLabel());
        assertEquals("33.1", sets.get(1).getLabel());
        assertEquals("84.9", sets.get(2).getLabel());
        assertEquals(5, sets.get(0).getValues().size());
        Entry first = sets.get(0).getValues().get(0);
        // x = 2 means the 3rd day of START's month, which the axis formatter labels as the month
        // eleven months back.
        assertEquals(2f, first.getX(), 0f);
        assertEquals(18000f, first.getY(), 0f);
        assertEquals(monthLabel(11), chart.getXAxis().getValueFormatter().getFormattedValue(first.getX(), chart.getXAxis()));
        assertEquals("역삼센트럴", ((AptTradeVo) first.getData()).name);
        int icons = 0;
        for (Entry entry : sets.get(0).getValues()) {
            icons += entry.getIcon() != null ? 1 : 0;
        }
        // Exactly one entry in the 24.5 m² series carries an icon.
        assertEquals(1, icons);
    }

    @Test
    public void floorScatterPlotsPriceByFloorPerArea() throws Exception {
        FragmentsActivity activity = openYeoksam().get();
        ((FloorScatterChartFragment) activity.getSupportFragmentManager().getFragments().get(3)).makeChart();
        ScatterChart chart = tab(activity, 3).findViewById(R.id.floor_scatter_chart);

        assertEquals(3, chart.getData().getDataSetCount());
        List<Entry> big = chart.getData().getDataSetByIndex(2).getValues();
        assertEquals("84.9", chart.getData().getDataSetByIndex(2).getLabel());
        // The scatter's x is the floor: the first 84.9 m² trade is on floor 6 at 110000, and the
        // third on floor 18.
        assertEquals(6f, big.get(0).getX(), 0f);
        assertEquals(110000f, big.get(0).getY(), 0f);
        assertEquals(18f, big.get(2).getX(), 0f);
        for (int set = 0; set < chart.getData().getDataSetCount(); set++) {
            for (Entry entry : chart.getData().getDataSetByIndex(set).getValues()) {
                assertEquals((int) entry.getX() + "층", chart.getXAxis().getValueFormatter().getFormattedValue(entry.getX(), chart.getXAxis()));
            }
        }
    }

    @Test
    public void traderankRanksTheDistrictByPriceWithinTheCheckedBands() {
        View page = tab(openYeoksam().get(), 4);

        assertEquals("강남구 오피스텔", text(page, R.id.tv_rank_title));
        assertEquals("(총 17 건)", text(page, R.id.tv_itemqty));
        View top = rows(page).get(0);
        assertEquals("삼성파크뷰", text(top, R.id.tv_aptname));
        assertEquals("180,000", text(top, R.id.tv_price));
        assertEquals("( 21층 )", text(top, R.id.tv_floor));

        ((CheckBox) page.findViewById(R.id.cb_over85)).setChecked(false);
        assertEquals("(총 16 건)", text(page, R.id.tv_itemqty));
        ((CheckBox) page.findViewById(R.id.cb_less60)).setChecked(false);
        // Unchecking the under-60 band as well leaves 3 trades, and the top price becomes 125,000.
        assertEquals("(총 3 건)", text(page, R.id.tv_itemqty));
        assertEquals("125,000", text(rows(page).get(0), R.id.tv_price));
    }

    @Test
    public void tradeamountRanksBuildingsByCountOrBuildingAndArea() {
        View page = tab(openYeoksam().get(), 5);

        // Grouping by building alone gives 4 rows out of 17 trades, led by 역삼센트럴 with 11; the area
        // text is hidden in this mode.
        assertEquals("(취합: 4 건 / 총 17 건)", text(page, R.id.tv_itemqty));
        View top = rows(page).get(0);
        assertEquals("역삼센트럴", text(top, R.id.tv_aptname));
        assertEquals("11", text(top, R.id.tv_count));
        assertEquals(View.GONE, top.findViewById(R.id.ll_areatext).getVisibility());
        assertEquals("4", text(rows(page).get(1), R.id.tv_count));

        ((CheckBox) page.findViewById(R.id.cb_area)).setChecked(true);
        // With the area box checked, each building and area pair is its own row: 7 rows, led by
        // 역삼센트럴 24.5 m² with 5.
        assertEquals("(취합: 7 건 / 총 17 건)", text(page, R.id.tv_itemqty));
        top = rows(page).get(0);
        assertEquals("24.5", text(top, R.id.tv_area));
        assertEquals("5", text(top, R.id.tv_count));
    }

    @Test
    public void tradepriceRanksBuildingAndAreaByMeanPrice() {
        View page = tab(openYeoksam().get(), 6);

        assertEquals("(취합: 7 건 / 총 17 건)", text(page, R.id.tv_itemqty));
        List<View> rows = rows(page);
        assertEquals("180,000", text(rows.get(0), R.id.tv_price));
        assertEquals("111,000", text(rows.get(1), R.id.tv_price));
        // The second row is a mean over 3 trades, 111,000 만원; the cheapest pair, 24.5 m² at
        // 18,800, is last of the 7.
        assertEquals("(3건 평균)", text(rows.get(1), R.id.tv_count));
        View last = rows.get(6);
        assertEquals("24.5", text(last, R.id.tv_area));
        assertEquals("18,800", text(last, R.id.tv_price));

        ((CheckBox) page.findViewById(R.id.cb_less60)).setChecked(false);
        // Unchecking the under-60 band leaves 2 building and area pairs.
        assertEquals("(취합: 2 건 / 총 17 건)", text(page, R.id.tv_itemqty));
    }

    @Test
    public void floorchartFillsItsChartWhereACallerHostsIt() throws Exception {
        openYeoksam();
        // The fragment is added to a plain FragmentActivity, so the test checks that makeChart
        // needs only MyData, filled by openYeoksam, and not FragmentsActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FloorchartFragment fragment = (FloorchartFragment) FloorchartFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.makeChart();
        // The second call must not add to the first: the smallest area still has 5 points, on
        // floors 3 to 14.
        fragment.makeChart();

        LineChart chart = fragment.getView().findViewById(R.id.floorlineChart);
        assertEquals(3, chart.getData().getDataSetCount());
        List<Entry> small = chart.getData().getDataSetByIndex(0).getValues();
        assertEquals(5, small.size());
        assertEquals(3f, small.get(0).getX(), 0f);
        assertEquals(14f, small.get(4).getX(), 0f);

        chart.highlightValue(14f, 0);
        assertNotNull(chart.getMarker());
        String day = YearMonth.now().minusMonths(4).atDay(11).format(DateTimeFormatter.ofPattern("yy.MM.dd"));
        // Highlighting floor 14 fills the marker with that trade's date, its floor and the price
        // 19500 as "1억 9,500".
        assertEquals(day + " 14층\n1억 9,500", text(chart.getMarker(), R.id.tvContent));
    }

    @Test
    public void leavingClearsTheCurrentSearch() {
        ActivityController<FragmentsActivity> controller = openYeoksam();

        controller.get().onBackPressed();
        // Back finishes the activity; the destroy that follows must reset the name and empty both
        // trade lists.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        assertEquals("", MyData.getmAptName());
        assertEquals(0, MyData.getMainlist().size());
        assertEquals(0, MyData.mLocalList.size());
    }

    @Test
    public void leavingDuringTheLoadKeepsTheSearchCleared() throws Exception {
        Intent intent = AppDriver.search("서울특별시", "강남구", "역삼동", "역삼센트럴");
        ActivityController<FragmentsActivity> controller = Robolectric.buildActivity(FragmentsActivity.class, intent).setup();

        controller.pause().stop().destroy();
        // The wait gives the fetch started by setup time to end, and idling then runs anything it
        // posted. The assertions require that a result arriving after destroy neither restores the
        // search nor caches a download.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", MyData.getmAptName());
        assertEquals(0, MyData.myLocalDataList.size());
    }

    @Test
    public void tappingATabMovesThePagerAndRefreshesTheTitle() {
        FragmentsActivity activity = openYeoksam().get();
        TextView title = activity.findViewById(R.id.tv_title1);
        // The title is blanked first, so its text after the tab tap shows that selecting a tab
        // writes it again.
        title.setText("");

        ((TabLayout) activity.findViewById(R.id.tl_tab)).getTabAt(3).select();

        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("오피스텔 - 역삼센트럴", title.getText().toString());
    }
}
