/*
 * Wires a MultiGridView to its layout. The constructor looks up the required RecyclerView and the
 * confirm and reset buttons inside the source view, and sends clicks on both buttons to the same
 * clickDone method, which gets the clicked view so it can tell them apart. unbind undoes this and
 * can run only once after construction.
 */
package com.galronix.widget.filter.typeview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galronix.shoplink.R;

/**
 * Multi筛选的GridView 点击事件和初始化
 *
 */
public class MultiGridView_ViewBinding implements Unbinder {
  private MultiGridView target;

  /**
   * Kept so unbind can detach the listener from the exact view it was set on.
   */
  private View btConfirmView;
  private View btResetView;

  /**
   * Multi筛选的GridView 点击事件和初始化
   *
   * @param target the MultiGridView to bind, also used as the source view
   */
  @UiThread
  public MultiGridView_ViewBinding(MultiGridView target) {
    // The view itself is the lookup root, so the ids must be inside its own hierarchy.
    this(target, target);
  }

  /**
   * Multi筛选的GridView 点击事件和初始化
   *
   * @param target the MultiGridView to bind
   * @param source the view in which the bound views are looked up
   */
  @UiThread
  public MultiGridView_ViewBinding(final MultiGridView target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView throws if the id is absent, so a layout missing either button fails when it
    // is bound.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'clickDone'");
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reset, "method 'clickDone'");
    btResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDone(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiGridView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
    btResetView.setOnClickListener(null);
    btResetView = null;
  }
}
