/*
 * Connects GroupCreateActivity's annotated fields to the views in its layout and forwards clicks
 * on six of them to onViewClicked. The constructor looks up each required view, casts it to the
 * field's type and, for the clickable ones, keeps the view in a field of its own so the listener
 * can be removed later. unbind clears every field and listener once and refuses a second call.
 */
package com.dravinix.up.group.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class GroupCreateActivity_ViewBinding implements Unbinder {
  private GroupCreateActivity target;

  /**
   * Each of these six fields keeps one clicked view so that unbind can detach its listener.
   */
  private View view2131232134;

  private View view2131231239;

  private View view2131231240;

  private View view2131231241;

  private View view2131231238;

  private View view2131231245;

  @UiThread
  public GroupCreateActivity_ViewBinding(GroupCreateActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCreateActivity_ViewBinding(final GroupCreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the view is missing or of
    // another type, rather than leaving the field null.
    target.titleImageTvName = Utils.findRequiredViewAsType(source, R.id.title_image_tv_name, "field 'titleImageTvName'", TextView.class);
    // The description names both the field and the method, so a missing view reports both bindings
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.title_image_iv_left, "field 'titleImageIvLeft' and method 'onViewClicked'");
    target.titleImageIvLeft = Utils.castView(view, R.id.title_image_iv_left, "field 'titleImageIvLeft'", ImageView.class);
    view2131232134 = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled. This keeps a quick double tap from starting two actions, such as two group
    // creations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupCreateIvAvatar = Utils.findRequiredViewAsType(source, R.id.group_create_iv_avatar, "field 'groupCreateIvAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.group_create_rl_avatar, "field 'groupCreateRlAvatar' and method 'onViewClicked'");
    target.groupCreateRlAvatar = Utils.castView(view, R.id.group_create_rl_avatar, "field 'groupCreateRlAvatar'", RelativeLayout.class);
    view2131231239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupCreateTvName = Utils.findRequiredViewAsType(source, R.id.group_create_tv_name, "field 'groupCreateTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_create_rl_name, "field 'groupCreateRlName' and method 'onViewClicked'");
    target.groupCreateRlName = Utils.castView(view, R.id.group_create_rl_name, "field 'groupCreateRlName'", RelativeLayout.class);
    view2131231240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupCreateTvTag = Utils.findRequiredViewAsType(source, R.id.group_create_tv_tag, "field 'groupCreateTvTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_create_rl_tag, "field 'groupCreateRlTag' and method 'onViewClicked'");
    target.groupCreateRlTag = Utils.castView(view, R.id.group_create_rl_tag, "field 'groupCreateRlTag'", RelativeLayout.class);
    view2131231241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupCreateTvAbout = Utils.findRequiredViewAsType(source, R.id.group_create_tv_about, "field 'groupCreateTvAbout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_create_rl_about, "field 'groupCreateRlAbout' and method 'onViewClicked'");
    target.groupCreateRlAbout = Utils.castView(view, R.id.group_create_rl_about, "field 'groupCreateRlAbout'", RelativeLayout.class);
    view2131231238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switch and the other views bound without a click handler are only read by the activity,
    // so no view field is kept for them.
    target.groupCreateSwitch = Utils.findRequiredViewAsType(source, R.id.group_create_switch, "field 'groupCreateSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.group_create_tv_finish, "field 'groupCreateTvFinish' and method 'onViewClicked'");
    target.groupCreateTvFinish = Utils.castView(view, R.id.group_create_tv_finish, "field 'groupCreateTvFinish'", TextView.class);
    view2131231245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCreateActivity target = this.target;
    // target is cleared before the fields, so a second unbind call fails here instead of
    // dereferencing nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view tree; any later use of
    // them in the activity would throw.
    target.titleImageTvName = null;
    target.titleImageIvLeft = null;
    target.groupCreateIvAvatar = null;
    target.groupCreateRlAvatar = null;
    target.groupCreateTvName = null;
    target.groupCreateRlName = null;
    target.groupCreateTvTag = null;
    target.groupCreateRlTag = null;
    target.groupCreateTvAbout = null;
    target.groupCreateRlAbout = null;
    target.groupCreateSwitch = null;
    target.groupCreateTvFinish = null;

    // The listeners are removed as well, because they capture target and would otherwise keep a
    // call path into the activity.
    view2131232134.setOnClickListener(null);
    view2131232134 = null;
    view2131231239.setOnClickListener(null);
    view2131231239 = null;
    view2131231240.setOnClickListener(null);
    view2131231240 = null;
    view2131231241.setOnClickListener(null);
    view2131231241 = null;
    view2131231238.setOnClickListener(null);
    view2131231238 = null;
    view2131231245.setOnClickListener(null);
    view2131231245 = null;
  }
}
