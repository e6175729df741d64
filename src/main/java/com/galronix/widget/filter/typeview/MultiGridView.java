/*
 * Shows the string items as three-column toggle chips, backed by a sorted set of checked indexes.
 * Each bound chip flips its index in that set on tap. clickDone, wired through the binding, either
 * clears the set on reset or joins the checked indexes and their texts in ascending order. It then
 * hands both strings, with this panel's position, to the listener. The inflated layout must supply
 * the view that is bound into recyclerView before the adapter is set.
 */
package com.galronix.widget.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galronix.shoplink.R;
import com.galronix.widget.filter.interfaces.OnFilterDoneListener;
import com.galronix.widget.filter.typeview.grid_holder.MultiItemHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Multi-select grid panel of the filter menu: chips toggle on tap, reset clears them, confirm
 * reports the checked positions ("0,2") and their texts to the OnFilterDoneListener. Its views are
 * bound by the committed MultiGridView_ViewBinding.
 */
public class MultiGridView extends LinearLayout {

    RecyclerView recyclerView;
    private final List<String> items = new ArrayList<>();
    /**
     * TreeSet keeps the indexes ascending, so the output follows item order whatever the tap
     * order; taps on 2 then 0 give "0,2".
     */
    private final TreeSet<Integer> checked = new TreeSet<>();
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Tab position passed back to the listener with every confirm.
     */
    private int position;

    public MultiGridView(Context context) {
        this(context, null);
    }

    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.own2_multi_grid, this);
        // The binding assigns recyclerView, which the next lines dereference, so it has to run
        // first.
        new MultiGridView_ViewBinding(this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<MultiItemHolder>() {
            @Override
            public MultiItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MultiItemHolder(getContext(), parent);
            }

            @Override
            public void onBindViewHolder(final MultiItemHolder holder, int index) {
                holder.bind(items.get(index), index);
                // The checked state is reapplied from the set on every bind, because holders are
                // recycled across positions.
                holder.textView.setChecked(checked.contains(index));
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = (Integer) v.getTag();
                        // remove returns false when the index is absent, so this single step
                        // toggles: present indexes are dropped and absent ones added.
                        if (!checked.remove(i))
                            checked.add(i);
                        holder.textView.setChecked(checked.contains(i));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    void clickDone(View view) {
        // Reset clears every check and rebinds all chips so they show unchecked; the listener is
        // not called.
        if (view.getId() == R.id.bt_reset) {
            checked.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        StringBuilder texts = new StringBuilder();
        StringBuilder result = new StringBuilder();
        // Both strings are built in one pass, each adding a comma only after its first entry. With
        // nothing checked both are empty and the listener is still called.
        for (int i : checked) {
            texts.append(texts.length() > 0 ? "," : "").append(items.get(i));
            result.append(result.length() > 0 ? "," : "").append(i);
        }
        // Without a listener the confirm is dropped.
        if (onFilterDoneListener != null)
            onFilterDoneListener.onFilterDone(position, texts.toString(), result.toString());
    }
}
