/*
 * Supplies the views for a drop-down filter menu, one per title. getView builds tab 0 as two
 * linked lists: tapping a city on the left sets cityPosition and refreshes both lists, and the
 * right list then shows that city's shops. Tapping a shop reports it to onFilterDoneListener and
 * then to the shop callback. Every other tab shows sortListData, and a tap reports the tab and row
 * index to the same listeners. The adapters read their rows from the fields on every call, so
 * changing the data and calling notifyDataSetChanged is enough to refresh them.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.widget.demobean.FilterBean;
import com.galronix.widget.demobean.InstitutionPriceBean;
import com.galronix.widget.filter.FilterTypeBean;
import com.galronix.widget.filter.adapter.MenuAdapter;
import com.galronix.widget.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the shop filter menu. Tab 0 is a two-level list, cities on the left and their shops on the
 * right; a shop pick reports the shop and closes the menu. Tabs 1 and 2, when titled, sort by price
 * and by stock in the order of the sort list.
 */
public class DropMenuAdapter implements MenuAdapter {

    /**
     * Called with the tapped shop's name and id, after onFilterDoneListener has been told.
     */
    public interface OnShopSelectCallbackListener {
        void onShopSelectCallbackListener(String shopName, String shopId);
    }

    public interface OnPlaceCallbackListener {
        void onPlaceCallbackListener(int provinceId, int cityId, int areaId);
    }

    public interface OnMultiFilterCallbackListener {
        void onMultiFilterCallbackListener(int objId, int propertyId, int bedId, int typeId, String serviceId);
    }

    public interface OnPriceCallbackListener {
        void onPriceCallbackListener(InstitutionPriceBean item);
    }

    /**
     * Tab 1 taps go to onSortCallbackListener and taps on any other sort tab go to
     * onKucunSortCallbackListener, each with the row index.
     */
    public interface OnSortCallbackListener {
        void onSortCallbackListener(int item);

        void onKucunSortCallbackListener(int item);
    }

    private final Context context;
    private final String[] titles;
    private final OnFilterDoneListener onFilterDoneListener;
    /**
     * A single list feeds every sort tab, so tabs 1 and 2 show the same rows.
     */
    private List<String> sortListData = new ArrayList<>();
    private FilterBean filterBean;
    /**
     * Each entry is one city: desc is its name, and child and childShopId are parallel lists of
     * shop names and shop ids.
     */
    private List<FilterTypeBean> shopListData = new ArrayList<>();
    /**
     * Index of the selected city in shopListData; both list adapters read it.
     */
    private int cityPosition = 0;

    private OnShopSelectCallbackListener onShopCallbackListener;
    private OnPlaceCallbackListener onPlaceCallbackListener;
    private OnMultiFilterCallbackListener onMultiFilterCallbackListener;
    private OnPriceCallbackListener onPriceCallbackListener;
    private OnSortCallbackListener onSortCallbackListener;

    /** Right-hand list: the shops of the city picked on the left. */
    public final BaseAdapter RightTextAdapter = new TextAdapter() {
        @Override
        List<String> items() {
            // currentCity is looked up on every call, so after cityPosition changes a refresh
            // shows the new city's shops; a missing city or child list gives an empty list.
            FilterTypeBean city = currentCity();
            return city == null || city.child == null ? new ArrayList<String>() : city.child;
        }
    };

