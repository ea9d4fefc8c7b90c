package com.dravinix.up.group.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds the views of GroupApplyActivity's layout to its fields and routes the four clickable views
 * to onViewClicked. unbind undoes both.
 */
public class GroupApplyActivity_ViewBinding implements Unbinder {
	private GroupApplyActivity target;

	/**
	 * The clickable views are kept only so unbind can remove their listeners.
	 */
	private View view2131232134;
	private View view2131232138;
	private View view2131231234;
	private View view2131231230;

	@UiThread
	public GroupApplyActivity_ViewBinding(GroupApplyActivity target) {
		// The lookup starts from the window's decor view, so this must run after setContentView,
		// as onCreate does.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GroupApplyActivity_ViewBinding(final GroupApplyActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is absent from the layout or the view has
		// another type. The description string only names the field in that error.
		target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
		view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
		target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
		view2131232134 = view;
		// DebouncingOnClickListener ignores further clicks until the main thread re-enables them,
		// so a double tap cannot, for example, start two agree requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.title_image_tv_right, "field 'titleImageTvRight' and method 'onViewClicked'");
		target.titleImageTvRight = Utils.castView(view, R.id.title_image_tv_right, "field 'titleImageTvRight'", TextView.class);
		view2131232138 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.groupApplyTvName = Utils.findRequiredViewAsType(source, R.id.group_apply_tv_name, "field 'groupApplyTvName'", TextView.class);
		target.groupApplyTvInformationDetail = Utils.findRequiredViewAsType(source, R.id.group_apply_tv_information_detail, "field 'groupApplyTvInformationDetail'", TextView.class);
		view = Utils.findRequiredView(source, R.id.group_apply_tv_refuse, "field 'groupApplyTvRefuse' and method 'onViewClicked'");
		target.groupApplyTvRefuse = Utils.castView(view, R.id.group_apply_tv_refuse, "field 'groupApplyTvRefuse'", TextView.class);
		view2131231234 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.group_apply_tv_agree, "field 'groupApplyTvAgree' and method 'onViewClicked'");
		target.groupApplyTvAgree = Utils.castView(view, R.id.group_apply_tv_agree, "field 'groupApplyTvAgree'", TextView.class);
		view2131231230 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.groupApplyTvRefuseApply = Utils.findRequiredViewAsType(source, R.id.group_apply_tv_refuse_apply, "field 'groupApplyTvRefuseApply'", TextView.class);
		target.groupApplyLlButton = Utils.findRequiredViewAsType(source, R.id.group_apply_ll_button, "field 'groupApplyLlButton'", LinearLayout.class);
		target.groupApplyRivAvatar = Utils.findRequiredViewAsType(source, R.id.group_apply_riv_avatar, "field 'groupApplyRivAvatar'", RoundedImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GroupApplyActivity target = this.target;
		// unbind may run only once: target is cleared first, so a second call throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleImageTvName = null;
		target.titleImageIvLeft = null;
		target.titleImageTvRight = null;
		target.groupApplyTvName = null;
		target.groupApplyTvInformationDetail = null;
		target.groupApplyTvRefuse = null;
		target.groupApplyTvAgree = null;
		target.groupApplyTvRefuseApply = null;
		target.groupApplyLlButton = null;
		target.groupApplyRivAvatar = null;

		view2131232134.setOnClickListener(null);
		view2131232134 = null;
		view2131232138.setOnClickListener(null);
		view2131232138 = null;
		view2131231234.setOnClickListener(null);
		view2131231234 = null;
		view2131231230.setOnClickListener(null);
		view2131231230 = null;
	}
}
