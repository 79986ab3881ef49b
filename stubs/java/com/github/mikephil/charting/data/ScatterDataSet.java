/*
 * Stand-in for the chart library (MPAndroidChart 3.0's API), which no registry here serves: it draws
 * nothing, but keeps what the app hands it so that a run can read it back.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {
    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
    }

    public void setScatterShapeSize(float size) {
    }

    public void setScatterShapeHoleRadius(float radius) {
    }
}
