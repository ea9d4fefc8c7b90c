// Stand-in for com.chad.library.adapter.base.BaseViewHolder (BaseRecyclerViewAdapterHelper 2.x): a row holder with view look-up and setters.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /** Set by the adapter once the holder is made (subclass constructors run before that). */
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /** The view with this id inside the row, looked up once. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /** Clicks on this child view go to the adapter's OnItemChildClickListener, with the row's data position. */
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.dispatchItemChildClick(BaseViewHolder.this, v);
                    }
                }
            });
        }
        return this;
    }
}
