/*
 * Builds a bottom sheet in code with a title, an add row and a list whose rows each offer a pick
 * and a delete. The type field decides which public list backs the rows and which field is shown
 * and reported. With null type, BrandData's value is both shown and reported. Brand shows the
 * BrandData title and reports its id, and any other type uses SuppliersData's nickname and id.
 * Callers change the public lists directly and must call RefreshAdapter for the rows to follow.
 * Every result reaches a CallBackBase through call, which drops exceptions.
 */
package com.galronix.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.data.PreinstallData;

import java.util.List;

/**
 * Bottom list picker with add and delete. Brand, Suppliers and MoneyNo lists show title or
 * nickname and report the item's id; the field-preset list (no type) shows and reports value.
 * callback gets a pick, DeleteCallback an item to delete and Addcallback the typed new name.
 */
public class BottomDialog extends Dialog {

    /**
     * Only Brand and null select BrandData; MoneyNo and Suppliers both read SuppliersData.
     */
    public enum DialogTypeEnum {MoneyNo, Brand, Suppliers}

    /**
     * Receives the key of a tapped row; Addcallback gets the trimmed new name and DeleteCallback
     * the key of a row to delete.
     */
    public CallBackBase callback;
    public CallBackBase Addcallback;
    public CallBackBase DeleteCallback;
    /**
     * Read on every adapter call, so assigning or editing a list takes effect after
     * RefreshAdapter.
     */
    public List<PreinstallData.BrandClass> BrandData;
    public List<com.galronix.data.SuppliersData.BrandClass> SuppliersData;
    private final DialogTypeEnum type;
    private final BaseAdapter adapter;

    /**
     * No type: the field-preset form, where value is both label and key.
     */
    public BottomDialog(Context context, String title, List<PreinstallData.BrandClass> data) {
        this(context, title, null, data, null);
    }

    /**
     * Supplier-backed form; rows read SuppliersData unless type is Brand.
     */
    public BottomDialog(Context context, String title, List<com.galronix.data.SuppliersData.BrandClass> data, DialogTypeEnum type) {
        this(context, title, type, null, data);
    }

    public BottomDialog(Context context, String title, DialogTypeEnum type, List<PreinstallData.BrandClass> data) {
        this(context, title, type, data, null);
    }

    /**
     * Every public constructor ends here with one list given and the other null.
     */
    private BottomDialog(Context context, String title, DialogTypeEnum type, List<PreinstallData.BrandClass> brands,
                         List<com.galronix.data.SuppliersData.BrandClass> suppliers) {
        super(context);
        this.type = type;
        BrandData = brands;
        SuppliersData = suppliers;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        LinearLayout addRow = new LinearLayout(context);
        addRow.setPadding(pad, 0, pad, 0);
        final EditText input = new EditText(context);
        // A null title gives just "新增" as the hint.
        input.setHint("新增" + (title == null ? "" : title));
        addRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button add = new Button(context);
        add.setText("添加");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed; blank input does nothing and leaves the field as it is.
                String name = input.getText().toString().trim();
                if (name.length() > 0 && Addcallback != null) {
                    call(Addcallback, name);
                    // The field is cleared after the callback runs. The dialog does not add the
                    // row itself: the caller updates the list and calls RefreshAdapter.
                    input.setText("");
                }
            }
        });
        addRow.addView(add);
        root.addView(addRow);
        ListView list = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count follows the same type rule as label and key; a null list counts as
                // empty.
                return type == null || type == DialogTypeEnum.Brand
                        ? (BrandData == null ? 0 : BrandData.size()) : (SuppliersData == null ? 0 : SuppliersData.size());
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are rebuilt on every call and convertView is ignored, so each row's
                // listeners capture its current position.
                Context c = parent.getContext();
                LinearLayout row = new LinearLayout(c);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                TextView name = new TextView(c);
                name.setText(label(position));
                name.setTextSize(15);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView delete = new TextView(c);
                delete.setText("删除");
                delete.setTextColor(Color.RED);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete sends the same key as a pick, so the callback gets an id or a
                        // value, not the position.
                        if (DeleteCallback != null) call(DeleteCallback, key(position));
                    }
                });
                row.addView(delete);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) call(callback, key(position));
                    }
                });
                return row;
            }
        };
        list.setAdapter(adapter);
        // The list is half the screen height, whatever the number of rows.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2));
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void RefreshAdapter() {
        // Needed after any change to BrandData or SuppliersData, since the adapter reads them on
        // every call.
        adapter.notifyDataSetChanged();
    }

    private String label(int position) {
        // The field-preset list has no separate id, so value is both shown and reported.
        if (type == null) return BrandData.get(position).value;
        if (type == DialogTypeEnum.Brand) return BrandData.get(position).title;
        return SuppliersData.get(position).nickname;
    }

    private String key(int position) {
        if (type == null) return BrandData.get(position).value;
        // Adding "" turns the numeric id into its decimal text.
        if (type == DialogTypeEnum.Brand) return BrandData.get(position).id + "";
        return SuppliersData.get(position).id + "";
    }

    private static void call(CallBackBase target, String text) {
        try {
            // Any exception from the callback is printed and dropped, so a failing handler cannot
            // break the click that called it.
            target.onComputeEnd(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
