/*
 * Connects PurchasedActivity's @BindView fields and its onClick method to views in the layout, and
 * removes those links on unbind. The constructor looks up each required view by id and casts it to
 * the field's type. The back and instruction views also get a debouncing click listener that
 * forwards to target.onClick. Those two views are kept so unbind can clear their listeners. unbind
 * nulls the five view fields and both listeners; a second call throws IllegalStateException.
 */
package com.dravinix.up.my.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class PurchasedActivity_ViewBinding implements Unbinder {
  private PurchasedActivity target;

  private View view2131231904;

  private View view2131231905;

  @UiThread
  public PurchasedActivity_ViewBinding(PurchasedActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchasedActivity_ViewBinding(final PurchasedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has the wrong type; the
    // description string names the field in that error.
    target.mPurchasedRecycler = Utils.findRequiredViewAsType(source, R.id.purchased_recycler, "field 'mPurchasedRecycler'", RecyclerView.class);
    target.defaultTvView = Utils.findRequiredViewAsType(source, R.id.tv_view_default, "field 'defaultTvView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.purchased_title_back, "field 'purchasedTitleBack' and method 'onClick'");
    target.purchasedTitleBack = Utils.castView(view, R.id.purchased_title_back, "field 'purchasedTitleBack'", ImageView.class);
    view2131231904 = view;
    // The debouncing listener drops repeated clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.purchasedTitleName = Utils.findRequiredViewAsType(source, R.id.purchased_title_name, "field 'purchasedTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.purchased_title_instruction, "field 'purchasedTitleInstruction' and method 'onClick'");
    target.purchasedTitleInstruction = Utils.castView(view, R.id.purchased_title_instruction, "field 'purchasedTitleInstruction'", ImageView.class);
    view2131231905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasedActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPurchasedRecycler = null;
    target.defaultTvView = null;
    target.purchasedTitleBack = null;
    target.purchasedTitleName = null;
    target.purchasedTitleInstruction = null;

    view2131231904.setOnClickListener(null);
    view2131231904 = null;
    view2131231905.setOnClickListener(null);
    view2131231905 = null;
  }
}
