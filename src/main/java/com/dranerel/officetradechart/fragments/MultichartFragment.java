/*
 * Shows the trades of one chosen area two ways: as a line chart of amount over time and as a list,
 * with the area picked from a row of chips. makeMultiChart copies the shared main list into
 * tradeList and builds one chip per distinct area. Tapping a chip stores the area in mArea and
 * posts an empty message from a short-lived thread to handler. handleMessage then rebuilds the
 * newest-first list for that area and calls setChart, which re-sorts tradeList oldest-first and
 * plots it. Tapping a list row highlights the matching chart point by recomputing its x value.
 */
package com.dranerel.officetradechart.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dranerel.officetradechart.MyData;
import com.dranerel.officetradechart.R;
import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.helper.ApartColor;
import com.dranerel.officetradechart.helper.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultichartFragment extends Fragment {
    View v;
    LineChart lineChart;
    ListView lvTradelist;
    LinearLayout llArea;
    /**
     * Working copy of the main trade list. handleMessage and setChart both re-sort it in place, so
     * its order at any moment depends on which of them ran last.
     */
    ArrayList<AptTradeVo> tradeList;
    /**
     * Trades of the selected area in newest-first order, rebuilt on each chip tap. It backs the
     * list adapter, so row positions index into it.
     */
    ArrayList<AptTradeVo> multiChartList;
    /**
     * Area chosen by the last chip tap. It stays null until the first tap, and both handleMessage
     * and setChart filter by it.
     */
    String mArea;
    boolean isFirst = true;

    public static Fragment newInstance() {
        MultichartFragment multichartFragment = new MultichartFragment();
        return multichartFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_multichart, container, false);

        tradeList = new ArrayList<>();

        llArea = v.findViewById(R.id.ll_area);
        lvTradelist = v.findViewById(R.id.lv_tradelist);
        lineChart = v.findViewById(R.id.lineChart);

        lvTradelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no adapter until a chip tap runs handleMessage, so multiChartList
                // is already set by the time a row can be clicked.
                AptTradeVo vo = multiChartList.get(position);
                // The x value is computed the same way setChart computes it, from the same start
                // date, so it lands on the plotted point. The second argument of highlightValue
                // picks data set 0, the only set setChart adds.
                String startDate = Utils.getStartDateByYearMonthDay(MyData.getmLinechartMonths());
                try {
                    float xAxis = Float.parseFloat(vo.getX(startDate));
                    lineChart.highlightValue(xAxis, 0);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The chart starts empty, and nothing is plotted until an area chip is tapped.
        initChart();
        makeMultiChart();

        return v;
    }
    public void makeMultiChart() {
        // Refills from the shared main list on each call, so repeated calls don't pile up
        // duplicates.
        tradeList.clear();
        tradeList.addAll(MyData.getMainlist());

        ArrayList<String> areaList = new ArrayList<>();
        // Collects distinct area strings in first-seen order, using a linear contains scan for
        // each trade.
        for(AptTradeVo tradeVo : tradeList) {
            if(!areaList.contains(tradeVo.getArea())){
                areaList.add(tradeVo.getArea());
            }
        }
        // Orders areas by numeric value rather than as text, so "84.5" comes before "114.2" even
        // though it sorts after it as a string. Every area must parse as a double, or this throws
        // NumberFormatException.
        Collections.sort(areaList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (Double.parseDouble(o1) > Double.parseDouble(o2)) {
                    return 1;
                } else if (Double.parseDouble(o1) < Double.parseDouble(o2)) {
                    return -1;
                } else { return 0; }
            }
        });

        // Old chips are removed first, so rebuilding doesn't add a second set beside them.
        llArea.removeAllViews();
        for(String area : areaList) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 0, 0);
            tv.setLayoutParams(layoutParams);
            // Each chip starts in the same unselected style that the click handler resets chips
            // to.
            tv.setTextColor(Color.parseColor("#551976d2"));
            tv.setBackground(getResources().getDrawable(R.drawable.border_round_unselect));

            tv.setText(area);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every chip to the unselected style before styling the tapped one, so
                    // at most one chip looks selected.
                    for(int i=0 ; i<llArea.getChildCount() ; i++) {
                        TextView tv = (TextView)llArea.getChildAt(i);
                        tv.setTextColor(Color.parseColor("#551976d2"));
                        tv.setBackground(getResources().getDrawable(R.drawable.border_round_unselect));
                    }
                    TextView selectedTv = (TextView)v;
                    selectedTv.setTextColor(Color.parseColor("#004ba0"));
                    selectedTv.setBackground(getResources().getDrawable(R.drawable.border_round_select));

                    // The loop variable is effectively final, so each listener captures the area
                    // of its own chip.
                    mArea = area;
                    // The worker thread only posts an empty message, and all list and chart work
                    // happens in handleMessage on the handler's thread. The Handler field is built
                    // with no Looper argument, so it is bound to the Looper of the thread that
                    // constructed the fragment.
                    new Thread() {
                        public void run() {
                            Bundle bundle = new Bundle();
                            Message msg = handler.obtainMessage();
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            });

            llArea.addView(tv);
        }
    }
    public void initChart() {
        // Removes the chart's data so it shows its empty state.
        lineChart.clear();
    }
    public void setChart() throws ParseException {
        synchronized (lineChart) {
            LineData data = new LineData();
            List<Entry> yVals = new ArrayList<Entry>();
            // Sorts oldest-first because handleMessage has just reversed tradeList, and
            // MPAndroidChart line data sets expect entries in ascending x order.
            Collections.sort(tradeList, new Comparator<AptTradeVo>() {
                @Override
                public int compare(AptTradeVo o1, AptTradeVo o2) {
                    if (Integer.parseInt(o1.getTradeDate()) > Integer.parseInt(o2.getTradeDate())) {
                        return 1;
                    } else if (Integer.parseInt(o1.getTradeDate()) < Integer.parseInt(o2.getTradeDate())) {
                        return -1;
                    } else { return 0; }
                }
            });

            for (AptTradeVo vo : tradeList) {
                // Only trades of the selected area become points; the rest of tradeList is
                // skipped.
                if(!mArea.equals(vo.getArea())) {
                    continue;
                }
                // Amounts carry thousands separators, so "12,500" becomes 12500 before parsing.
                String strAmount = vo.getAmount().replace(",", "");
                String startDate = Utils.getStartDateByYearMonthDay(MyData.getmLinechartMonths());
                float xAxis = Float.parseFloat(vo.getX(startDate));
                Entry e = new Entry(xAxis, Float.parseFloat(strAmount));
                // A cancelled trade gets the cancel icon even when it also matched this first
                // check, because the later setIcon overwrites this one.
                if(vo.getGubun().equals("입주권")) {
                    e.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yip18));
                }
                if ("O".equals(vo.cancelOx)) {
                    e.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.cancel_circle));
                }
                yVals.add(e);
            }

            // A single data set labelled with the area name. The row click handler relies on it
            // being at index 0.
            LineDataSet set1 = new LineDataSet(yVals, mArea);

            set1.setLineWidth(1f);
            set1.setColor(ApartColor.SMALL_COLORS[1]);
            set1.setCircleColor(ApartColor.SMALL_COLORS[1]);
            set1.setCircleRadius(3f);
            set1.setCircleHoleRadius(1f);
            set1.setValueTextColor(Color.BLACK);
            set1.setValueTextSize(9f);
            set1.setDrawHighlightIndicators(true);
            set1.setHighLightColor(Color.MAGENTA);
            set1.setHighlightLineWidth(1f);

            data.addDataSet(set1);

            Legend legend = lineChart.getLegend();
            legend.setWordWrapEnabled(true);

            Description description = lineChart.getDescription();
            description.setEnabled(false);

            YAxis rightAxis = lineChart.getAxisRight();
            rightAxis.setEnabled(false);

            lineChart.setData(data);
            lineChart.setPinchZoom(true);            //pinch zoom
            lineChart.invalidate();

            // Labels are looked up by casting the axis value to an index, so every x value the
            // axis asks for must be a valid index into xLabel. xLabel is built from the same month
            // setting as the start date used for the x values.
            final ArrayList<String> xLabel = Utils.getXLabelbyYearMonthDay(MyData.getmLinechartMonths());

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xLabel.get((int) value);
                }
            });
        }
    }
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(tradeList != null) {
                Collections.sort(tradeList, new Comparator<AptTradeVo>() {
                    @Override
                    public int compare(AptTradeVo o1, AptTradeVo o2) {
                        if (Integer.parseInt(o1.getTradeDate()) > Integer.parseInt(o2.getTradeDate())) {
                            return 1;
                        } else if (Integer.parseInt(o1.getTradeDate()) < Integer.parseInt(o2.getTradeDate())) {
                            return -1;
                        } else { return 0; }
                    }
                });
                // Sorting ascending by date and then reversing gives the newest-first order that
                // the list below is built in. setChart re-sorts tradeList afterwards, but
                // multiChartList keeps this order.
                Collections.reverse(tradeList);

                // A new list is built on each message, so the adapter created below doesn't share
                // rows with the previous one.
                multiChartList = new ArrayList<>();
                for(AptTradeVo tradeVo : tradeList) {
                    if(mArea.equals(tradeVo.area)) {
                        multiChartList.add(tradeVo);
                    }
                }

                TradelistAdapter adapter = new TradelistAdapter(getActivity().getApplicationContext(), 0, multiChartList);
                lvTradelist.setAdapter(adapter);

                // The chart is cleared only when the whole trade list is empty; otherwise setChart
                // plots whatever matches mArea.
                if(tradeList.size() == 0) {
                    initChart();
                } else {
                    try {
                        setChart();
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Draws one row per trade of the list it is given. items is the same list handed to the
     * superclass, so positions match the row click handler's indexing into multiChartList.
     */
    public class TradelistAdapter extends ArrayAdapter<AptTradeVo> {
        private ArrayList<AptTradeVo> items;

        public TradelistAdapter(Context context, int textViewResourceId, ArrayList<AptTradeVo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Row views are recycled, so each branch below sets both states (visible or gone, text
            // or empty); a reused row then doesn't keep the previous trade's values.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.items_multichart, null);
            }
            AptTradeVo aptTradeVo = items.get(position);

            TextView tv = v.findViewById(R.id.tv_date);
            tv.setText(Utils.getYearMonthDay(aptTradeVo.getYear(), aptTradeVo.getMonth(), aptTradeVo.getDay()));

            tv = v.findViewById(R.id.tv_area);
            tv.setText(aptTradeVo.getArea());

            tv = v.findViewById(R.id.tv_floor);
            tv.setText(aptTradeVo.getFloor() + "층");


            tv = v.findViewById(R.id.tv_price);
            tv.setText(Utils.getMoneyManwonToHangul(aptTradeVo.getAmount()));

            tv = v.findViewById(R.id.tv_cancel_date);
            LinearLayout llCancel = v.findViewById(R.id.ll_cancel);
            // The cancellation line is shown only for trades flagged "O", with their cancel date.
            if ("O".equals(aptTradeVo.cancelOx)) {
                tv.setText(" " + aptTradeVo.cancelDate + " 계약해제 ");
                llCancel.setVisibility(View.VISIBLE);
            } else {
                llCancel.setVisibility(View.GONE);
            }

            tv = v.findViewById(R.id.tv_gubun);
            if("입주권".equals(aptTradeVo.gubun)) {
                tv.setText("입주");
            } else {
                tv.setText("");
            }

            return v;
        }
    }
}
