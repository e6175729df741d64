/*
 * Builds a paged emoji keyboard inside the given vertical LinearLayout, and adapts those pages for
 * a ViewPager. The constructor reads the emoji string array, lays the emojis out 8 across and 3
 * down per page, and adds one indicator dot per page in a centred row below the pager. All pages
 * are built up front and kept in pageViewList, so the adapter only attaches and detaches them.
 * Page changes update the dots, and a tap on an emoji cell passes its text to the registered
 * OnEmojiClickListener.
 */
package com.galronix.botkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.botkit.util.ImageUtil;
import com.galronix.shoplink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pager's adapter, page listener and click listener for every emoji cell at once, so
 * all three roles share the two lists built in the constructor.
 */
public class EmojiViewHolder extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * One GridLayout per page, indexed by page position. The list is filled once in the
     * constructor and never changed afterwards.
     */
    private List<View> pageViewList;
    /**
     * Indicator dots in the same order as pageViewList. Index i of this list belongs to page i.
     */
    private List<View> pageDotList;
    /**
     * Receives the text of a tapped emoji. It is set through setOnEmojiClickListener after
     * construction.
     */
    private OnEmojiClickListener onEmojiClickListener;

    public interface OnEmojiClickListener {
        void onClick(String text);
    }

    /**
     * Adds the ViewPager and then the dot row to rootView, in that order. The pager's weight of 1
     * lets it take the height the dot row leaves free.
     */
    public EmojiViewHolder(LinearLayout rootView) {
        Context context = rootView.getContext();
        String[] emojiList = context.getResources().getStringArray(R.array.pd_emoji);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        viewPagerParams.weight = 1;
        ViewPager viewPager = new ViewPager(context);
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.addOnPageChangeListener(this);
        rootView.addView(viewPager);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.gravity = Gravity.CENTER;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearLayoutParams);
        rootView.addView(linearLayout);

        // Example page count: with 50 emojis and 24 cells per page, 50 / 24 = 2 with remainder 2,
        // so page becomes 3. An empty array gives 0 pages and no dots.
        int cntX = 8;
        int cntY = 3;
        int cnt = cntX * cntY;
        int page = emojiList.length / cnt;
        if (emojiList.length % cnt != 0) {
            page += 1;
        }
        pageViewList = new ArrayList<>(page);
        pageDotList = new ArrayList<>(page);
        // Runs across all pages, so each emoji is placed exactly once, in array order.
        int index = 0;
        for (int p = 0; p < page; ++p) {
            ViewPager.LayoutParams gridLayoutParams = new ViewPager.LayoutParams();

            GridLayout gridLayout = new GridLayout(context);
            gridLayout.setLayoutParams(gridLayoutParams);
            gridLayout.setColumnCount(cntX);
            gridLayout.setRowCount(cntY);
            gridLayout.setPadding(ImageUtil.dp2px(8), 0, ImageUtil.dp2px(8), 0);
            pageViewList.add(gridLayout);
            // Every page gets all 24 cells, even the last one, so the grid keeps the same 8x3
            // shape on every page.
            for (int i = 0; i < cnt; ++i) {
                GridLayout.LayoutParams textViewParams = new GridLayout.LayoutParams();
                // Weighted specs need API 21. On older versions the cells keep the default specs
                // and do not stretch to fill the grid.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    textViewParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
                    textViewParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
                }
                TextView textView = new TextView(context);
                textView.setLayoutParams(textViewParams);
                gridLayout.addView(textView);
                // Once the array runs out, cells stay as blank TextViews with no text and no click
                // listener. In the 50-emoji example, page 3 holds 2 emojis and 22 blank cells.
                if (index < emojiList.length) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(24);
                    textView.setText(emojiList[index++]);
                    textView.setOnClickListener(this);
                }
            }
            // The dot's look for the current page comes from the drawable's selected state, which
            // onPageSelected toggles.
            Drawable drawable = context.getResources().getDrawable(R.drawable.pd_page_dot);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            imageViewParams.setMargins(
                    ImageUtil.dp2px(4),
                    ImageUtil.dp2px(4),
                    ImageUtil.dp2px(4),
                    ImageUtil.dp2px(4)
            );
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(imageViewParams);
            imageView.setImageDrawable(drawable);
            linearLayout.addView(imageView);
            pageDotList.add(imageView);
        }
        // The adapter is attached only after both lists are complete, because getCount and
        // instantiateItem read them.
        viewPager.setAdapter(this);
        // Setting the adapter does not report a page selection, so this call marks the first dot
        // by hand. With no pages the loop does nothing.
        onPageSelected(0);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
        this.onEmojiClickListener = onEmojiClickListener;
    }

    @Override
    public int getCount() {
        return pageViewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Returns the page built in the constructor rather than a new view. The page view itself
        // is the key that isViewFromObject matches.
        View view = pageViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The page stays in pageViewList and is attached again when the
        // pager needs it.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selects exactly the dot at position and clears all the others.
        int cnt = pageDotList.size();
        for (int i = 0; i < cnt; ++i) {
            pageDotList.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Only emoji cells have this listener, so the cast always sees a TextView that holds emoji
        // text.
        TextView textView = (TextView) v;
        onEmojiClickListener.onClick(textView.getText().toString());
    }
}
