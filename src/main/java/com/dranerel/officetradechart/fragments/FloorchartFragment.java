/*
 * Draws the shared trade list as a line chart with one colored line per distinct area, joining
 * that area's trades in floor order, with floors on x and amounts on y. onCreateView inflates the
 * layout, finds the chart and attaches a MyMarkerView. makeChart must run after it so that
 * tradeList and the chart exist. makeChart groups trades by area in ascending numeric order, sorts
 * each group by floor, and turns trades into entries that carry the trade itself. The x axis is
 * labelled from Utils.getFloorList().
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

public class FloorchartFragment extends Fragment {
    View v;
    ArrayList<AptTradeVo> tradeList;
    LineChart floorlineChart;

    public FloorchartFragment() {
    }

    public static Fragment newInstance() {
        return new FloorchartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_floorchart, container, false);
        tradeList = new ArrayList<>();
        floorlineChart = v.findViewById(R.id.floorlineChart);

        final MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(floorlineChart);
        floorlineChart.setMarker(mv);

        return v;
    }


    /**
     * Refills tradeList from MyData.getMainlist(), so a repeat call plots only the current trades.
     * Areas, floors and amounts must be numeric text, or a NumberFormatException escapes.
     */
    public void makeChart() throws ParseException {
        ArrayList<String> tagArea = new ArrayList<>();

        tradeList.clear();
        tradeList.addAll(MyData.getMainlist());

        // Collects distinct areas in first-seen order. tradeList is not sorted first, so this
        // order follows MyData.getMainlist().
        for (AptTradeVo vo : tradeList) {
            if (!tagArea.contains(vo.getArea())) {
                tagArea.add(vo.getArea());
            }
        }

        // Compares numerically, so "59.9" comes before "114.8", which a text sort would reverse.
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

        if (floorlineChart != null) {
            floorlineChart.clear();
        }

        int colorsIndex = 0;
        LineData data = new LineData();

        for (String tag : tagArea) {
            List<Entry> yVals = new ArrayList<>();
            ArrayList<AptTradeVo> items = new ArrayList<>();

            // Gathers this area's trades. The stable floor sort after it keeps trades on the same
            // floor in list order.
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
                    } else if (Integer.parseInt(o1.getFloor()) < Integer.parseInt(o2.getFloor())){
                        return -1;
                    }
                    return 0;
                }
            });

            for (int i = 0; i < items.size(); i++) {
                String amount = items.get(i).getAmount().replace(",", "");
                float floor = Float.parseFloat(items.get(i).getFloor());

                // Each point is (floor, amount without commas), so floor "12" and "9,800" give
                // (12, 9800). The line joins points in this floor-sorted order.
                Entry entry = new Entry(floor, Float.parseFloat(amount));
                if (items.get(i).getGubun().equals("입주권")) {
                    entry.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.yip18));
                }
                // Attaches the whole trade object to the point, not just its two numbers.
                entry.setData(items.get(i));
                yVals.add(entry);
            }

            // Each line is labelled in the legend by its area text, and its circles share the
            // line's color.
            LineDataSet set = new LineDataSet(yVals, tag);
            set.setLineWidth(2f);
            set.setColor(ApartColor.SMALL_COLORS[colorsIndex]);
            set.setCircleColor(ApartColor.SMALL_COLORS[colorsIndex]);
            set.setCircleRadius(10f);
            set.setCircleHoleRadius(1f);
            set.setValueTextColor(Color.BLACK);
            set.setValueTextSize(11f);
            set.setDrawHighlightIndicators(true);
            // LINEAR draws straight segments between consecutive points, with no curve smoothing.
            set.setMode(LineDataSet.Mode.LINEAR);

            // Wraps the palette index back to 0 after its last color, so with 5 colors the sixth
            // area reuses the first.
            if (colorsIndex == ApartColor.SMALL_COLORS.length - 1) {
                colorsIndex = 0;
            } else {
                colorsIndex++;
            }
            data.addDataSet(set);
        }

        floorlineChart.getLegend().setWordWrapEnabled(true);
        floorlineChart.getDescription().setEnabled(false);
        floorlineChart.getAxisRight().setEnabled(false);
        floorlineChart.setData(data);
        floorlineChart.setPinchZoom(true);

        // Floor label strings from Utils.getFloorList(), each also logged under tag "ttt".
        final ArrayList<String> xLabel = Utils.getFloorList();
        for (String temp : xLabel) {
            Log.d("ttt", "makeChart: " + temp);
        }

        XAxis xAxis = floorlineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Keeps the first and last x labels from being clipped at the chart edges.
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //return floor label from string list using value as index
                int newValue = Math.abs((int) value);
                // The value is truncated and then made positive: -2.7 gives index 2 and 3.9 gives
                // 3. The index must lie inside xLabel, or get throws IndexOutOfBoundsException.
                return xLabel.get(newValue);
            }
        });

    }
}
