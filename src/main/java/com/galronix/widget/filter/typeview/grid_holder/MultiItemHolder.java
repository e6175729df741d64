package com.galronix.widget.filter.typeview.grid_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galronix.shoplink.R;
import com.galronix.widget.filter.util.DpUtils;
import com.galronix.widget.filter.view.FilterCheckedTextView;

/**
 * grid 默认 虚拟holder 条目
 */
public class MultiItemHolder extends RecyclerView.ViewHolder {

    /**
     * item
     */
    public FilterCheckedTextView textView;


    /**
     * 菜单项
     *
     * @param mContext 上下文
     * @param parent 父容器
     */
    public MultiItemHolder(Context mContext, ViewGroup parent) {
        // holder_item must contain tv_item as a FilterCheckedTextView, or the cast below fails.
        super(DpUtils.infalte(mContext,R.layout.holder_item, parent));
        textView = (FilterCheckedTextView) ButterKnife.findById(itemView, R.id.tv_item);
    }


    /**
     * 子级item布局填充
     *
     * @param text item内容
     * @param tag item的tag
     */
    public void bind(String text, Object tag) {
        textView.setText(text);
        // The tag is set on the text view, not on itemView.
        textView.setTag(tag);
    }

}
