/*
 * Holds the count in value and mirrors it to the centre TextView through SetValue, which every
 * path uses. The default click listeners keep a minimum of 1 but set no maximum. Replacing a
 * button's listener also replaces that rule.
 */
package com.galronix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper "− n +", starting at 1. The buttons are public so a screen can put its own
 * bounds and price updates on them; by default they step by one and never go below 1.
 */
public class AmountView extends LinearLayout {
    public Button btnDecrease;
    public Button btnIncrease;
    private final TextView amountText;
    /**
     * Kept in step with amountText only through SetValue.
     */
    private int value = 1;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32dp square buttons; the count gets the same minimum width so the row shifts less as the
        // digits change.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        btnDecrease = new Button(context);
        btnDecrease.setText("−");
        btnIncrease = new Button(context);
        btnIncrease.setText("+");
        amountText = new TextView(context);
        amountText.setGravity(Gravity.CENTER);
        amountText.setMinWidth(size);
        addView(btnDecrease, new LayoutParams(size, size));
        addView(amountText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(btnIncrease, new LayoutParams(size, size));
        // Padding is cleared so the sign fits inside the small square button.
        btnDecrease.setPadding(0, 0, 0, 0);
        btnIncrease.setPadding(0, 0, 0, 0);
        btnDecrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1, a decrease tap does nothing.
                if (value > 1) SetValue(value - 1);
            }
        });
        btnIncrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetValue(value + 1);
            }
        });
        SetValue(1);
    }

    public int GetValue() {
        return value;
    }

    /**
     * Any int is accepted here, including 0 or negatives; only the default buttons keep the count
     * at 1 or more.
     */
    public void SetValue(int value) {
        this.value = value;
        amountText.setText(String.valueOf(value));
    }
}
