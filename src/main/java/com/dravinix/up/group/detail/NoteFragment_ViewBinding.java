/*
 * Finds the fragment's RecyclerView and empty-state TextView in the inflated view by id and
 * assigns them to its fields, then clears those fields on unbind; a second unbind throws
 * IllegalStateException.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravinix.up.R;

public class NoteFragment_ViewBinding implements Unbinder {
  private NoteFragment target;

  @UiThread
  public NoteFragment_ViewBinding(NoteFragment target, View source) {
    this.target = target;

    target.noteRecyclerView = Utils.findRequiredViewAsType(source, R.id.note_recycler_view, "field 'noteRecyclerView'", RecyclerView.class);
    target.defaultTvView = Utils.findRequiredViewAsType(source, R.id.default_tv_view, "field 'defaultTvView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind call hits the check above.
    this.target = null;

    target.noteRecyclerView = null;
    target.defaultTvView = null;
  }
}
