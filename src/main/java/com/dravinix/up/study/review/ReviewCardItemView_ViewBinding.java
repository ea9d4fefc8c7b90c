/*
 * Connects eleven annotated fields of a ReviewCardItemView, six for the back face and five for the
 * front, to views looked up by id under a source view, and sets them to null again on unbind. The
 * mask views, the frames and topLayout are not handled here; initView looks those up instead.
 */
package com.dravinix.up.study.review;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.dravinix.up.common.views.NoClickWebView;
import com.dravinix.up.study.package_manager.card_moudle.CardProgressView;

public class ReviewCardItemView_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is also how a second unbind is detected.
   */
  private ReviewCardItemView target;

  @UiThread
  public ReviewCardItemView_ViewBinding(ReviewCardItemView target) {
    // Uses the card view itself as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public ReviewCardItemView_ViewBinding(ReviewCardItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted text names the field in that error message.
    target.cardItemBackTvCardParentName = Utils.findRequiredViewAsType(source, R.id.card_item_back_tv_card_parent_name, "field 'cardItemBackTvCardParentName'", TextView.class);
    target.cardItemBackTvCurrentNumber = Utils.findRequiredViewAsType(source, R.id.card_item_back_tv_current_number, "field 'cardItemBackTvCurrentNumber'", TextView.class);
    target.cardItemBackCardProgressView = Utils.findRequiredViewAsType(source, R.id.card_item_back_card_progress_view, "field 'cardItemBackCardProgressView'", CardProgressView.class);
    target.cardItemBackTvTextAll = Utils.findRequiredViewAsType(source, R.id.card_item_back_tv_text_all, "field 'cardItemBackTvTextAll'", TextView.class);
    target.cardItemBackTvLink = Utils.findRequiredViewAsType(source, R.id.card_item_back_tv_link, "field 'cardItemBackTvLink'", TextView.class);
    target.cardItemBackWebView = Utils.findRequiredViewAsType(source, R.id.card_item_back_web_view, "field 'cardItemBackWebView'", NoClickWebView.class);
    target.cardItemFrontTvCardParentName = Utils.findRequiredViewAsType(source, R.id.card_item_front_tv_card_parent_name, "field 'cardItemFrontTvCardParentName'", TextView.class);
    target.cardItemFrontTvCurrentNumber = Utils.findRequiredViewAsType(source, R.id.card_item_front_tv_current_number, "field 'cardItemFrontTvCurrentNumber'", TextView.class);
    target.cardItemFrontCardProgressView = Utils.findRequiredViewAsType(source, R.id.card_item_front_card_progress_view, "field 'cardItemFrontCardProgressView'", CardProgressView.class);
    target.cardItemFrontTvTextAll = Utils.findRequiredViewAsType(source, R.id.card_item_front_tv_text_all, "field 'cardItemFrontTvTextAll'", TextView.class);
    target.cardItemFrontWebView = Utils.findRequiredViewAsType(source, R.id.card_item_front_web_view, "field 'cardItemFrontWebView'", NoClickWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewCardItemView target = this.target;
    // A second unbind fails here rather than writing to an already cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding releases the view even though
    // the fields are reset afterwards.
    this.target = null;

    target.cardItemBackTvCardParentName = null;
    target.cardItemBackTvCurrentNumber = null;
    target.cardItemBackCardProgressView = null;
    target.cardItemBackTvTextAll = null;
    target.cardItemBackTvLink = null;
    target.cardItemBackWebView = null;
    target.cardItemFrontTvCardParentName = null;
    target.cardItemFrontTvCurrentNumber = null;
    target.cardItemFrontCardProgressView = null;
    target.cardItemFrontTvTextAll = null;
    target.cardItemFrontWebView = null;
  }
}
