/*
 * Stand-in for the chart library (MPAndroidChart 3.0's API), which no registry here serves: it draws
 * nothing, but keeps what the app hands it so that a run can read it back.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private final float x;
    private final float y;
    private Drawable mIcon;
    private Object mData;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
