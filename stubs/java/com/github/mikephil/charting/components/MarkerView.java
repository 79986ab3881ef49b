/*
 * Stand-in for the chart library (MPAndroidChart 3.0's API), which no registry here serves: it draws
 * nothing, but keeps what the app hands it so that a run can read it back.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart<?> chart) {
    }

    /** Called with the highlighted entry; subclasses show it. */
    public void refreshContent(Entry e, Highlight highlight) {
    }
}
