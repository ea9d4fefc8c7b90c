/*
 * Connects NoteEditActivity's annotated fields to views found in its layout and sends clicks from
 * the cancel, release, arrow and private views to its onViewClicked. The constructor does all
 * lookups at once. unbind later clears the fields and listeners and releases the activity.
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

public class NoteEditActivity_ViewBinding implements Unbinder {
  private NoteEditActivity target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  private View cancelView;

  private View releaseView;

  private View arrowView;

  private View privateView;

  @UiThread
  public NoteEditActivity_ViewBinding(NoteEditActivity target) {
    // Without an explicit root, views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoteEditActivity_ViewBinding(final NoteEditActivity target, View source) {
    this.target = target;

    // This one local is reused for each clickable view before it is stored in its own field.
    View view;
    target.noteCreateTitleTvName = Utils.findRequiredViewAsType(source, R.id.note_create_title_tv_name, "field 'noteCreateTitleTvName'", TextView.class);
    // findRequiredView throws if the id is absent from the layout. The message names the field and
    // the click method that needed it.
    view = Utils.findRequiredView(source, R.id.note_create_title_tv_cancel, "field 'noteCreateTitleTvCancel' and method 'onViewClicked'");
    // The cast is checked against TextView, and a view of another type fails here with the field
    // named.
    target.noteCreateTitleTvCancel = Utils.castView(view, R.id.note_create_title_tv_cancel, "field 'noteCreateTitleTvCancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to onViewClicked,
    // so a double tap on release does not run the handler twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_create_title_tv_release, "field 'noteCreateTitleTvRelease' and method 'onViewClicked'");
    target.noteCreateTitleTvRelease = Utils.castView(view, R.id.note_create_title_tv_release, "field 'noteCreateTitleTvRelease'", TextView.class);
    releaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_create_iv_arrow, "field 'noteCreateIvArrow' and method 'onViewClicked'");
    target.noteCreateIvArrow = Utils.castView(view, R.id.note_create_iv_arrow, "field 'noteCreateIvArrow'", ImageView.class);
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.note_create_tv_private, "field 'noteCreateTvPrivate' and method 'onViewClicked'");
    target.noteCreateTvPrivate = Utils.castView(view, R.id.note_create_tv_private, "field 'noteCreateTvPrivate'", TextView.class);
    privateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so they are found and cast in one step.
    target.noteCreateIvAlbum = Utils.findRequiredViewAsType(source, R.id.note_create_iv_album, "field 'noteCreateIvAlbum'", ImageView.class);
    target.noteCreateEtTitle = Utils.findRequiredViewAsType(source, R.id.note_create_et_title, "field 'noteCreateEtTitle'", EditText.class);
    target.noteCreateEtContent = Utils.findRequiredViewAsType(source, R.id.note_create_et_content, "field 'noteCreateEtContent'", EditText.class);
    target.noteCreateRlMain = Utils.findRequiredViewAsType(source, R.id.note_create_rl_main, "field 'noteCreateRlMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteEditActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this binding no longer holds the activity after unbinding.
    this.target = null;

    target.noteCreateTitleTvName = null;
    target.noteCreateTitleTvCancel = null;
    target.noteCreateTitleTvRelease = null;
    target.noteCreateIvArrow = null;
    target.noteCreateTvPrivate = null;
    target.noteCreateIvAlbum = null;
    target.noteCreateEtTitle = null;
    target.noteCreateEtContent = null;
    target.noteCreateRlMain = null;

    // Removing the listeners stops later clicks from calling back into the released activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    releaseView.setOnClickListener(null);
    releaseView = null;
    arrowView.setOnClickListener(null);
    arrowView = null;
    privateView.setOnClickListener(null);
    privateView = null;
  }
}
