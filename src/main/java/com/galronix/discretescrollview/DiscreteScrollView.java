package com.galronix.discretescrollview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.galronix.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * Horizontal picker that snaps one item into the centre, lets a transformer shape each item by its
 * distance from the centre, and reports the centred item.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface CurrentItemChangeListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private DiscreteScrollItemTransformer transformer;
    private CurrentItemChangeListener listener;
    private int currentPosition = NO_POSITION;
    private int transitionTime = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransform();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE)
                    updateCurrent();
            }
        });
    }

    public void setCurrentItemChangeListener(CurrentItemChangeListener listener) {
        this.listener = listener;
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTime = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        applyTransform();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Side padding of half the free width lets the first and last item reach the centre.
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first != null && first.getWidth() > 0) {
            int side = Math.max(0, (getWidth() - first.getWidth()) / 2);
            if (getPaddingLeft() != side) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                int position = currentPosition == NO_POSITION ? 0 : currentPosition;
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                super.onLayout(changed, l, t, r, b);
            }
        }
        applyTransform();
        if (currentPosition == NO_POSITION)
            updateCurrent();
    }

    /** A fling moves exactly one item, scrolled in the set transition time. */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        int target = currentPosition + (velocityX > 0 ? 1 : -1);
        if (currentPosition == NO_POSITION || getAdapter() == null || target < 0 || target >= getAdapter().getItemCount())
            return super.fling(velocityX, velocityY);
        View child = getLayoutManager().findViewByPosition(target);
        if (child == null)
            return super.fling(velocityX, velocityY);
        int dx = (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
        final int[] done = {0};
        ValueAnimator animator = ValueAnimator.ofInt(0, dx).setDuration(transitionTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollBy(value - done[0], 0);
                done[0] = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateCurrent();
            }
        });
        animator.start();
        return true;
    }

    private void applyTransform() {
        if (transformer == null)
            return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            float position = ((child.getLeft() + child.getRight()) / 2f - centre) / width;
            transformer.transformItem(child, position);
        }
    }

    @SuppressWarnings("unchecked")
    private void updateCurrent() {
        View centre = snapHelper.findSnapView(getLayoutManager());
        if (centre == null)
            return;
        int position = getChildAdapterPosition(centre);
        if (position == NO_POSITION || position == currentPosition)
            return;
        currentPosition = position;
        if (listener != null)
            listener.onCurrentItemChanged(getChildViewHolder(centre), position);
    }
}
