/*
 * Ranks groups of trades from the shared local list by how many trades each group holds. Trades
 * are grouped by name alone, or by name and area, depending on a checkbox. makeList rebuilds
 * rankList from scratch: it uses the contains helpers both to find an existing group and to bump
 * its count, then sorts groups largest first and installs a new adapter. Toggling the checkbox
 * reruns makeList, and the adapter reads the checkbox again while drawing rows to show or hide the
 * area column.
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
import android.widget.LinearLayout;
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

public class TradeamountFragment extends Fragment {
    View v;
    ListView lvTradelist;
    /**
     * Aggregated groups, one RankAptVo per distinct key. Each group's count equals the number of
     * trades that fell into it.
     */
    ArrayList<RankAptVo> rankList;

    TextView tvRankTitle;
    TextView tvItemqty;

    CheckBox cbArea;

    public static Fragment newInstance() {
        TradeamountFragment tradeamountFragment = new TradeamountFragment();
        return tradeamountFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_tradeamount, container, false);

        rankList = new ArrayList<>();

        lvTradelist = v.findViewById(R.id.lv_tradelist);

        // An adapter is set here over the empty list; makeList below replaces it with one over the
        // filled list.
        RanklistAdapter adapter = new RanklistAdapter(getContext(), 0, rankList);
        lvTradelist.setAdapter(adapter);

        lvTradelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        tvRankTitle = v.findViewById(R.id.tv_rank_title);
        tvItemqty = v.findViewById(R.id.tv_itemqty);

        cbArea = v.findViewById(R.id.cb_area);
        cbArea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                makeList();
            }
        });

        makeList();
        return v;
    }

    /**
     * Linear search by the name-plus-area tag. On a match it increments that group's count as a
     * side effect and returns true, so callers must call it exactly once per trade.
     */
    public boolean containRankNameAreaList(RankAptVo rankNameAreaVo) {
        for(RankAptVo vo : rankList) {
            if(rankNameAreaVo.getRankAptTagNameArea().equals(vo.getRankAptTagNameArea())) {
                vo.count++;
                return true;
            }
        }
        return false;
    }
    /**
     * Same as the method above but keyed on the name-only tag, so trades of different areas merge
     * into one group.
     */
    public boolean containRankNameList(RankAptVo rankNameVo) {
        for(RankAptVo vo : rankList) {
            if(rankNameVo.getRankAptTagName().equals(vo.getRankAptTagName())) {
                vo.count++;
                return true;
            }
        }
        return false;
    }

    public void makeList() {
        tvRankTitle.setText(MyData.mLocalName + " " + MyData.getmAptGubun());

        rankList.clear();

        for(AptTradeVo vo : MyData.mLocalList) {
            // Each trade becomes a candidate group. It is kept only when no existing group
            // matched, and then starts at count 1, since the helper has already counted the
            // matched case.
            RankAptVo rankAptVo = new RankAptVo(vo.gubun, vo.name, vo.area, vo.amount,
                    vo.dong, vo.build, vo.lcode, vo.cancelDate, vo.cancelOx);
            if(cbArea.isChecked()) {
                if(!containRankNameAreaList(rankAptVo)) {
                    rankAptVo.count++;
                    rankList.add(rankAptVo);
                }
            } else {
                if(!containRankNameList(rankAptVo)) {
                    rankAptVo.count++;
                    rankList.add(rankAptVo);
                }
            }
        }

        // Sorts ascending by count, then reverses for largest first. The sort is stable, so counts
        // A=2, B=3, C=2 sort to A, C, B and reverse to B, C, A; ties end up in reverse first-seen
        // order.
        Collections.sort(rankList, new Comparator<RankAptVo>() {
            @Override
            public int compare(RankAptVo o1, RankAptVo o2) {
                if(o1.count > o2.count) {
                    return 1;
                } else if(o1.count < o2.count) {
                    return -1;
                }
                return 0;
            }
        });

        Collections.reverse(rankList);

        // Shows groups against total trades. For example, 5 trades merged into 3 groups gives (취합:
        // 3 건 / 총 5 건).
        String strTotalQty = String.valueOf(rankList.size());
        String strTradeQty = String.valueOf(MyData.mLocalList.size());
        tvItemqty.setText("(취합: " + strTotalQty + " 건 / 총 " + strTradeQty + " 건)");

        RanklistAdapter adapter = new RanklistAdapter(getActivity().getApplicationContext(), 0, rankList);
        lvTradelist.setAdapter(adapter);
    }

    public class RanklistAdapter extends ArrayAdapter<RankAptVo> {
        private ArrayList<RankAptVo> items;

        public RanklistAdapter(Context context, int textViewResourceId, ArrayList<RankAptVo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.items_tradeamount, null);
            }
            RankAptVo rankApt = items.get(position);

            TextView tv = v.findViewById(R.id.tv_no);
            // Rank is the 1-based row position, which follows the count order makeList produced.
            tv.setText(String.valueOf(position+1));

            tv = v.findViewById(R.id.tv_dongname);
            tv.setText(rankApt.aptDongname);

            tv = v.findViewById(R.id.tv_buildyear);
            // An empty build year leaves the field blank instead of showing the suffix alone.
            if("".equals(rankApt.aptBuildyear)) {
                tv.setText("");
            } else {
                tv.setText(rankApt.aptBuildyear + "년 입주");
            }

            tv = v.findViewById(R.id.tv_aptname);
            tv.setText(rankApt.aptName);


            LinearLayout llAreaText = v.findViewById(R.id.ll_areatext);
            TextView tvArea = v.findViewById(R.id.tv_area);
            // The checkbox is read at draw time, so the area column shows only while rows are
            // grouped by name and area.
            if(cbArea.isChecked()) {
                tvArea.setText(rankApt.aptArea);
                llAreaText.setVisibility(View.VISIBLE);
            } else {
                llAreaText.setVisibility(View.GONE);
            }
            tv = v.findViewById(R.id.tv_count);
            tv.setText(String.valueOf(rankApt.count));


            return v;
        }
    }
}