    /**
     * City names are rebuilt from shopListData on each call, and the row at cityPosition is
     * highlighted.
     */
    private final TextAdapter leftTextAdapter = new TextAdapter() {
        @Override
        List<String> items() {
            List<String> cities = new ArrayList<>();
            for (FilterTypeBean city : shopListData)
                cities.add(city.desc);
            return cities;
        }

        @Override
        boolean selected(int position) {
            return position == cityPosition;
        }
    };

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.context = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    public void setSortListData(List<String> sortListData) {
        this.sortListData = sortListData;
    }

    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
    }

    public void setShopListData(List<FilterTypeBean> shopListData) {
        this.shopListData = shopListData;
        // The selection goes back to the first city because the old index belongs to the old list.
        cityPosition = 0;
        leftTextAdapter.notifyDataSetChanged();
        RightTextAdapter.notifyDataSetChanged();
    }

    public void setOnShopCallbackListener(OnShopSelectCallbackListener listener) {
        onShopCallbackListener = listener;
    }

    public void setOnPlaceCallbackListener(OnPlaceCallbackListener listener) {
        onPlaceCallbackListener = listener;
    }

    public void setOnMultiFilterCallbackListener(OnMultiFilterCallbackListener listener) {
        onMultiFilterCallbackListener = listener;
    }

    public void setOnPriceCallbackListener(OnPriceCallbackListener listener) {
        onPriceCallbackListener = listener;
    }

    public void setOnSortCallbackListener(OnSortCallbackListener listener) {
        onSortCallbackListener = listener;
    }

    @Override
    public int getMenuCount() {
        // Titles alone set the tab count; getView must be able to build a view for each index.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Every tab gets the same 80 dp bottom margin, converted to pixels.
        return dp(80);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Position 0 is always the shop picker; every other position, 3 and above included, gets a
        // sort list. A new view is built on each call.
        if (position == 0)
            return createShopView();
        return createSortView(position);
    }

    private FilterTypeBean currentCity() {
        // Null when the list is empty or the index is past its end, so callers see no city instead
        // of an exception.
        return cityPosition < shopListData.size() ? shopListData.get(cityPosition) : null;
    }

    private View createShopView() {
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        ListView left = new ListView(context);
        left.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        left.setAdapter(leftTextAdapter);
        left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a city moves the highlight and swaps the shop list in the same step.
                cityPosition = position;
                leftTextAdapter.notifyDataSetChanged();
                RightTextAdapter.notifyDataSetChanged();
            }
        });
        ListView right = new ListView(context);
        right.setAdapter(RightTextAdapter);
        right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterTypeBean city = currentCity();
                // The same index reads both parallel lists, so the name and id belong to the same
                // shop.
                String name = city.child.get(position);
                String shopId = city.childShopId.get(position);
                if (onFilterDoneListener != null)
                    onFilterDoneListener.onFilterDone(0, name, shopId);
                if (onShopCallbackListener != null)
                    onShopCallbackListener.onShopSelectCallbackListener(name, shopId);
            }
        });
        // Weights 1 and 2 give cities one third of the width and shops two thirds, both 300 dp
        // tall.
        root.addView(left, new LinearLayout.LayoutParams(0, dp(300), 1));
        root.addView(right, new LinearLayout.LayoutParams(0, dp(300), 2));
        return root;
    }

    private View createSortView(final int position) {
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new TextAdapter() {
            @Override
            List<String> items() {
                return sortListData;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                if (onFilterDoneListener != null)
                    onFilterDoneListener.onFilterDone(position, sortListData.get(item), String.valueOf(item));
                if (onSortCallbackListener == null)
                    return;
                // The tab index picks the sort callback: tab 1 sorts by one key and every other
                // tab by the other; item is the row index into sortListData.
                if (position == 1)
                    onSortCallbackListener.onSortCallbackListener(item);
                else
                    onSortCallbackListener.onKucunSortCallbackListener(item);
            }
        });
        return list;
    }

    private int dp(int value) {
        // Converts dp to pixels with the display metrics; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** One-line text rows; the selected row is highlighted. */
    private abstract class TextAdapter extends BaseAdapter {

        /**
         * Subclasses supply the rows, and this is called for the count, each item and each view,
         * so it must reflect the current state.
         */
        abstract List<String> items();

        boolean selected(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public Object getItem(int position) {
            return items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a TextView, and every property is set
            // again because it may carry an old row's look.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            text.setPadding(dp(16), dp(12), dp(16), dp(12));
            text.setSingleLine(true);
            text.setText(items().get(position));
            // The selected row gets the highlight text color on a white background; other rows get
            // dark text on a transparent background.
            boolean on = selected(position);
            text.setTextColor(on ? Color.rgb(0xEB, 0x21, 0x27) : Color.rgb(0x33, 0x33, 0x33));
            text.setBackgroundColor(on ? Color.WHITE : Color.TRANSPARENT);
            return text;
        }
    }
}
