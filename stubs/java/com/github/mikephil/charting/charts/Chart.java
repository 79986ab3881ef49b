/*
 * Stand-in for the chart library (MPAndroidChart 3.0's API), which no registry here serves: it draws
 * nothing, but keeps what the app hands it so that a run can read it back.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T mData;
    private MarkerView mMarker;
    private Highlight[] mIndicesToHighlight = new Highlight[0];
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisRight = new YAxis();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        // The highlight is reset to an empty array, where the library sets it to null, and nothing
        // is redrawn.
        mIndicesToHighlight = new Highlight[0];
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The flag is ignored here; in the library it turns pinch zoom on or off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Highlights the entry at x in the data set, and shows it in the marker. */
    public void highlightValue(float x, int dataSetIndex) {
        mIndicesToHighlight = new Highlight[0];
        if (mData == null || dataSetIndex >= mData.getDataSetCount()) {
            return;
        }
        for (Entry e : mData.getDataSetByIndex(dataSetIndex).getValues()) {
            if (e.getX() == x) {
                Highlight highlight = new Highlight(x, e.getY());
                mIndicesToHighlight = new Highlight[]{highlight};
                if (mMarker != null) {
                    mMarker.refreshContent(e, highlight);
                }
                return;
            }
        }
    }
}
