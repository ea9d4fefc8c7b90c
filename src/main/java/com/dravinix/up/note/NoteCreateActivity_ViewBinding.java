/*
 * Looks up every view NoteCreateActivity binds, by id under a root view, and assigns each one to
 * its field. Taps on five of them (cancel, release, draft, arrow and private) are routed to
 * onViewClicked, which gets the tapped view so the activity can branch on its id. Each of those
 * clickable views is also kept in a field of its own so unbind can detach its listener. unbind
 * clears all ten activity fields and the five listeners, and it throws if called a second time.
 */
package com.dravinix.up.note;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class NoteCreateActivity_ViewBinding implements Unbinder {
  private NoteCreateActivity target;

  /**
   * These five view fields hold the click targets in the order they are bound: cancel, release,
   * draft, arrow, private.
   */
  private View view2131231669;

  private View view2131231672;

  private View view2131231670;

  private View view2131231665;

  private View view2131231673;

  @UiThread
  public NoteCreateActivity_ViewBinding(NoteCreateActivity target) {
    // Uses the decor view as the lookup root, so only views already in the activity's window can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteCreateActivity_ViewBinding(final NoteCreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has the wrong type; the
    // string names the field in that error.
    target.noteCreateTitleTvName = Utils.findRequiredViewAsType(source, R.id.note_create_title_tv_name, "field 'noteCreateTitleTvName'", TextView.class);
    // For clickable views the lookup and the cast are separate steps, so the found view can go
    // into the activity field and also keep its listener.
    view = Utils.findRequiredView(source, R.id.note_create_title_tv_cancel, "field 'noteCreateTitleTvCancel' and method 'onViewClicked'");
    target.noteCreateTitleTvCancel = Utils.castView(view, R.id.note_create_title_tv_cancel, "field 'noteCreateTitleTvCancel'", TextView.class);
    view2131231669 = view;
    // Each listener passes the tapped view, p0, to onViewClicked, whose switch branches on that
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_create_title_tv_release, "field 'noteCreateTitleTvRelease' and method 'onViewClicked'");
    target.noteCreateTitleTvRelease = Utils.castView(view, R.id.note_create_title_tv_release, "field 'noteCreateTitleTvRelease'", TextView.class);
    view2131231672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_create_title_tv_draft, "field 'noteCreateTitleTvDraft' and method 'onViewClicked'");
    target.noteCreateTitleTvDraft = Utils.castView(view, R.id.note_create_title_tv_draft, "field 'noteCreateTitleTvDraft'", TextView.class);
    view2131231670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_create_iv_arrow, "field 'noteCreateIvArrow' and method 'onViewClicked'");
    target.noteCreateIvArrow = Utils.castView(view, R.id.note_create_iv_arrow, "field 'noteCreateIvArrow'", ImageView.class);
    view2131231665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_create_tv_private, "field 'noteCreateTvPrivate' and method 'onViewClicked'");
    target.noteCreateTvPrivate = Utils.castView(view, R.id.note_create_tv_private, "field 'noteCreateTvPrivate'", TextView.class);
    view2131231673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining four views are bound without listeners, because the activity reads or changes
    // them directly.
    target.noteCreateIvAlbum = Utils.findRequiredViewAsType(source, R.id.note_create_iv_album, "field 'noteCreateIvAlbum'", ImageView.class);
    target.noteCreateEtTitle = Utils.findRequiredViewAsType(source, R.id.note_create_et_title, "field 'noteCreateEtTitle'", EditText.class);
    target.noteCreateEtContent = Utils.findRequiredViewAsType(source, R.id.note_create_et_content, "field 'noteCreateEtContent'", EditText.class);
    target.noteCreateRlMain = Utils.findRequiredViewAsType(source, R.id.note_create_rl_main, "field 'noteCreateRlMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteCreateActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds these views after unbinding.
    target.noteCreateTitleTvName = null;
    target.noteCreateTitleTvCancel = null;
    target.noteCreateTitleTvRelease = null;
    target.noteCreateTitleTvDraft = null;
    target.noteCreateIvArrow = null;
    target.noteCreateTvPrivate = null;
    target.noteCreateIvAlbum = null;
    target.noteCreateEtTitle = null;
    target.noteCreateEtContent = null;
    target.noteCreateRlMain = null;

    // Listeners are removed from the kept views so those views no longer call back into the
    // activity.
    view2131231669.setOnClickListener(null);
    view2131231669 = null;
    view2131231672.setOnClickListener(null);
    view2131231672 = null;
    view2131231670.setOnClickListener(null);
    view2131231670 = null;
    view2131231665.setOnClickListener(null);
    view2131231665 = null;
    view2131231673.setOnClickListener(null);
    view2131231673 = null;
  }
}
