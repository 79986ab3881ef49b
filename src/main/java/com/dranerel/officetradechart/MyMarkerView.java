/*
 * Fills a chart marker's single text view each time a point is highlighted, then lets the
 * superclass lay it out.
 */
package com.dranerel.officetradechart;

import android.content.Context;
import android.widget.TextView;

import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.helper.Utils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Shows a highlighted point's price and, where the point carries its trade, the trade's date and
 * floor.
 */
public class MyMarkerView extends MarkerView {
    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast to long drops any fraction of the y value before it is turned into Korean money
        // text.
        String text = Utils.getMoneyManwonToHangul(String.valueOf((long) e.getY()));
        if (e.getData() instanceof AptTradeVo) {
            AptTradeVo vo = (AptTradeVo) e.getData();
            // The date and floor go on a line above the price, for example "yy.MM.dd 14층" over "1억
            // 9,500".
            text = Utils.getYearMonthDay(vo.getYear(), vo.getMonth(), vo.getDay()) + " " + vo.getFloor() + "층\n" + text;
        }
        tvContent.setText(text);
        // The superclass call comes last so that the marker is measured with the new text.
        super.refreshContent(e, highlight);
    }
}
