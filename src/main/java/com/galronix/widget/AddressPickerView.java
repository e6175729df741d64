/*
 * Loads the whole address table once with Gson, then steps through three levels kept in level and
 * picked. showLevel rebuilds the tab captions and fills shown and the adapter with the current
 * level's items, matching each item's P against the parent pick's I. A row tap stores the pick,
 * clears deeper picks and moves on a level. A tab tap goes back to any level whose parent is
 * chosen, and 确定 reports only once a district is picked.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker over assets/address.json. Three tabs show the level being
 * chosen; a pick opens the next level, and 确定 reports "省 市 区" with the three codes.
 */
public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String districtCode);
    }

    private OnAddressPickerSureListener listener;
    /**
     * Stays null if the asset cannot be read or parsed; showLevel then leaves the list empty.
     */
    private YwpAddressBean bean;
    /**
     * Index 0 is the province, 1 the city and 2 the district; a set entry means every lower index
     * is set too.
     */
    private final YwpAddressBean.AddressItemBean[] picked = new YwpAddressBean.AddressItemBean[3];
    private final TextView[] tabs = new TextView[3];
    /**
     * Parallel to the adapter: list position n maps to shown.get(n), so both must be filled
     * together.
     */
    private final List<YwpAddressBean.AddressItemBean> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    /**
     * The level whose items are listed, from 0 to 2.
     */
    private int level;

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The asset is parsed on the constructing thread, so a large file delays view creation.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("address.json"), "UTF-8")) {
            bean = new Gson().fromJson(reader, YwpAddressBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 3; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(pad, pad, pad, pad);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab opens only when its parent level is picked, which keeps picked[level -
                    // 1] non-null inside showLevel.
                    if (tabLevel == 0 || picked[tabLevel - 1] != null) showLevel(tabLevel);
                }
            });
            head.addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextColor(Color.parseColor("#3F8EF7"));
        sure.setPadding(pad, pad, pad, pad);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // picked[2] is set only after picks 0 and 1, so checking it alone proves all three
                // levels are chosen.
                if (picked[2] == null) {
                    Toast.makeText(getContext(), "请选择完整的省市区", Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onSureClick(picked[0].getN() + " " + picked[1].getN() + " " + picked[2].getN(),
                            picked[0].getI(), picked[1].getI(), picked[2].getI());
                }
            }
        });
        head.addView(sure);
        addView(head);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deeper picks are cleared so a changed province cannot keep a city from another
                // province.
                picked[level] = shown.get(position);
                for (int i = level + 1; i < 3; i++) picked[i] = null;
                // At the district level, min keeps level at 2, so the list stays on districts and
                // the tab text updates.
                showLevel(Math.min(level + 1, 2));
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showLevel(0);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        // Placeholder captions are shown for levels that have no pick yet.
        String[] names = {"省份", "城市", "区县"};
        for (int i = 0; i < 3; i++) {
            tabs[i].setText(picked[i] != null ? picked[i].getN() : names[i]);
            tabs[i].setTextColor(i == level ? Color.parseColor("#3F8EF7") : Color.DKGRAY);
        }
        shown.clear();
        adapter.clear();
        // The tabs above are still set, so the header shows even when there is no data.
        if (bean == null) return;
        List<YwpAddressBean.AddressItemBean> all = level == 0 ? bean.getProvince() : level == 1 ? bean.getCity() : bean.getDistrict();
        for (YwpAddressBean.AddressItemBean item : all) {
            // Items are matched by parent code: a city is listed when its P equals the chosen
            // province's I.
            if (level == 0 || item.getP().equals(picked[level - 1].getI())) {
                shown.add(item);
                adapter.add(item.getN());
            }
        }
    }
}
