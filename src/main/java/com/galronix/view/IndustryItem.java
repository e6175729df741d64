/*
 * Shows one selectable button cell from the gridview_item layout. SetData gives it a label and an
 * id, and marks it selected when that id matches the current selection.
 */
package com.galronix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.base.LeftSwipeMenuLayout;
import com.galronix.shoplink.R;
import com.galronix.widget.AmountView;

public class IndustryItem extends LinearLayout {
    public CallBackBase callback;
    ImageView image;
    View rootView;
    public LeftSwipeMenuLayout LeftSwipeMenu;
    public  int Id;
    TextView priceText;
    AmountView amountView;

    public IndustryItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView= inflater.inflate(R.layout.gridview_item, this);



    }

    /**
     * The background is chosen again on every call, so a reused cell loses a stale highlight. Id
     * keeps the last id so callers can read it back.
     */
    public void SetData(String text,int id,int SelectId) {
        Button btn= rootView.findViewById(R.id.selectBtn);
        btn.setText(text);
        if(SelectId==id)
        {btn.setBackgroundResource(R.drawable.item_select);}else{
            btn.setBackgroundResource(R.drawable.item_unselect);
        }
        Id=id;
    }


}
