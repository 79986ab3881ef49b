/*
 * Lists every trade from MyData.mLocalList as its own row, ranked by price, with no grouping.
 * makeList applies the same three floor-area checkbox filters and copies each remaining trade into
 * a RankAptVo with count 1. Each entry also gets its trade date, floor and parsed price. Entries
 * are sorted from highest to lowest floored price, and a new adapter renders them with the trade
 * date, floor, build year and an optional cancellation label.
 */
package com.dranerel.officetradechart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranerel.officetradechart.MyData;
import com.dranerel.officetradechart.R;
import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.bean.RankAptVo;
import com.dranerel.officetradechart.helper.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TraderankFragment extends Fragment {

    ListView lvTradelist;
    /**
     * The adapter reads from this same list, which makeList clears and refills on every rebuild.
     */
    ArrayList<RankAptVo> rankList;
    TextView tvRankTitle, tvItemqty;
    CheckBox cbLess60, cbBetween6085, cbOver85;

    View v;

    public TraderankFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        return new TraderankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_traderank, container, false);

        rankList = new ArrayList<RankAptVo>();

        lvTradelist = v.findViewById(R.id.lv_tradelist);
        lvTradelist.setAdapter(new RanklistAdapter(getContext(), 0, rankList));
        lvTradelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            }
        });

        tvRankTitle = v.findViewById(R.id.tv_rank_title);
        tvItemqty = v.findViewById(R.id.tv_itemqty);

        cbLess60 = v.findViewById(R.id.cb_less60);
        cbLess60.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                makeList();
            }
        });
        cbBetween6085 = v.findViewById(R.id.cb_between6085);
        cbBetween6085.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                makeList();
            }
        });
        cbOver85 = v.findViewById(R.id.cb_over85);
        cbOver85.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                makeList();
            }
        });

        // These calls trigger makeList only for boxes whose state actually changes. The explicit
        // call that follows makes sure the list is built at least once.
        cbLess60.setChecked(true);
        cbBetween6085.setChecked(true);
        cbOver85.setChecked(true);

        makeList();

        return v;
    }

    public class RanklistAdapter extends ArrayAdapter<RankAptVo> {
        private ArrayList<RankAptVo> items;
        public RanklistAdapter(Context context, int textViewResourceId, ArrayList<RankAptVo> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.items_traderank, null);
            }

            RankAptVo i = items.get(position);
            TextView tvNo = v.findViewById(R.id.tv_no);
            // The rank number comes from position, so it relies on the descending order that
            // makeList leaves in the list.
            tvNo.setText(String.valueOf(position+1));
            TextView tvDongname = v.findViewById(R.id.tv_dongname);
            tvDongname.setText(i.aptDongname);
            TextView tvAptname = v.findViewById(R.id.tv_aptname);
            tvAptname.setText(i.aptName);
            TextView tvArea = v.findViewById(R.id.tv_area);
            tvArea.setText(i.aptArea);
            TextView tvTradeDate = v.findViewById(R.id.tv_tradedate);
            tvTradeDate.setText(Utils.getYearMonthDay(i.tradeYear, i.tradeMonth, i.tradeDay));
            TextView tvPrice = v.findViewById(R.id.tv_price);
            // The raw price string is shown as stored, not the floored value used for sorting.
            tvPrice.setText(i.aptPrice);
            TextView tvFloor = v.findViewById(R.id.tv_floor);
            tvFloor.setText("( " + i.tradeFloor + "층 )");
            TextView tvBuildyear = v.findViewById(R.id.tv_buildyear);
            tvBuildyear.setText(i.aptBuildyear + "년 입주");
            TextView tvCancelDate = v.findViewById(R.id.tv_cancel_date);
            // The cancellation label is shown only when cancelOx is exactly "O". Otherwise it is
            // set to GONE, so a recycled row cannot carry over a previous row's label.
            if ("O".equals(i.cancelOx)) {
                tvCancelDate.setText(" " + i.cancelDate + " 계약해제 ");
                tvCancelDate.setVisibility(View.VISIBLE);
            } else {
                tvCancelDate.setVisibility(View.GONE);
            }

            return v;
        }
    }

    public void makeList() {
        tvRankTitle.setText(MyData.mLocalName + " " + MyData.getmAptGubun());
        rankList.clear();

        for (AptTradeVo tradeVo : MyData.mLocalList) {
            double area = Double.parseDouble(tradeVo.area);
            // Same area bands as the grouped ranking: up to 60, above 60 up to 85, and above 85.
            // Each bound is inclusive on its upper side.
            if ( (!cbLess60.isChecked() && area <= 60.0)
                    || (!cbBetween6085.isChecked() && area > 60.0 && area <= 85.0)
                    || (!cbOver85.isChecked() && area > 85.0) ) {
                continue;
            }

            RankAptVo rankVo = new RankAptVo(tradeVo.gubun, tradeVo.name, tradeVo.area, tradeVo.amount, tradeVo.dong, tradeVo.build, tradeVo.lcode, tradeVo.cancelDate, tradeVo.cancelOx);

            // Every trade stays its own entry with count 1, so the per-row average is simply its
            // own price.
            rankVo.count = 1;
            rankVo.tradeYear = tradeVo.getYear();
            rankVo.tradeMonth = tradeVo.getMonth();
            rankVo.tradeDay = tradeVo.getDay();
            rankVo.tradeFloor = tradeVo.getFloor();
            // Commas are removed before parsing, so "9,800" becomes 9800.0. A non-numeric price
            // throws NumberFormatException.
            rankVo.totalPrice = Double.parseDouble(rankVo.aptPrice.replace(",", ""));

            rankList.add(rankVo);
        }

        for (RankAptVo rankVo : rankList) {
            if (rankVo.count > 0) {
                // With count fixed at 1, only the flooring to 100 applies. For example, 9850.0
                // becomes 98.5, floored to 98, then 9800.
                rankVo.meanPrice = Math.floor(rankVo.totalPrice / 100.0) * 100.0;
            }
        }

        Collections.sort(rankList, new Comparator<RankAptVo>() {
            @Override
            public int compare(final RankAptVo object1, final RankAptVo object2) {
                if (object1.meanPrice > object2.meanPrice) {
                    return 1;
                } else if (object1.meanPrice < object2.meanPrice) {
                    return -1;
                }
                return 0;
            }
        });
        // Reversing the stable ascending sort puts the highest price first, and trades with equal
        // floored prices end up in reverse input order.
        Collections.reverse(rankList);

        String cnt = String.valueOf(rankList.size());

        // Only the filtered row count is shown here. Trades skipped by the area checkboxes are not
        // reported.
        tvItemqty.setText("(" + "총 " + cnt + " 건)");

        lvTradelist.setAdapter(new RanklistAdapter(getActivity().getApplicationContext(), 0, rankList));
    }

}
