/*
 * Builds a bottom tab in code: a centred column with an icon and a title, a count badge and a dot.
 * Both sit at the top, shifted right of centre by one icon width. refresh applies the checked or
 * default drawable and text color, and initialize, the color setters and setChecked all call it.
 * setMessageNumber and setHasMessage work together so that the dot shows only while there is no
 * count. initialize must run before the icon has an image to show.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Bottom tab: an icon over a title, with a red count badge at the icon's top right corner.
 * The icon-only form (last constructor with iconOnly true) has no title and a larger icon.
 */
public class SpecialTab extends BaseTabItem {

    protected ImageView mIcon;
    private TextView mTitle;
    private TextView mBadge;
    private View mDot;
    private Drawable mDefaultDrawable;
    private Drawable mCheckedDrawable;
    private int mDefaultTextColor = Color.GRAY;
    private int mCheckedTextColor = Color.BLACK;
    private boolean mChecked;
    private int mNumber;
    private boolean mHasMessage;

    /**
     * Builds the standard tab with a title and a 24 dp icon.
     */
    public SpecialTab(Context context) {
        this(context, null, 0, false);
    }

    public SpecialTab(Context context, AttributeSet attrs, int defStyleAttr, boolean iconOnly) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        // The icon-only form uses a 40 dp icon; the size is also the margin that shifts the badge
        // and the dot.
        int iconSize = dp(iconOnly ? 40 : 24);
        mIcon = new ImageView(context);
        column.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setVisibility(iconOnly ? GONE : VISIBLE);
        column.addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setMinWidth(dp(16));
        mBadge.setMinHeight(dp(16));
        mBadge.setPadding(dp(4), 0, dp(4), 0);
        mBadge.setBackground(redShape(dp(8)));
        mBadge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The left margin moves the centred badge one icon width to the right, so it sits past the
        // icon's top right corner.
        badgeParams.leftMargin = iconSize;
        badgeParams.topMargin = dp(2);
        addView(mBadge, badgeParams);

        mDot = new View(context);
        mDot.setBackground(redShape(dp(4)));
        mDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The dot uses the same shift as the badge, so both appear in the same place.
        dotParams.leftMargin = iconSize;
        dotParams.topMargin = dp(4);
        addView(mDot, dotParams);
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        // Both drawables must be set before refresh can show an image; until then the icon has
        // none.
        mDefaultDrawable = getResources().getDrawable(drawableRes);
        mCheckedDrawable = getResources().getDrawable(checkedDrawableRes);
        mTitle.setText(title);
        refresh();
    }

    public void initialize(int drawableRes, int checkedDrawableRes) {
        // Passes an empty title, so this tab shows only its icon.
        initialize(drawableRes, checkedDrawableRes, "");
    }

    public void setTextDefaultColor(int color) {
        mDefaultTextColor = color;
        refresh();
    }

    public void setTextCheckedColor(int color) {
        mCheckedTextColor = color;
        refresh();
    }

    /** Shows count on the badge (hidden at 0); hasMessage shows a dot while there is no count. */
    public void SetCornerSign(int count, boolean hasMessage) {
        // The count is set first, so setHasMessage judges the dot against the new count.
        setMessageNumber(count);
        setHasMessage(hasMessage);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    @Override
    public void setMessageNumber(int number) {
        mNumber = number;
        // Counts above 99 show as "99+", so 120 displays "99+".
        mBadge.setText(number > 99 ? "99+" : String.valueOf(number));
        mBadge.setVisibility(number > 0 ? VISIBLE : GONE);
        // The dot shows only when there is no positive count and a message flag is set.
        mDot.setVisibility(number <= 0 && mHasMessage ? VISIBLE : GONE);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        mHasMessage = hasMessage;
        // Uses the stored count, so a visible badge keeps the dot hidden.
        mDot.setVisibility(mNumber <= 0 && hasMessage ? VISIBLE : GONE);
    }

    @Override
    public String getTitle() {
        return mTitle.getText().toString();
    }

    private void refresh() {
        // The checked state picks both the icon and the title color.
        mIcon.setImageDrawable(mChecked ? mCheckedDrawable : mDefaultDrawable);
        mTitle.setTextColor(mChecked ? mCheckedTextColor : mDefaultTextColor);
    }

    private GradientDrawable redShape(int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.rgb(228, 46, 48));
        shape.setCornerRadius(radius);
        return shape;
    }

    protected int dp(int value) {
        // Rounds instead of truncating, so odd densities give the nearest whole pixel.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
