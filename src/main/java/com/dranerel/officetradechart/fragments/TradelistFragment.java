/*
 * Lists every trade from the shared main list, newest first, under a header showing the trade
 * count and today's date. makeList copies the main list, sorts it, fills the header and installs a
 * fresh adapter over the sorted copy. The adapter draws one row per trade, adding a cancellation
 * line and a marker when the trade's fields call for them.
 */
package com.dranerel.officetradechart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranerel.officetradechart.MyData;
import com.dranerel.officetradechart.R;
import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.helper.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TradelistFragment extends Fragment {
    View v;
    ListView lvTradelist;
    ArrayList<AptTradeVo> tradeList;
    TextView tvItemqty;
    TextView tvToday;

    public static Fragment newInstance() {
        TradelistFragment tradelistFragment = new TradelistFragment();
        return tradelistFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_tradelist, container, false);

        tradeList = new ArrayList<>();

        lvTradelist = v.findViewById(R.id.lv_tradelist);
        tvItemqty = v.findViewById(R.id.tv_itemqty);
        tvToday = v.findViewById(R.id.tv_today);

        makeList();
        return v;
    }

    public void makeList() {
        tradeList.clear();
        // Clears and refills a separate list, so the sorts below reorder tradeList and not the
        // shared main list.
        tradeList.addAll(MyData.getMainlist());

        // Trade dates must be integer strings; a non-numeric one makes this comparator throw
        // NumberFormatException.
        Collections.sort(tradeList, new Comparator<AptTradeVo>() {
            @Override
            public int compare(AptTradeVo o1, AptTradeVo o2) {
                if (Integer.parseInt(o1.getTradeDate()) > Integer.parseInt(o2.getTradeDate())) {
                    return 1;
                } else if (Integer.parseInt(o1.getTradeDate()) < Integer.parseInt(o2.getTradeDate())) {
                    return -1;
                } else { return 0; }
            }
        });

        // The count is the size of the whole copied list, so it doesn't depend on the sort order.
        String strTraderowsqty = String.valueOf(tradeList.size());
        tvItemqty.setText("(" + strTraderowsqty + "건)");
        tvToday.setText(Utils.getTodayString());

        // Sorts by trade date, then by floor, both ascending. The reverse below turns this into
        // newest first, with higher floors first within a date: two trades on the same date on
        // floors 3 and 12 show 12 above 3. Floors must parse as integers.
        Collections.sort(tradeList, new Comparator<AptTradeVo>() {
            @Override
            public int compare(AptTradeVo o1, AptTradeVo o2) {
                if (Integer.parseInt(o1.getTradeDate()) > Integer.parseInt(o2.getTradeDate())) {
                    return 1;
                } else if (Integer.parseInt(o1.getTradeDate()) < Integer.parseInt(o2.getTradeDate())) {
                    return -1;
                } else if (Integer.parseInt(o1.getFloor()) > Integer.parseInt(o2.getFloor())) {
                    return 1;
                } else if (Integer.parseInt(o1.getFloor()) < Integer.parseInt(o2.getFloor())) {
                    return -1;
                } else { return 0; }
            }
        });

        Collections.reverse(tradeList);

        // A new adapter over tradeList is set on every call.
        TradelistAdapter adapter = new TradelistAdapter(getActivity().getApplicationContext(), 0, tradeList);
        lvTradelist.setAdapter(adapter);

    }
    public class TradelistAdapter extends ArrayAdapter<AptTradeVo> {
        private ArrayList<AptTradeVo> items;

        public TradelistAdapter(Context context, int textViewResourceId, ArrayList<AptTradeVo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Row views are recycled, so each field below is set on every call rather than only
            // when the row is inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.items_tradelist, null);
            }
            AptTradeVo aptTradeVo = items.get(position);

            TextView tv = v.findViewById(R.id.tv_date);
            tv.setText(Utils.getYearMonthDay(aptTradeVo.getYear(), aptTradeVo.getMonth(), aptTradeVo.getDay()));

            tv = v.findViewById(R.id.tv_area);
            tv.setText(aptTradeVo.getArea());

            tv = v.findViewById(R.id.tv_floor);
            tv.setText(aptTradeVo.getFloor() + "층");

            tv = v.findViewById(R.id.tv_price);
            tv.setText(Utils.getMoneyManwonToHangul(aptTradeVo.getAmount()));


            tv = v.findViewById(R.id.tv_cancel_date);
            LinearLayout llCancel = v.findViewById(R.id.ll_cancel);

            // Both branches set the visibility, so a reused row doesn't keep a previous trade's
            // cancellation line.
            if ("O".equals(aptTradeVo.cancelOx)) {
                tv.setText(" " + aptTradeVo.cancelDate + " 계약해제 ");
                llCancel.setVisibility(View.VISIBLE);
            } else {
                llCancel.setVisibility(View.GONE);
            }
            tv = v.findViewById(R.id.tv_gubun);
            // The marker text is set or cleared on each call for the same reason.
            if("입주권".equals(aptTradeVo.gubun)) {
                tv.setText("입주");
            } else {
                tv.setText("");
            }

            return v;
        }
    }
}
