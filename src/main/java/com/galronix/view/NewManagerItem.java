/*
 * Shows one product row in a list: setData copies a product's stock, title, cover image, price and
 * size from one entry of a ModelsData list into the views of the inflated new_manageritem layout,
 * and shows a sold-out overlay when stock is zero. Pressing the LeftSwipeMenu frame reveals the
 * layoutanim panel, lifting or cancelling hides it, and lifting also fires the shared callback.
 * Callers set callback and then call setData with the row position; only the one-argument
 * constructor inflates the layout that setData looks up.
 */
package com.galronix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galronix.base.CallBackBase;
import com.galronix.data.ModelsData;
import com.galronix.shoplink.R;

public class NewManagerItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener
{

    ImageView image;
    /**
     * Set by the owner and invoked when the finger lifts over LeftSwipeMenu; left null, a press
     * only toggles the panel.
     */
    public CallBackBase callback;
    public FrameLayout LeftSwipeMenu;
    TextView priceText;
    View rootView;


    public NewManagerItem(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this view, so
        // findViewById on this or on rootView finds the same widgets.
        rootView = inflater.inflate(R.layout.new_manageritem, this);
        final LinearLayout Item = (LinearLayout) findViewById(R.id.layoutanim);
        priceText = (TextView) findViewById(R.id.PriceText);



        LeftSwipeMenu  = (FrameLayout) findViewById(R.id.LeftSwipeMenu);
        // Returning true consumes every event, including the down, so Android keeps sending the
        // rest of the gesture (up or cancel) to this listener and the panel gets hidden again.
        LeftSwipeMenu.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Item.setVisibility(VISIBLE);
                        break;

                    case MotionEvent.ACTION_UP:
                        Item.setVisibility(GONE);
                        if (callback != null) {
                            callback.onNormalCallBack();
                        }

                    case MotionEvent.ACTION_CANCEL:
                        Item.setVisibility(GONE);
                        break;


                    default:
                        break;
                }
                return true;
            }

        });
    }
    public NewManagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void setReplyText(String text) {

    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
    public void setPraiseText(String text) {

    }
    public void setForwardText(String text) {

    }
    /**
     * Reads entry position of Status.data on every access; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public void setData(ModelsData Status,int position) {

        ImageView ImgView = (ImageView) rootView.findViewById(R.id.ImgView);
        TextView name = (TextView) rootView.findViewById(R.id.namelabel);
        TextView PriceText = (TextView) rootView.findViewById(R.id.PriceText);
        TextView stockcount = (TextView) rootView.findViewById(R.id.stockcount);
        TextView size = (TextView) rootView.findViewById(R.id.size);
        RelativeLayout sellout = (RelativeLayout) rootView.findViewById(R.id.sellout);


        // Zero stock shows the sellout overlay; any other count, including a negative one, hides
        // it, so calling setData again on the same row clears an earlier overlay.
        if(Status.data.get(position).total_stock == 0)
        {
            sellout.setVisibility(VISIBLE);
        }
        else
        {
            sellout.setVisibility(GONE);
        }

        stockcount.setText("总库存:"+Status.data.get(position).total_stock);
        name.setText(Status.data.get(position).title);
        // The cover loads only when both cover and a non-empty path exist; otherwise the image
        // view keeps whatever it showed before.
        if(Status.data.get(position).cover != null && Status.data.get(position).cover.path!=null && !Status.data.get(position).cover.path.isEmpty()) {
            ImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(Status.data.get(position).cover.path).asBitmap().into(ImgView);
        }
        // Project fields override the plain values: a field named title replaces the name set
        // above, and base_price and size fill their labels. When a name repeats, the last one
        // wins; price and size labels stay unchanged if their fields are absent, and a field with
        // a null name throws.
        for (int i=0;i<Status.data.get(position).project.fields.size();i++) {

            if (Status.data.get(position).project.fields.get(i).name.equals("title")) {
                name.setText(Status.data.get(position).project.fields.get(i).value);
            }
            if (Status.data.get(position).project.fields.get(i).name.equals("base_price")) {
                PriceText.setText("价格:"+Status.data.get(position).project.fields.get(i).value);
            }
            if (Status.data.get(position).project.fields.get(i).name.equals("size")) {
                size.setText("尺码:"+Status.data.get(position).project.fields.get(i).value);
            }
        }


    }
}
