/*
 * Builds a per-complex price ranking from the trades in MyData.mLocalList and shows it in a
 * ListView. makeList skips trades outside the checked floor-area bands and merges trades that
 * share a name-and-area tag into one RankAptVo. Each merged entry keeps a running count and price
 * total, and its mean is rounded down to the nearest 100. The list is then sorted with the highest
 * mean first. Each of the three checkboxes calls makeList again when toggled, so the list is
 * rebuilt from scratch on every filter change.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TradepriceFragment extends Fragment {

    ListView lvTradelist;
    /**
     * One list is reused on every rebuild: makeList clears it, refills it, and passes the same
     * reference to a new adapter, which reads rows from it by position.
     */
    ArrayList<RankAptVo> rankList;
    TextView tvRankTitle, tvItemqty;
    CheckBox cbLess60, cbBetween6085, cbOver85;

    View v;

    public TradepriceFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        return new TradepriceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_tradeprice, container, false);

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

        // A listener fires only when the checked state actually changes, so these calls rebuild
        // the list only for boxes the layout left unchecked. The direct makeList call below
        // guarantees at least one build.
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
                v = vi.inflate(R.layout.items_tradeprice, null);
            }

            // The row number is position+1, and it matches the rank because makeList leaves the
            // list sorted in descending order.
            RankAptVo i = items.get(position);
            TextView tvNo = v.findViewById(R.id.tv_no);
            tvNo.setText(String.valueOf(position+1));
            TextView tvDongname = v.findViewById(R.id.tv_dongname);
            tvDongname.setText(i.aptDongname);
            TextView tvBuildyear = v.findViewById(R.id.tv_buildyear);
            // An empty build year produces a blank line rather than a bare suffix.
            if ("".equals(i.aptBuildyear)) {
                tvBuildyear.setText("");
            } else {
                tvBuildyear.setText(i.aptBuildyear + "년 입주");
            }
            TextView tvAptname = v.findViewById(R.id.tv_aptname);
            tvAptname.setText(i.aptName);
            TextView tvArea = v.findViewById(R.id.tv_area);
            tvArea.setText(i.aptArea);
            TextView tvPrice = v.findViewById(R.id.tv_price);
            // The cast to int drops any fraction, and %,d adds grouping separators, so 25600.0 is
            // shown as "25,600".
            tvPrice.setText(String.format("%,d", (int)i.meanPrice));
            TextView tvCount = v.findViewById(R.id.tv_count);
            tvCount.setText("(" + String.valueOf(i.count) + "건 평균)");

            return v;
        }
    }

    /**
     * Searches rankList linearly for an entry with the same name-and-area tag. On a match, it
     * folds this trade into that entry by adding one to its count and adding the price with commas
     * stripped ("12,500" becomes 12500.0), then returns true. It returns false when no entry
     * matches.
     */
    public boolean containRankNameAreaList(RankAptVo rankAptVo) {
        for (RankAptVo vo : rankList) {
            if (rankAptVo.getRankAptTagNameArea().equals(vo.getRankAptTagNameArea())) {
                vo.count++;
                vo.totalPrice += Double.parseDouble(rankAptVo.aptPrice.replace(",", ""));
                return true;
            }
        }

        return false;
    }

    public void makeList() {
        tvRankTitle.setText(MyData.mLocalName + " " + MyData.getmAptGubun());
        rankList.clear();

        for (AptTradeVo tradeVo : MyData.mLocalList) {
            // Double.parseDouble throws NumberFormatException on a non-numeric area.
            double area = Double.parseDouble(tradeVo.area);
            // Bands are: up to and including 60, above 60 up to and including 85, and above 85. A
            // trade is dropped when its band's box is unchecked. For example, 84.9 is dropped only
            // when the middle box is off.
            if ( (!cbLess60.isChecked() && area <= 60.0)
                    || (!cbBetween6085.isChecked() && area > 60.0 && area <= 85.0)
                    || (!cbOver85.isChecked() && area > 85.0) ) {
                continue;
            }

            RankAptVo rankVo = new RankAptVo(tradeVo.gubun, tradeVo.name, tradeVo.area, tradeVo.amount, tradeVo.dong, tradeVo.build, tradeVo.lcode, tradeVo.cancelDate, tradeVo.cancelOx);

            // The first trade for a tag becomes the group entry itself, so its own count and price
            // are added here before it is stored.
            if (!containRankNameAreaList(rankVo)) {
                rankVo.count++;
                rankVo.totalPrice += Double.parseDouble(rankVo.aptPrice.replace(",", ""));
                rankList.add(rankVo);
            }
        }

        for (RankAptVo rankVo : rankList) {
            if (rankVo.count > 0) {
                // The mean is floored to 100. For example, totals of 25000 and 26300 give 51300
                // over 2 trades, which is 25650, then 256.5 after dividing by 100, floored to 256,
                // so 25600.
                rankVo.meanPrice = Math.floor(rankVo.totalPrice / rankVo.count / 100.0) * 100.0;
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
        // The ascending sort is reversed to put the highest mean first. Collections.sort is
        // stable, so entries with equal means end up in reverse insertion order.
        Collections.reverse(rankList);

        String cnt = String.valueOf(rankList.size());
        // The total counts every trade in MyData.mLocalList, including those the area filter
        // removed, while cnt counts only merged groups.
        String total = String.valueOf(MyData.mLocalList.size());

        tvItemqty.setText("(" + "취합: " + cnt + " 건 / 총 " + total + " 건)");

        lvTradelist.setAdapter(new RanklistAdapter(getActivity().getApplicationContext(), 0, rankList));
    }

}
