/*
 * A cart line that shows a product's name, stock, image, struck-through original price and
 * discounted price, and lets the user change the quantity through an AmountView. SetData binds the
 * row to one OrderProjectData and its index in PostOrderData.getInstance().projects. The plus and
 * minus handlers then recompute both prices from that data, write count, receivable and total back
 * into the shared list entry at that index, and call callback so the owner can refresh totals. The
 * delete button only calls Deletecallback, which leaves the removal to the owner.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galronix.base.CallBackBase;
import com.galronix.data.PostOrderData;
import com.galronix.shoplink.R;
import com.galronix.util.FloatCalculator;
import com.galronix.widget.AmountView;

import java.math.BigDecimal;

public class ClearingCenterItem extends LinearLayout{
    View rootView;
    ImageView image;
    TextView PriceText, DiscountPriceText;
    PostOrderData.OrderProjectData m_projectsData;
    AmountView amount_view;
    float FinalPrice;
    public CallBackBase callback;
    public CallBackBase Deletecallback;
    /**
     * Index of this row's entry in the shared projects list; the quantity handlers write to that
     * entry, so it must match the data passed to SetData.
     */
    int position = 0;


    public ClearingCenterItem(Context context) {
        super(context);
        rootView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.clearingcenteritem,this);
        PriceText = (TextView)rootView.findViewById(R.id.PriceText);
        PriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        DiscountPriceText= (TextView)rootView.findViewById(R.id.DiscountPriceText);

        amount_view= (AmountView)rootView.findViewById(R.id.amount_view);
        amount_view.setFocusable(false);
        // The handlers read m_projectsData and call callback or Deletecallback without a null
        // check, so SetData and both callbacks must be set before the user can click.
        amount_view.btnDecrease .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only decrements above 1, so the count cannot drop below 1 here; at 1 nothing is
                // recomputed and callback is not called.
                if(amount_view.GetValue()>1) {
                    amount_view.SetValue(amount_view.GetValue() - 1);
                    float AmountValue =(float)amount_view.GetValue();
                    // The discounted total is sale_price times discount/100 times the quantity,
                    // then rounded half-up to two decimals through BigDecimal, so a float result
                    // such as 50.999996 is shown and stored as 51.0.
                    float num1 = FloatCalculator.divide(m_projectsData.discount, 100);
                    float num2 = FloatCalculator.multiply(m_projectsData.sale_price, num1);
                    FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                    FinalPrice = new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    float OriginPrice = FloatCalculator.multiply(m_projectsData.sale_price, (float)AmountValue);
                    OriginPrice = new BigDecimal(OriginPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    PriceText.setText("原价:"+OriginPrice+"元");
                    DiscountPriceText.setText("¥:"+FinalPrice+"元");
                    PostOrderData.getInstance().projects.get(position).count =amount_view.GetValue();
                    PostOrderData.getInstance().projects.get(position).receivable =OriginPrice;
                    PostOrderData.getInstance().projects.get(position).total =FinalPrice;
                    callback.onNormalCallBack();
                }
            }
        });
        amount_view.btnIncrease .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increment stops at stock, but the prices, the shared entry and callback are
                // still refreshed when the count is already at the cap.
                if (amount_view.GetValue()<m_projectsData.stock)
                    amount_view.SetValue(amount_view.GetValue()+1);
                float AmountValue =(float)amount_view.GetValue();
                float num1 = FloatCalculator.divide(m_projectsData.discount, 100);
                float num2 = FloatCalculator.multiply(m_projectsData.sale_price, num1);
                FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                FinalPrice = new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                float OriginPrice = FloatCalculator.multiply(m_projectsData.sale_price, (float)AmountValue);
                OriginPrice = new BigDecimal(OriginPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                PriceText.setText("原价:"+OriginPrice+"元");
                DiscountPriceText.setText("¥:"+FinalPrice+"元");
                PostOrderData.getInstance().projects.get(position).count =amount_view.GetValue();
                PostOrderData.getInstance().projects.get(position).receivable =OriginPrice;
                PostOrderData.getInstance().projects.get(position).total =FinalPrice;
                callback.onNormalCallBack();
            }
        });
        Button btnDelete =(Button) rootView.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Deletecallback.onNormalCallBack();
            }
        });
    }
    /**
     * Only the one-argument constructor inflates the layout and wires the buttons; this one just
     * hands attrs to LinearLayout.
     */
    public ClearingCenterItem(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
    public void SetData(PostOrderData.OrderProjectData Data,int m_Position){
        position = m_Position;
        m_projectsData = Data;
        TextView NameLabel =(TextView)rootView.findViewById(R.id.NameLabel);
        NameLabel.setText(Data.name);
        float OriginPrice = FloatCalculator.multiply(Data.sale_price, (float)Data.count);
        OriginPrice = new BigDecimal(OriginPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        PriceText.setText("原价:"+OriginPrice+"元");
        // discount/10 equals 10 only when discount is 100, meaning no discount, so the discounted
        // label repeats the original price; any other value, such as 85, takes the computed
        // branch.
        if ((Data.discount / 10.0F) == 10.0F) {
            DiscountPriceText.setText("¥:" + OriginPrice + "元");
        }else{
            float num1 = FloatCalculator.divide(Data.discount, 100);
            float num2 = FloatCalculator.multiply(Data.sale_price, num1);
            float FinalPrice = FloatCalculator.multiply(num2, (float) Data.count);
            FinalPrice = new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            DiscountPriceText.setText("¥:" + FinalPrice + "元");
        }
        TextView contenttext =(TextView)rootView.findViewById(R.id.contenttext);
        contenttext.setText("本店库存:"+Data.stock+"件");
        TextView view =(TextView)rootView.findViewById(R.id.mestext);
        // Puts the stored count into the AmountView so the plus and minus handlers start from it.
        amount_view.SetValue(Data.count);
        ImageView IconIMG = (ImageView)findViewById(R.id.IconImg);
        // The image loads only for a non-empty cover path; otherwise IconImg keeps whatever it
        // already shows.
        if (Data.cover != null&&Data.cover.path!=null&&!Data.cover.path.isEmpty()){
            Glide.with(this.getContext()).load(Data.cover.path).asBitmap().into(IconIMG);
        }
    }

}
