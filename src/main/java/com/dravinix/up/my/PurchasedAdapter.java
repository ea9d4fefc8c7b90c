/*
 * Binds purchased-course rows in a list and turns a tap on a row's "more" icon into a popup. The
 * popup's message and its second button's action depend on the payment type and the refund state.
 * convert passes each item to the holder's setData, which fills in the title, purchase date and
 * cover and installs the icon's click listener. That listener first forwards the click to the
 * adapter's item-child listener, then picks a tag and a hint and calls setPopup. setPopup builds
 * the popup: its first button opens the feedback screen, and its second button starts the refund
 * screen, shows a prompt dialog, or toasts the hint.
 */
package com.dravinix.up.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.FunctionPopupWindow;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.my.purchase.PurchaseCourse;
import com.dravinix.up.my.purchase.PurchasedActivity;
import com.dravinix.up.my.purchase.RefundActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PurchasedAdapter extends BaseQuickAdapter<PurchaseCourse,PurchasedAdapter.PurchaseViewHolder> {


    /**
     * The raw List must hold only PurchaseCourse items, because convert receives each one as that
     * type.
     */
    public PurchasedAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(PurchaseViewHolder helper, PurchaseCourse item) {
        helper.setData(item);

    }


    public class PurchaseViewHolder extends BaseViewHolder {
        private TextView tvTitle;
        private TextView tvPurchaseDay;
        private ImageView ivMore;
        private RoundedImageView rivCover;

        public PurchaseViewHolder(View view) {
            super(view);
            initView(view);
        }

        /**
         * Views are looked up once per holder and kept in fields, so each bind only sets values.
         */
        private void initView(View view) {
            tvTitle = view.findViewById(R.id.purchased_book_name);
            ivMore = view.findViewById(R.id.purchased_more);
            tvPurchaseDay = view.findViewById(R.id.purchased_buy_day);
            rivCover = view.findViewById(R.id.purchased_riv);

            // Registers the icon with BaseQuickAdapter's child-click mechanism. setData later
            // replaces the icon's listener and forwards to the same item-child listener by hand.
            addOnClickListener(R.id.purchased_more);
        }


        public void setData(PurchaseCourse purchaseCourse) {
            tvTitle.setText(purchaseCourse.getFindCourseItem().getTitle());
            tvPurchaseDay.setText(TimeUtil.timeToYMDString(purchaseCourse.getCreateAt()));
            GlideUtil.showImageByNet(rivCover, purchaseCourse.getFindCourseItem().getCover());
            // A new listener is set on each bind and replaces the previous one, so a recycled row
            // always acts on its current course. It replaces the item-child click too, so it hands
            // the click on: the list learns which row's course is being refunded.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Precondition: the list's owner must have set an item-child click listener,
                    // because this call runs before any popup opens.
                    getOnItemChildClickListener().onItemChildClick(PurchasedAdapter.this, view, getLayoutPosition());
                    // Pay type "1" uses the "show" tag, which opens a prompt dialog. Type "3" uses
                    // an empty tag, so the second button only toasts the hint. Any other type is
                    // decided by the refund status.
                    switch (purchaseCourse.getPay_type()) {
                        case "1":
                            setPopup(purchaseCourse, "show",
                                    RescousUtil.getRescousString(R.string.please_buy_on_the_corresponding_platform));
                            break;
                        case "3":
                            setPopup(purchaseCourse, "",
                                    RescousUtil.getRescousString(R.string.activation_by_exchange_code));
                            break;
                        default:
                            // Status 0 uses the "jump" tag, which opens the refund screen.
                            // Statuses 1 and 2 only toast their hint. Any other status opens no
                            // popup at all.
                            int refundStatus = purchaseCourse.getRefundStatus();
                            if (refundStatus == 0) {
                                setPopup(purchaseCourse, "jump", "");
                            } else if (refundStatus == 2) {
                                setPopup(purchaseCourse, "",
                                        RescousUtil.getRescousString(R.string.course_apply_refund_finish));
                            } else if(refundStatus == 1){
                                setPopup(purchaseCourse, "",
                                        RescousUtil.getRescousString(R.string.refund_time_put));

                            }
                            break;
                    }

                }
            });
        }

            /**
             * Creates a new popup on each call. tag selects what the second button does: "jump"
             * opens the refund screen, "show" opens a prompt dialog, and any other value toasts
             * hint. The first button opens the feedback screen whatever the tag.
             */
            private void setPopup(final PurchaseCourse purchaseCourse, final String tag,String hint){
                final FunctionPopupWindow popup;
                    popup=new FunctionPopupWindow(mContext,"REFOUND");
                    popup.setHint(purchaseCourse.getFindCourseItem().getTitle(),hint);
                    popup.setFristClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =new Intent(mContext, FeedBackActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                                popup.setSecondClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(tag.equals("jump")){
                                            popup.overView();
                                    Intent intent = new Intent(mContext, RefundActivity.class);
                                    intent.putExtra("journal_id", purchaseCourse.getJournalId());
                                    // The refund screen starts for result, with request code 1,
                                    // only when the context is a PurchasedActivity, so the result
                                    // comes back to that screen. Under any other host, the popup
                                    // closes and nothing starts.
                                    if (mContext instanceof PurchasedActivity) {
                                        ((PurchasedActivity)mContext).startActivityForResult(intent,1);
                                    }

                                }else if(tag.equals("show")){
                                            popup.overView();
                                            // The prompt's positive button does nothing except
                                            // dismiss the prompt.
                                            final PromptDialog promptDialog = new PromptDialog(mContext, 4);
                                            promptDialog.setPositiveClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    promptDialog.dismiss();
                                                }
                                            });
                                            promptDialog.show();
                                        }else {
                                            ToastUtil.show(hint);
                                            popup.overView();
                                        }
                                    }
                                });

            popup.showPopup();

            }
        }
    }
