/*
 * Plots the shared trade list as a scatter chart with one colored data set per distinct area,
 * floors on the x axis and amounts on the y axis. onCreateView inflates the layout, finds the
 * chart and attaches a MyMarkerView. makeChart must run after that, because it uses the tradeList
 * and chart created there. makeChart copies MyData.getMainlist(), orders it by trade date, groups
 * trades by area in ascending numeric order, sorts each group by floor, and builds entries that
 * carry their trade. The x axis labels come from Utils.getFloorList().
 */
package com.dranerel.officetradechart.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FloorScatterChartFragment extends Fragment {
    View v;
    ScatterChart floorScatterChart;
    ArrayList<AptTradeVo> tradeList;

    public FloorScatterChartFragment() {
    }

    public static Fragment newInstance() {
        return new FloorScatterChartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_floorscatterchart, container, false);
        tradeList = new ArrayList<>();

        floorScatterChart = v.findViewById(R.id.floor_scatter_chart);

        final MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(floorScatterChart);
        floorScatterChart.setMarker(mv);

        return v;
    }


    /**
     * Refills tradeList from MyData.getMainlist(), so each call plots only the current trades.
     * Trade dates, areas, floors and amounts must be numeric text, or a NumberFormatException
     * escapes.
     */
    public void makeChart() throws ParseException {
        ArrayList<String> tagArea = new ArrayList<>();

        tradeList.clear();
        tradeList.addAll(MyData.getMainlist());
        // Collections.sort is stable, so this date order survives the later per-area floor sort.
        // On one floor, dates 20200105 and 20191230 plot 20191230 first.
        Collections.sort(tradeList, new Comparator<AptTradeVo>() {
            @Override
            public int compare(AptTradeVo o1, AptTradeVo o2) {
                if (Integer.parseInt(o1.getTradeDate()) > Integer.parseInt(o2.getTradeDate())) {
                    return 1;
                } else if (Integer.parseInt(o1.getTradeDate()) < Integer.parseInt(o2.getTradeDate())) {
                    return -1;
                }
                return 0;
            }
        });


        // Collects each distinct area string once, in first-seen order; the numeric sort below
        // sets the final order.
        for (AptTradeVo vo : tradeList) {
            if (!tagArea.contains(vo.getArea())) {
                tagArea.add(vo.getArea());
            }
        }

        // Compares as numbers, not text, so "59.9" sorts before "114.8", where a string sort puts
        // "114.8" first. "84" and "84.0" stay separate tags, since the contains check above
        // matches exact text.
        Collections.sort(tagArea, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (Double.parseDouble(o1) > Double.parseDouble(o2)) {
                    return 1;
                } else if (Double.parseDouble(o1) < Double.parseDouble(o2)) {
                    return -1;
                }
                return 0;
            }
        });

        if (floorScatterChart != null) {
            floorScatterChart.clear();
        }

        int colorsIndex = 0;
        ScatterData data = new ScatterData();

        for (String tag : tagArea) {
            List<Entry> yVals = new ArrayList<>();
            ArrayList<AptTradeVo> items = new ArrayList<>();

            for (AptTradeVo vo : tradeList) {
                if (!tag.equals(vo.getArea())) continue;
                items.add(vo);
            }

            //층별로 오름차순으로 만들어준다
            Collections.sort(items, new Comparator<AptTradeVo>() {
                @Override
                public int compare(AptTradeVo o1, AptTradeVo o2) {
                    if (Integer.parseInt(o1.getFloor()) > Integer.parseInt(o2.getFloor())) {
                        return 1;
                    } else if (Integer.parseInt(o1.getFloor()) < Integer.parseInt(o2.getFloor())) {
                        return -1;
                    }
                    return 0;
                }
            });

            // Each point is x = floor and y = amount with thousands commas removed, so floor "7"
            // and amount "12,500" give (7, 12500).
            for (int i = 0; i < items.size(); i++) {
                String amount = items.get(i).getAmount().replace(",", "");
                float floor = Float.parseFloat(items.get(i).getFloor());

                Entry entry = new Entry(floor, Float.parseFloat(amount));

                if (items.get(i).getGubun().equals("입주권")) {
                    entry.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yip18));
                }
                // This check runs after the gubun check, so a cancelled trade shows the cancel
                // icon even when it also has that gubun.
                if ("O".equals(items.get(i).cancelOx)) {
                    entry.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.cancel_fill));
                }
                // Attaches the whole trade object to the point, not just its two numbers.
                entry.setData(items.get(i));
                yVals.add(entry);
            }

            // The legend label of each set is its area text.
            ScatterDataSet set = new ScatterDataSet(yVals, tag);
            set.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            set.setScatterShapeSize(15f);
            set.setScatterShapeHoleRadius(1f);
            set.setColor(ApartColor.SMALL_COLORS[colorsIndex]);
            set.setValueTextColor(Color.BLACK);
            set.setValueTextSize(9f);
            set.setDrawHighlightIndicators(true);

            // Cycles through the palette. After the last color the index returns to 0, so with 5
            // colors the sixth area reuses the first color.
            if (colorsIndex == ApartColor.SMALL_COLORS.length - 1) {
                colorsIndex = 0;
            } else {
                colorsIndex++;
            }
            data.addDataSet(set);
        }

        floorScatterChart.getLegend().setWordWrapEnabled(true);
        floorScatterChart.getDescription().setEnabled(false);
        floorScatterChart.getAxisRight().setEnabled(false);
        floorScatterChart.setData(data);
        floorScatterChart.setPinchZoom(true);

        // Labels are the floor strings from Utils.getFloorList(), and each one is also logged
        // under tag "ttt".
        final ArrayList<String> xLabel = Utils.getFloorList();
        for (String temp : xLabel) {
            Log.d("ttt", "makeChart: " + temp);
        }

        XAxis xAxis = floorScatterChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //return floor label from string list using value as index
                int newValue = Math.abs((int) value);
                // Truncation and then absolute value pick the index: axis value -2.7 becomes -2
                // and then 2, and 3.9 becomes 3. The index must lie inside xLabel, or get throws
                // IndexOutOfBoundsException.
                return xLabel.get(newValue);
            }
        });
    }
}
