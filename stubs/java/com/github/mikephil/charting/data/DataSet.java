/*
 * Stand-in for the chart library (MPAndroidChart 3.0's API), which no registry here serves: it draws
 * nothing, but keeps what the app hands it so that a run can read it back.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> mValues;
    private final String mLabel;

    public DataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public List<T> getValues() {
        return mValues;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawHighlightIndicators(boolean enabled) {
    }
}
