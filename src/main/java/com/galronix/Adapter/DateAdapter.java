/*
 * Shows a horizontal strip of dated cells for a RecyclerView, each with a date label and a
 * ColumnsView column chart scaled against the largest price and count in the data. The constructor
 * or ResrtData stores the data and pads the index range by offset on both sides, so blank cells
 * sit before and after the real ones. onBindViewHolder maps each adapter position back into the
 * data list and draws the padding cells empty. highlightItem records the selected position and
 * rebinds the cells around it so that cell gets the larger white text. Clicks go to an
 * ItemClickListener.
 */
package com.galronix.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galronix.shoplink.R;
import com.galronix.view.ColumnsView;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.AgeItemViewHolder> {

    //显示Item 控制数量影响显示风格
    public  int ITEM_NUM = 5;


    //点击监听
    public ItemClickListener mListener;
    //选中
    private int mHighlight = -1;

    //数据
    List<DateData> Weeks =new ArrayList<>();
    private Context mContext;
    private int startNum;
    private int endNum;
    /**
     * Running maxima start at 0, so if every price or count is zero or negative they stay 0.
     */
    public  float MaxPriceValue;
    public  int MaxCountValue;
    //前后附加几天数据
    public int offset = 2;


    public DateAdapter(Context mContext, int StartNum, int EndNum, List<DateData> Weeks) {
        this.mContext = mContext;
        // Widening the range by offset on each side adds padding cells, e.g. StartNum 1, EndNum 7
        // gives startNum -1, endNum 9 and 11 cells.
        this.startNum = StartNum-offset;
        this.endNum = EndNum+offset;
        this.Weeks = Weeks;
        // Maxima are only raised here, so a larger value from earlier data is kept.
        for (int idx = 0;idx <Weeks.size(); idx++)
        {
            if(Weeks.get(idx).Price > MaxPriceValue)
                MaxPriceValue = Weeks.get(idx).Price;
            if(Weeks.get(idx).Count > MaxCountValue)
                MaxCountValue = Weeks.get(idx).Count;
        }
    }
    /**
     * Same steps as the constructor, used to swap in a new list and range on an existing adapter.
     */
    public void  ResrtData(Context mContext, int StartNum, int EndNum, List<DateData> Weeks)
    {
        this.mContext = mContext;
        this.startNum = StartNum-offset;
        this.endNum = EndNum+offset;
        this.Weeks = Weeks;
        for (int idx = 0;idx <Weeks.size(); idx++)
        {
            if(Weeks.get(idx).Price > MaxPriceValue)
                MaxPriceValue = Weeks.get(idx).Price;
            if(Weeks.get(idx).Count > MaxCountValue)
                MaxCountValue = Weeks.get(idx).Count;
        }
    }

    /**
     * Replaces the list and raises the maxima without changing the index range or cell count.
     */
    public void  InitMaxValue(List<DateData> Weeks)
    {

        this.Weeks = Weeks;
        for (int idx = 0;idx <Weeks.size(); idx++)
        {
            if(Weeks.get(idx).Price > MaxPriceValue)
                MaxPriceValue = Weeks.get(idx).Price;
            if(Weeks.get(idx).Count > MaxCountValue)
                MaxCountValue = Weeks.get(idx).Count;
        }
    }

    @Override
    public AgeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_date_item, parent, false);
        //重置item 布局参数
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The item width is forced to one screen slice, whatever the layout file sets.
        params.width = (int) getItemWidth();
        return new AgeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AgeItemViewHolder holder, final int position) {
        // With StartNum 1 and EndNum 7 this is true for positions above 8, the trailing padding
        // cells.
        if(position + startNum> endNum-offset)
        {
            holder.mTextView.setText("");
            holder.LineView.setVisibility(View.GONE);
            holder.m_ColumnsView.setVisibility(View.GONE);
        }
        else if(position+ startNum <startNum +offset) {
            holder.mTextView.setText("");
            holder.LineView.setVisibility(View.GONE);
            holder.m_ColumnsView.setVisibility(View.GONE);
        }
        else
        {
            holder.LineView.setVisibility(View.VISIBLE);
            holder.m_ColumnsView.setVisibility(View.VISIBLE);
            // The data index is position + startNum - 1, which is position - 2 when StartNum is 1;
            // the size check skips cells the list has no entry for.
            if(Weeks.size() > position +startNum-1) {
                holder.m_ColumnsView.MaxPriceValue = MaxPriceValue;
                holder.m_ColumnsView.PriceValue = Weeks.get(position + startNum-1).Price;
                holder.m_ColumnsView.MaxCountValue = MaxCountValue ;
                holder.m_ColumnsView.CountValue = Weeks.get(position + startNum-1).Count;
                holder.mTextView.setText(Weeks.get(position + startNum -1).DateStr);
            }
        }

        // Runs for padding cells too, so a highlighted blank cell still gets selected styling.
        if (isSelect(position)) {
            holder.mTextView.setTextSize(12.0F);
            holder.mTextView.setTextColor(mContext.getResources().getColor(cn.bertsir.zbar.R.color.white));
        } else {
            holder.mTextView.setTextSize(11.0F);
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.unselected));
        }
        // The click handler is attached only if a listener was set before this cell was bound.
        if (mListener != null) {
            holder.itemLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position);
                }
            });
        }
    }
    public static class DateData
    {
        public String  DateStr;
        public  int   Count;
        public  float Price;
    }
    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    //点击的时候个性化使用
    public void highlightItem(int position) {
        mHighlight = position;

        int radius = ITEM_NUM / 2;
        // Rebinds the window around the new selection, e.g. position 6 with ITEM_NUM 5 refreshes
        // cells 4 to 8.
        for (int lastIndex = position - radius, i = lastIndex; i <= position + radius; i++) {
            notifyItemChanged(i);
        }
    }

    private boolean isSelect(int position) {
        return mHighlight == position;
    }

    @Override
    public int getItemCount() {
        // Equals EndNum - StartNum + 1 plus 2 * offset padding cells.
        return endNum-startNum+1;
    }

    public float getItemWidth() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
         // Integer division, e.g. 1080 pixels / 5 = 216 per cell.
         return metrics.widthPixels/ITEM_NUM;
    }

    public class AgeItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private View LineView;
        private ColumnsView m_ColumnsView;
        private FrameLayout itemLinear;

        public AgeItemViewHolder(View view) {
            super(view);
            LineView = view.findViewById(R.id.LineView);
            m_ColumnsView = (ColumnsView)view.findViewById(R.id.m_ColumnsView);
            mTextView = (TextView) view.findViewById(R.id.tv_item_age);
            mTextView.setTag(this);
            itemLinear = (FrameLayout) view.findViewById(R.id.item);
        }

        public TextView getmTextView() {
            return mTextView;
        }

    }


    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
