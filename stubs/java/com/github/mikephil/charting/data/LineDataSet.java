/*
 * Stand-in for the chart library (MPAndroidChart 3.0's API), which no registry here serves: it draws
 * nothing, but keeps what the app hands it so that a run can read it back.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR }

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleHoleRadius(float radius) {
    }

    public void setHighLightColor(int color) {
    }

    public void setHighlightLineWidth(float width) {
    }

    public void setMode(Mode mode) {
    }
}
