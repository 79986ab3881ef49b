/*
 * Shows one building's trade data on seven swipeable tabs and loads that data before filling them.
 * onCreate copies the search from the launching intent into the shared MyData fields, then posts
 * searchTradeData to the pager. searchTradeData either takes a cached result, ends at once for
 * kinds other than office, or starts one worker thread per month; each worker appends to tradeList
 * and reports to handler, which counts replies down on the main thread. When the count reaches
 * zero the handler stores a complete fresh result, sets the current data and calls initActivity,
 * which asks each of the seven fragments, found by pager position, to build its list or chart.
 */
package com.dranerel.officetradechart.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.officetradechart.ADHelper;
import com.dranerel.officetradechart.LocalTradeData;
import com.dranerel.officetradechart.MyData;
import com.dranerel.officetradechart.R;
import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.helper.DataBaseHelper;
import com.dranerel.officetradechart.helper.OfficeTradeOpenApiHelper;
import com.dranerel.officetradechart.helper.Utils;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FragmentsActivity extends FragmentActivity {

    TabLayout tabLayout;
    ViewPager pager;
    TextView tvTitle1, tvTitle2;

    /**
     * Number of month replies still awaited; -1 while no load is running, so a stray reply
     * decrements it to -2 and never onto 0.
     */
    int mThreadCount = -1;
    boolean mLoadFailed = false;    // a month request failed, so the result is not cached

    /**
     * Filled by worker threads one month at a time under a lock on the list itself; the handler
     * copies it into the cache entry.
     */
    ArrayList<AptTradeVo> tradeList;    // 검색 처리를 위한 리스트

    /**
     * Set only when a download is started, so the handler caches downloaded results and never
     * re-stores one that came from the cache.
     */
    boolean fromExtractMode = false;
    String extractFileName = "";//추출 모드 시 파일 명

    LinearLayout llProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragments);

        tradeList = new ArrayList<>();

        tvTitle1 = findViewById(R.id.tv_title1);
        tvTitle2 = findViewById(R.id.tv_title2);


        tabLayout = findViewById(R.id.tl_tab);
        tabLayout.addTab(tabLayout.newTab().setText("실거래가"));
        tabLayout.addTab(tabLayout.newTab().setText("시간/면적별"));
        tabLayout.addTab(tabLayout.newTab().setText("시간/전체"));
        tabLayout.addTab(tabLayout.newTab().setText("층수/가격"));
        tabLayout.addTab(tabLayout.newTab().setText("매매금액 순위"));
        tabLayout.addTab(tabLayout.newTab().setText("거래건수 순위"));
        tabLayout.addTab(tabLayout.newTab().setText("평균금액 순위"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ebc700"));
        tabLayout.setTabTextColors(Color.parseColor("#AAFFFFFF"), Color.parseColor("#ffffff"));
        // 5 dp converted to pixels with the screen density, e.g. 10 px at density 2.0.
        tabLayout.setSelectedTabIndicatorHeight((int) (5 * getResources().getDisplayMetrics().density));

        ADHelper.settingAdmob(this);
        ADHelper.loadAdmobInterstitialAd(this);

        pager = findViewById(R.id.pager);
        // A limit of 7 from page 0 keeps all seven pages created and alive, which initActivity
        // relies on when it fetches the fragments by index.
        pager.setOffscreenPageLimit(7);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Swiping the pager moves the tab selection; the tab listener below moves the pager the
        // other way.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());

                // Positions 0 to 5 refresh the title; position 6 leaves it as it is.
                switch (tab.getPosition()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        setTitle();
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Intent intent = getIntent();
        String localCode = intent.getStringExtra("local_code");
        String aptName = intent.getStringExtra("apt_name");
        String aptAddress = intent.getStringExtra("apt_address");
        // Falls back to 12 months when the extra is absent.
        int searchMonth = intent.getIntExtra("search_months", 12);
        String aptGubun = intent.getStringExtra("apt_gubun");

        // These shared fields are what setTitle, searchTradeData, the handler and the chart
        // fragment read from here on.
        MyData.mAptName = aptName;
        MyData.mAptAddress = aptAddress;
        MyData.mLocalCode = localCode;
        MyData.mAptGubun = aptGubun;
        MyData.mLinechartMonths = searchMonth;

        // Looked up once from the local database; an empty string when the code has no match.
        MyData.mLocalName = getSigunguName(MyData.getmLocalCode());

        llProgress = findViewById(R.id.ll_progress);
        // Hidden again only when the handler finishes a load.
        llProgress.setVisibility(View.VISIBLE);


        // Starts after the pager's first layout, which creates the fragments that initActivity
        // fills; a load that ends at once, such as a cached one, would otherwise end before they
        // exist.
        pager.post(new Runnable() {
            @Override
            public void run() {
                searchTradeData();
            }
        });
    }

    //타이틀 처리
    private void setTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        // Any kind other than exactly "오피스텔", including null, gets the other prefix.
        if ("오피스텔".equals(MyData.getmAptGubun())) {
            stringBuilder.append("오피스텔 - ");
        } else {
            stringBuilder.append("분양권 - ");
        }
        stringBuilder.append(MyData.getmAptName());


        tvTitle1.setText(stringBuilder.toString());

        StringBuilder stringBuilder2 = new StringBuilder();
        // With 35 trades over 12 months this reads "총 35건 / 지난 12개월", and the address is appended
        // after it only when it is non-empty.
        stringBuilder2.append("총 ").append(MyData.getMainlist().size()).append("건").append(" / ");
        stringBuilder2.append("지난 ").append(MyData.getmLinechartMonths()).append("개월");
        //주소도 들어온 경우
        if (!MyData.mAptAddress.equals("")) {
            stringBuilder2.append(" / ").append(MyData.mAptAddress);
        }
        tvTitle2.setText(stringBuilder2.toString());

    }


    //지역 이름 검색
    private String getSigunguName(String sigunguCode) {
        // Opens the database, reads the first column of every matching row, closes cursor and
        // database, and returns the first name found.
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        try {

            myDbHelper.openDataBase();

        } catch (SQLException sqle) {
            // A failed open is rethrown as an Error, which nothing here catches.
            throw new Error("Error openDataBase()!!!");
        }
        //검색하기
        Cursor rst = myDbHelper.getSigunguName(MyData.getmLocalCode());
        ArrayList<String> names = new ArrayList<>();
        while (rst.moveToNext()) {
            names.add(rst.getString(0));
        }

        rst.close();
        myDbHelper.close();

        // No row yields an empty name rather than null.
        if (names.size() == 0) {
            return "";
        } else {
            return names.get(0);
        }

    }

    //초기 세팅.
    public void initActivity() {
        //타이틀 세팅.
        setTitle();

        //프래그먼트 리스트 얻기.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        //각각의 프래그 먼트를 다 검색해야 함.
        //실거래가
        TradelistFragment fragment0 = (TradelistFragment) fragmentList.get(0);
        // getFragments is taken to list the pager's fragments in adapter order, so indexes 0 to 6
        // here must match PageAdapter.getItem; a cast throws if the order differs. Each fill runs
        // in its own try so one failing fragment does not stop the rest.
        if (fragment0 != null) {
            try {
                fragment0.makeList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MultichartFragment fragment1 = (MultichartFragment) fragmentList.get(1);
        if (fragment1 != null) {
            try {
                fragment1.makeMultiChart();
                //첫번째 걸 클릭함.
                if (fragment1.llArea.getChildCount() > 0) {
                    // Guarded by the child count, since an empty trade list leaves no area entry
                    // to tap.
                    fragment1.llArea.getChildAt(0).performClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        LinechartFragment fragment2 = (LinechartFragment) fragmentList.get(2);
        if (fragment2 != null) {
            // Only ParseException, which makeChart declares, is caught here; other exceptions
            // propagate.
            try {
                fragment2.makeChart();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        FloorScatterChartFragment fragment3 = (FloorScatterChartFragment) fragmentList.get(3);
        if (fragment3 != null) {
            try {
                fragment3.makeChart();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        TraderankFragment fragment4 = (TraderankFragment) fragmentList.get(4);
        if (fragment4 != null) {
            try {
                fragment4.makeList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TradeamountFragment fragment5 = (TradeamountFragment) fragmentList.get(5);
        if (fragment5 != null) {
            try {
                fragment5.makeList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TradepriceFragment fragment6 = (TradepriceFragment) fragmentList.get(6);
        if (fragment6 != null) {
            try {
                fragment6.makeList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shows the trade list first, whichever tab was open while loading.
        pager.setCurrentItem(0);
    }

    /**
     * Created on the main thread with the activity, so handleMessage, and every change to
     * mThreadCount, runs there even though workers send the messages. what 1 is a finished month,
     * -1 a failed one, and 0 only triggers the count check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, a 12-month search starts at 12; eleven 1 replies and one -1 bring it to
            // 0 with mLoadFailed set, so nothing is stored but the screen still fills.
            if (msg.what == 1) {
                mThreadCount--;
            } else if (msg.what == -1) {
                mThreadCount--;
                mLoadFailed = true;
            }
            Log.d("ttt", "handleMessage: mThreadCount" + mThreadCount);
            // Replies that come after the screen was left are dropped, so the cleared search stays.
            if (mThreadCount == 0 && !isDestroyed()) {
                // Only freshly downloaded results with no failed month are stored, keyed by code,
                // kind and months, so a later search with the same key takes the cached path.
                if (fromExtractMode && !mLoadFailed) {
                    LocalTradeData data = new LocalTradeData(MyData.mLocalCode, MyData.mAptGubun, MyData.mLinechartMonths);
                    data.list.addAll(tradeList);
                    MyData.myLocalDataList.add(data);

                }

                // Called on every finish with the search keys, before initActivity, whose
                // fragments read MyData.getMainlist().
                MyData.setCurrentData(MyData.mAptName, MyData.mLocalCode, MyData.mAptAddress, MyData.mAptGubun, MyData.mLinechartMonths);


                initActivity();
                //작업 종료 처리
                mThreadCount = -1;
                llProgress.setVisibility(View.GONE);

            }

        }

    };

    public void searchTradeData() {
        // A cached entry must match code, kind and months together; then no thread runs and a
        // single 0 message drives the handler straight to its finish.
        if (MyData.existLocalTradeData(MyData.mLocalCode, MyData.mAptGubun, MyData.mLinechartMonths)) {
            mThreadCount = 0;
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            fromExtractMode = true;
            if (MyData.getmAptGubun().equals("오피스텔")) {
                // One thread is started per month. The count must equal the number of entries in
                // yearmonthList, or the handler never reaches 0 or reaches it too early. Other
                // kinds start no request here and end the load at once with no trades.
                mThreadCount = MyData.getmLinechartMonths();
                List<String> yearmonthList = Utils.getYearMonthList(MyData.getmLinechartMonths());
                for (String yearmonth : yearmonthList) {
                    searchAptTradeList(yearmonth);
                }
            } else {
                mThreadCount = 0;
                handler.sendEmptyMessage(0);
            }

        }
    }

    //해당 월의 거래 목록을 별도 스레드에서 검색
    public void searchAptTradeList(final String yearmonth) {
        Thread th = new Thread() {
            @Override
            public void run() {
                // The worker only fetches, appends and reports; any exception from the fetch
                // becomes a -1 reply so the count still reaches zero.
                try {
                    String codeData = MyData.getmLocalCode();
                    ArrayList<AptTradeVo> aptTradelist = OfficeTradeOpenApiHelper.getOfficeTradeList(codeData, yearmonth);

                    // Months finish in any order, so appends are serialised on the list and its
                    // order follows completion, not month order.
                    synchronized (tradeList) {
                        tradeList.addAll(aptTradelist);
                    }

                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                    //에러 때도 처리해 줘야 한다.
                    Message msg = handler.obtainMessage();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        };

        th.start();
    }

    /**
     * A simple pager adapter that represents 7 fragment objects, in
     * sequence.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions follow the tab order set in onCreate, and initActivity casts by the same
         * indexes; null past 6 is never asked for, since getCount is 7.
         */
        @Override
        public Fragment getItem(int position) {
            //클릭한 위치에 따라 보여주는 화면을 바꿈
            switch (position) {
                case 0:
                    return TradelistFragment.newInstance();
                case 1:
                    return MultichartFragment.newInstance();
                case 2:
                    return LinechartFragment.newInstance();
                case 3:
                    return FloorScatterChartFragment.newInstance();
                case 4:
                    return TraderankFragment.newInstance();
                case 5:
                    return TradeamountFragment.newInstance();
                case 6:
                    return TradepriceFragment.newInstance();

            }
            return null;
        }

        @Override
        public int getCount() {
            return 7;
        }
    }


    @Override
    public void onBackPressed() {


        Random generator = new Random();
        int rand = generator.nextInt(10);       /*0~9 까지 난수 생성*/


        // Three of the ten values, so about three back presses in ten show the interstitial before
        // the screen closes.
        if (rand == 1 || rand == 2 || rand == 9) {//광고

            //전면광고를 보여줌
            ADHelper.displayInterstitial(FragmentsActivity.this);
        }

        super.onBackPressed();
    }

    /**
     * The reset runs before super.onDestroy and, with the handler's isDestroyed check, keeps a
     * late reply from restoring the cleared search.
     */
    @Override
    protected void onDestroy() {
        //현재 데이터 초기화
        MyData.setCurrentData("", "", "", "", 0);

        super.onDestroy();
    }
}
