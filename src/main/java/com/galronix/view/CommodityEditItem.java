/*
 * A form row with a label (NameText), an editable value (ValueText), a divider line and a rounded
 * background. The two-argument constructor, used from XML, fills the label and the input's hint
 * from styled attributes. The setters then adjust the input type, hint, height, background colour
 * and corner style after construction. GetEditText hands the input to the owner, which reads the
 * entered value itself.
 */
package com.galronix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.shoplink.R;

public class CommodityEditItem extends LinearLayout{
    View rootView;
    ImageView image;
    int Position = 0;
    public CallBackBase callback;
    View Line;


    public CommodityEditItem(Context context) {
        super(context);
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.commodityedititem, this);
        Line =(View)findViewById(R.id.DownLine);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.main_RL);

    }

    public CommodityEditItem(Context context,AttributeSet attrs) {
        super(context,attrs);
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.commodityedititem, this);
        Line =(View)findViewById(R.id.DownLine);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.main_RL);
        // Attributes are read by positions 5 and 6 in the Item styleable, so reordering that
        // attribute list changes which values land in the label and the hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Item);
        String textTitle= typedArray.getString(5);  //获取自定义属性
        TextView ChangeShapeText = (TextView) rootView.findViewById(R.id.NameText);
        ChangeShapeText.setText(textTitle);
        String RighttextTitle= typedArray.getString(6);  //获取自定义属性
        EditText ShoppingModeText = (EditText) rootView.findViewById(R.id.ValueText);
        SpannableString s = new SpannableString(RighttextTitle);
        ShoppingModeText.setHint(s);
    }
    public void SetMultiLine(){
        EditText ShoppingModeText = (EditText) rootView.findViewById(R.id.ValueText);
        ShoppingModeText.getInputType();
        // Replaces the input type with plain multi-line text and pins the text to the top-left,
        // for longer entries.
        ShoppingModeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ShoppingModeText.setGravity(Gravity.LEFT|Gravity.TOP);

    }
    public void SetHeight(){
        RelativeLayout relative = (RelativeLayout)findViewById(R.id.meitem_Layout);
        ViewGroup.LayoutParams params=relative.getLayoutParams();
        // The height is set in raw pixels, not dp, so the row's physical size varies with screen
        // density.
        params.height =270;
        relative.setLayoutParams(params);
    }
    public void SetItemColor(String color){
        RelativeLayout relativeLayout =(RelativeLayout)rootView.findViewById(R.id.meitem_Layout);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for strings it does not recognise.
        relativeLayout.setBackgroundColor(Color.parseColor(color));
    }

    public void SetLeftTextHide(){
        TextView ShoppingModeText = (TextView) rootView.findViewById(R.id.NameText);
        ShoppingModeText.setVisibility(View.GONE);
    }
    public void SetLeftText(String Content){
        TextView ShoppingModeText = (TextView) rootView.findViewById(R.id.NameText);
        ShoppingModeText.setText(Content);
    }
    public EditText GetEditText(){
        EditText ShoppingModeText = (EditText) rootView.findViewById(R.id.ValueText);
        return ShoppingModeText;
    }

    /**
     * Sets only the hint; the typed value is read through GetEditText.
     */
    public void setRightText(String Content){
        EditText ShoppingModeText = (EditText) rootView.findViewById(R.id.ValueText);
        ShoppingModeText.setHint(Content);
    }
    public void setRightTextisNumber(String Content){
        EditText ShoppingModeText = (EditText) rootView.findViewById(R.id.ValueText);
        // The number class with the decimal flag lets the field accept values such as 12.5.
        ShoppingModeText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ShoppingModeText.setHint(Content);
    }
    public void setText(String text){
        // Looks the view up by the text id from the com.lzy.widget package, not by this layout's
        // own ids.
        TextView LeftIMG = (TextView) rootView.findViewById(com.lzy.widget.R.id.text);
        LeftIMG.setText(text);
    }
    public void setRadiusStyle(boolean isUP){
        RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.main_RL);
        // true gives the top-rounded background and Position 1; false gives the bottom-rounded one
        // and Position 2 and hides DownLine, which a later call with true does not show again.
        if (isUP){
            Position =1;
            layout.setBackgroundResource(R.drawable.setting_item_upshape);
        }else{
            Position =2;
            layout.setBackgroundResource(R.drawable.setting_item_downshape);
            Line.setVisibility(GONE);
        }
    }
    public void setContent(String text){
        String b ="";
        // text must be non-null because its length is read; mestext is given the full text.
        if (text.length()>12){
        b = text.substring(0,12);
        b += "....";
        }
        TextView tView = (TextView)rootView.findViewById(R.id.mestext);
        tView.setText(text);

    }
}
