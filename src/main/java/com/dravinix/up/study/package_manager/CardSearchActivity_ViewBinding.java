/*
 * Binds the five views of the card search screen into CardSearchActivity's fields and nulls them
 * again on unbind. When no source view is given, the lookups run under the window's decor view. A
 * second unbind throws.
 */
package com.dravinix.up.study.package_manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class CardSearchActivity_ViewBinding implements Unbinder {
  private CardSearchActivity target;

  @UiThread
  public CardSearchActivity_ViewBinding(CardSearchActivity target) {
    // The decor view is the root of the window, so every view set by setContentView can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardSearchActivity_ViewBinding(CardSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.cardSearchSearchView = Utils.findRequiredViewAsType(source, R.id.card_search_search_view, "field 'cardSearchSearchView'", UPSearchView.class);
    target.cardSearchLlShowDefault = Utils.findRequiredViewAsType(source, R.id.card_search_ll_show_default, "field 'cardSearchLlShowDefault'", LinearLayout.class);
    target.cardSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_search_recycler_view, "field 'cardSearchRecyclerView'", RecyclerView.class);
    target.cardSearchIvImage = Utils.findRequiredViewAsType(source, R.id.card_search_iv_image, "field 'cardSearchIvImage'", ImageView.class);
    target.cardSearchTvText = Utils.findRequiredViewAsType(source, R.id.card_search_tv_text, "field 'cardSearchTvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSearchActivity target = this.target;
    // Fails fast when unbind is called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardSearchSearchView = null;
    target.cardSearchLlShowDefault = null;
    target.cardSearchRecyclerView = null;
    target.cardSearchIvImage = null;
    target.cardSearchTvText = null;
  }
}
