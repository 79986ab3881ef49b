/*
 * Draws the trade prices of the current search as a line chart with one series per distinct area.
 * onCreateView builds the chart and its marker and must run first; makeChart, called by the
 * activity after loading, copies MyData's main list, sorts it by trade date and groups it by area
 * in ascending numeric order. Each trade becomes a point at the x value its getX gives for the
 * search start and at its price, carrying the trade itself, and the x axis shows labels from Utils
 * for the same month count.
 */
package com.dranerel.officetradechart.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dranerel.officetradechart.MyData;
import com.dranerel.officetradechart.MyMarkerView;
import com.dranerel.officetradechart.R;
import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.helper.ApartColor;
import com.dranerel.officetradechart.helper.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LinechartFragment extends Fragment {

    View rootView;
    LineChart lineChart;
    /**
     * Working copy rebuilt on each makeChart, so sorting never reorders MyData's list.
     */
    ArrayList<AptTradeVo> tradeList;

    public LinechartFragment() {

    }


    public static Fragment newInstance() {

        return new LinechartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_linechart, container, false);

        // Created with each view, so onCreateView must run before makeChart, which refills it.
        tradeList = new ArrayList<>();

        lineChart = rootView.findViewById(R.id.lineChart);

        // Attached once per view rather than in makeChart, so rebuilding the data keeps the
        // marker.
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        // Set the marker to the chart
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        return rootView;

    }

    //차트 만들기
    public void makeChart() throws ParseException {
        ArrayList<String> areaList = new ArrayList<>();

        tradeList.clear();
        tradeList.addAll(MyData.getMainlist());

        //정렬하기
        Collections.sort(tradeList, new Comparator<AptTradeVo>() {
            @Override
            public int compare(AptTradeVo aptTradeVo, AptTradeVo aptTradeVo2) {
                // Trade dates are compared as integers, so they must be numeric strings; a
                // non-number throws NumberFormatException out of makeChart. Sorting by date puts
                // each series' points in date order, the order the line joins them.
                if (Integer.parseInt(aptTradeVo.getTradeDate()) > Integer.parseInt(aptTradeVo2.getTradeDate())) {
                    return 1;
                } else if (Integer.parseInt(aptTradeVo.getTradeDate()) < Integer.parseInt(aptTradeVo2.getTradeDate())) {
                    return -1;
                }

                return 0;
            }

        });


        for (AptTradeVo tradeVo : tradeList) {
            //해당 면적이 없으면 추가하기
            if (!areaList.contains(tradeVo.getArea())) {
                areaList.add(tradeVo.getArea());
            }

        }

        //정렬하기
        Collections.sort(areaList, new Comparator<String>() {
            @Override
            public int compare(String a1, String a2) {
                // Areas sort by numeric value, e.g. "59.9" before "84.5" before "114.2", and must
                // parse as doubles.
                if (Double.parseDouble(a1) > Double.parseDouble(a2)) {
                    return 1;
                } else if (Double.parseDouble(a1) < Double.parseDouble(a2)) {
                    return -1;
                }

                return 0;
            }

        });


        if (lineChart != null) {
            // Clears the previous chart before the new data set is built and attached.
            lineChart.clear();
        }


        LineData data = new LineData();
        int seriesCount = 0;
        //데이터 설정
        for (String area : areaList) {

            List<Entry> entries = new ArrayList<Entry>();

            for (AptTradeVo tradeVo : tradeList) {
                if (area.equals(tradeVo.getArea())) {

                    // Thousands separators are removed so the price parses, e.g. "12,500" becomes
                    // 12500.0.
                    String amount = tradeVo.getAmount().replace(",", "");

                    // The start date depends only on the month count, so every point is placed
                    // against the same origin.
                    String firstYearMonth = Utils.getStartDateByYearMonthDay(MyData.getmLinechartMonths());
                    Entry entry = new Entry(Float.parseFloat(tradeVo.getX(firstYearMonth)), Float.parseFloat(amount));
                    if (tradeVo.getGubun().equals("입주권")) {
                        entry.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yip18));
                    }

                    // Set after the first icon, so a cancelled trade shows the cancel icon even
                    // when it is also a 입주권.
                    if ("O".equals(tradeVo.cancelOx)) {
                        entry.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.cancel_fill));
                    }
                    // The trade rides on the entry so code handling a selected point can read it
                    // back.
                    entry.setData(tradeVo);
                    entries.add(entry);
                }
            }

            LineDataSet dataSet = new LineDataSet(entries, area); // add entries to dataset
            dataSet.setLineWidth(1f);
            // seriesCount indexes the color table and wraps to 0 after its last entry; with 3
            // colors, 5 areas get colors 0, 1, 2, 0, 1.
            dataSet.setColor(ApartColor.SMALL_COLORS[seriesCount]);

            dataSet.setCircleColor(ApartColor.SMALL_COLORS[seriesCount]);
            dataSet.setCircleRadius(3f);
            dataSet.setCircleHoleRadius(1f);
            dataSet.setValueTextColor(Color.BLACK);
            dataSet.setValueTextSize(9f);
            dataSet.setDrawHighlightIndicators(true);

            if (seriesCount == ApartColor.SMALL_COLORS.length - 1) {
                seriesCount = 0;
            } else {
                seriesCount++;
            }


            data.addDataSet(dataSet);

        }

        // Wrapping lets a long list of area labels fit in the legend.
        lineChart.getLegend().setWordWrapEnabled(true);
        lineChart.getDescription().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);

        lineChart.setData(data);
        lineChart.setPinchZoom(true);

        final ArrayList<String> xLabel = Utils.getXLabelbyYearMonthDay(MyData.getmLinechartMonths());
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float x value is truncated to an index into xLabel, so x values must stay
                // within 0 to size-1 of the label list.
                return xLabel.get((int) value);

            }
        });


    }

}
