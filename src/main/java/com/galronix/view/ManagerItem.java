/*
 * Builds one expandable product row from the manageritem layout with cover image, brand, name,
 * style number and total stock. A hidden panel holds one small row per group that has shop info.
 * setData fills the fixed labels and rebuilds that panel, and HideButton toggles it. OpenAnim and
 * CloseAnim swap an AmountView and the price text using 300 ms fades, sharing one appear and one
 * disappear animation. A release on the swipe menu area calls callback.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galronix.base.CallBackBase;
import com.galronix.data.ModelsData;
import com.galronix.data.New_ModelsData;
import com.galronix.shoplink.R;
import com.galronix.widget.AmountView;

import java.util.ArrayList;
import java.util.List;

public class ManagerItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    public CallBackBase callback;
    ImageView image;
    View rootView;
    public LinearLayout LeftSwipeMenu;
    LinearLayout HideLayout;
    /**
     * Every group row built by addLinearLayout is also appended here.
     */
    List<LinearLayout> HideLayouts=new ArrayList<>();
    TextView priceText;
    Context m_context=null;
    public AmountView amountView;
    /**
     * Created once in the constructor and reused by both animation methods. An AlphaAnimation only
     * changes how the view is drawn, so visibility has to be set separately.
     */
    private AlphaAnimation appearAnimator;
    private AlphaAnimation disappearAnimator;

    public ManagerItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView= inflater.inflate(R.layout.manageritem, this);

        m_context=context;

        LinearLayout Item = (LinearLayout) findViewById(R.id.layoutanim);
        amountView=(AmountView) findViewById(R.id.amount_view);
        priceText=(TextView) findViewById(R.id.PriceText);
        LeftSwipeMenu=  rootView.findViewById(R.id.LeftSwipeMenu);
        // Touches are read on LeftSwipeMenu, but the grey pressed color is painted on the inner
        // layoutanim view. ACTION_UP calls callback and then falls through to the white reset in
        // ACTION_CANCEL.
        LeftSwipeMenu.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Item.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        Item.setBackgroundColor(0xffffffff);
                        if (null != callback)
                            callback.onNormalCallBack();
                    case MotionEvent.ACTION_CANCEL:
                        Item.setBackgroundColor(0xffffffff);
                        break;
                }
                // Returning true keeps the rest of the gesture coming to this listener, so the UP
                // or CANCEL that clears the grey is received.
                return true;
            }

        });


        HideLayout=  (LinearLayout) rootView.findViewById(R.id.HideLayout);
        ImageView HideButton = rootView.findViewById(R.id.HideButton);
        HideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as hidden; INVISIBLE is treated as shown and switches to GONE.
                if(HideLayout.getVisibility() == GONE
                   )
                {
                    HideLayout.setVisibility(VISIBLE);
                }
                else
                {
                    HideLayout.setVisibility(GONE);
                }
            }
        });
        appearAnimator =new AlphaAnimation(0.0f,1.0f);
        appearAnimator.setDuration(300);
        disappearAnimator=new AlphaAnimation(1.0f,0.0f);
        disappearAnimator.setDuration(300);
    }

    /**
     * Fades the AmountView in only when it is GONE, and fades the price text out only when it is
     * VISIBLE. Repeated calls therefore do not restart a fade that has already done its work.
     */
    public void OpenAnim()
    {
        if(amountView.getVisibility()==View.GONE) {
            amountView.startAnimation(appearAnimator);
            amountView.setVisibility(VISIBLE);
            amountView.setVisibility(View.VISIBLE);
        }
        if(priceText.getVisibility()==View.VISIBLE)
        {
            hideRlBack(priceText,disappearAnimator);
        }
    }
    public void CloseAnim()
    {
        if(amountView.getVisibility()==View.VISIBLE) {
            hideRlBack(amountView,disappearAnimator);
        }
        if(priceText.getVisibility()==View.GONE) {
            priceText.startAnimation(appearAnimator);
            priceText.setVisibility(VISIBLE);
            priceText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A finished fade leaves the view drawn at full alpha again, so the end listener sets GONE to
     * keep it hidden. The listener lives on the shared animation object, so each call replaces the
     * previous listener.
     */
    private void hideRlBack(final View rl,final AlphaAnimation disappearAnimator) {
        rl.startAnimation(disappearAnimator);
        disappearAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    public ManagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position indexes Status.data and must be in range. HideLayout is emptied first, so binding a
     * reused row again does not stack the previous model's group rows.
     */
    public void setData(ModelsData Status,int position) {
        HideLayout.removeAllViews();

        TextView Brandlabel = (TextView)rootView.findViewById(R.id.Brandlabel);
        TextView NameText = (TextView)rootView.findViewById(R.id.NameText);
        TextView MoneyNoText = (TextView)rootView.findViewById(R.id.MoneyNoText);
        TextView TotalStockText = (TextView)rootView.findViewById(R.id.TotalStockLabel);
        ImageView ImgView= rootView.findViewById(R.id.ImgView);
        if(Status.data.get(position).cover!=null&&Status.data.get(position).cover.path!=null&&!Status.data.get(position).cover.path.equals(""))
        {
            Glide.with(m_context).load(Status.data.get(position).cover.path).asBitmap().into(ImgView);
        }
        if(Status.data.get(position).brand!=null) {
            Brandlabel.setText(Status.data.get(position).brand.title);
        }
        NameText.setText(Status.data.get(position).title);
        // An empty sn counts as unset, like null, and shows 款号无.
        if(Status.data.get(position).sn!=null&&!Status.data.get(position).sn.equals(""))
       {MoneyNoText.setText(Status.data.get(position).sn);
       }else
        { MoneyNoText.setText("款号无");}
        TotalStockText.setText("总库存:"+Status.data.get(position).total_stock);
        for (int i=0;i<Status.data.get(position).groups.size();i++)
        {
            // Groups with a null or empty shopinfo list get no row. This also means
            // addLinearLayout's shopinfo branch always finds an entry when shop is missing.
            if(Status.data.get(position).groups.get(i).shopinfo!=null&&Status.data.get(position).groups.get(i).shopinfo.size()>0)
            {
                addLinearLayout(Status.data.get(position).groups.get(i));
            }

        }

    }

    /**
     * Builds a row 80 px high: a 60 by 60 px badge showing the stock over the messagecount
     * drawable, then a left-aligned line of title and sale price. LayoutParams sizes are raw
     * pixels, while setTextSize takes sp.
     */
    private void addLinearLayout(New_ModelsData.NewModel groups) {

        HideLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout = new LinearLayout(m_context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 80);
        layoutParams.setMargins(0, 0, 0, 0);
        linearLayout.setLayoutParams(layoutParams);

        TextView tv = new TextView(m_context);
        tv.setTextSize(9);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.messagecount);
        tv.setTextColor(getResources().getColor(cn.bertsir.zbar.R.color.white));

        TextView tv1 = new TextView(m_context);
        tv1.setTextSize(14);
        // data.shop is used when it and its stock are both non-null; otherwise the first shopinfo
        // entry is used. Example: title "Red" with sale price "99" gives "  Red 售价:¥99".
        if( groups.shop != null&&groups.shop.stock!=null)
        {
            tv1.setText( "  "+groups.title+" "+"售价:¥"+groups.shop.sale_price);
            tv.setText(groups.shop.stock);
        }
        else if( groups.shopinfo != null&&groups.shopinfo.size()>0)
        {
            tv1.setText("  "+groups.title+" "+"售价:¥"+groups.shopinfo.get(0).sale_price  );
            tv.setText( groups.shopinfo.get(0).stock);
        }
        tv1.setGravity(Gravity.LEFT|Gravity.CENTER);

        LayoutParams oneParams = new LayoutParams(60, 60);
        LayoutParams twoParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 60);

        linearLayout.addView(tv,oneParams);
        linearLayout.addView(tv1,twoParams);
        HideLayout.addView(linearLayout);
        HideLayouts.add(linearLayout);
    }
    public void setPraiseText(String text)
    {

    }

    public void setForwardText(String text)
    {

    }

    public void setReplyText(String text)
    {

    }
}
