/*
 * A list row that shows a model's barcode, its brand and project titles, and its own title via
 * setData, and reports each completed tap through OpenMenuCallback. Its touch listener turns the
 * row grey on press and white again on release or cancel. Only the Context constructor inflates
 * the layout, so setData needs a row built that way, because it reads views through rootView.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.shoplink.R;

public class UnBindGroupItem extends LinearLayout {
    View rootView;
    TextView WFM_Job,WFM_UserName;
    RoundedImageView WFM_user_photo;
    ImageView image;
    Button btnUnRead;
    public CallBackBase OpenMenuCallback;
    public CallBackBase Deletecallback;
    public CallBackBase Upcallback;
    TextView order_count;
    TextView order_total;
    public UnBindGroupItem(Context context) {
        super(context);
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=inflater.inflate(R.layout.unbind_item, this);

        final LinearLayout layoutanim = (LinearLayout) rootView.findViewById(R.id.layoutanim);
        layoutanim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes the whole gesture, so this listener receives the
                // release and cancel events.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                         layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        // The callback is optional; when null the release only resets the colour.
                        if (OpenMenuCallback!=null){
                            OpenMenuCallback.onNormalCallBack();
                        }
                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        break;
                }
                return true;
            }
        });
    }

    public UnBindGroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setData(New_ModelsData.NewModel data){
        // These ids are taken from the zbar library's R class rather than the app's own.
        TextView SnLabel= (TextView) rootView.findViewById(cn.bertsir.zbar.R.id.SnLabel);
        TextView BrandLabel= (TextView) rootView.findViewById(cn.bertsir.zbar.R.id.BrandLabel);
        TextView TitleLabel= (TextView) rootView.findViewById(cn.bertsir.zbar.R.id.TitleLabel);
        // A null or empty main_sn shows a fixed placeholder text instead of a blank label.
        if (data.main_sn!=null&&!data.main_sn.equals("")){
            SnLabel.setText(data.main_sn);
        }else{
            SnLabel.setText("条码未设置");
        }
        // Joins the brand title and the project title with two spaces; data.project and its brand
        // must be non-null, or this throws a NullPointerException.
        BrandLabel.setText(data.project.brand.title+"  "+data.project.title);
        TitleLabel.setText(data.title);
    }
}
