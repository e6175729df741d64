/*
 * Shows a list of Item objects as cards built entirely in code, with no layout file.
 * onCreateViewHolder builds a card with an image above a one-line name and keeps both children in
 * the ViewHolder. onBindViewHolder fills them for a position. The list passed in is stored as
 * given, so any later change to it shows only after the adapter is notified.
 */
package com.galronix.shoplink.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Item cards of the order detail picker: cover image and name on a white rounded card.
 */
public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.ViewHolder> {

    private final List<Item> data;

    public OrderInfoAdapter(List<Item> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // One dp in whole pixels, and every size below is a multiple of it. The cast truncates, so
        // at density 1.5 dp is 1 and the 180 dp card ends up 180 px wide instead of 270.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        GradientDrawable back = new GradientDrawable();
        back.setColor(Color.WHITE);
        back.setCornerRadius(8 * dp);
        back.setStroke(dp, Color.LTGRAY);
        card.setBackground(back);
        // Every card has the same fixed width and a 4 dp margin on each side, so each one takes
        // 188 dp across; its height follows the image, the name and the padding.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(180 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(4 * dp, 4 * dp, 4 * dp, 4 * dp);
        card.setLayoutParams(params);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 160 dp image plus 8 dp of padding on each side fills the 180 dp card exactly.
        card.addView(image, new LinearLayout.LayoutParams(160 * dp, 160 * dp));
        TextView name = new TextView(context);
        name.setTextColor(Color.DKGRAY);
        name.setSingleLine(true);
        name.setPadding(0, 6 * dp, 0, 0);
        card.addView(name);
        return new ViewHolder(card, image, name);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = data.get(position);
        holder.name.setText(item.getName());
        // One light grey drawable serves both as the loading placeholder and as the image for
        // items without a cover, so a loading card and a coverless card look alike.
        ColorDrawable none = new ColorDrawable(Color.rgb(0xE0, 0xE0, 0xE0));
        // Both branches set the image, so a recycled holder never keeps the picture of its
        // previous item.
        if (item.getImage() != null && !item.getImage().isEmpty())
            Glide.with(holder.image.getContext()).load(item.getImage()).placeholder(none).into(holder.image);
        else
            holder.image.setImageDrawable(none);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(LinearLayout card, ImageView image, TextView name) {
            super(card);
            this.image = image;
            this.name = name;
        }
    }
}
