/*
 * Provides a search bar that inflates one of two layouts, chosen by a styled attribute, and wires
 * an input field, a clear icon and a cancel label. Search and clear events go to a single
 * SearchViewListener, set with setSearchViewListener; events that happen while no listener is set
 * are dropped. Typing toggles the clear icon. Except when hosted in two particular search
 * activities, every text change is also reported as a search. The keyboard search action reports
 * the current text, the clear icon empties the field, and cancel finishes the hosting activity.
 */
package com.dravinix.up.study.package_manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.group.detail.MemberListActivity;
import com.dravinix.up.group.search.GroupSerachActivity;
import com.dravinix.up.study.course.HomeSearchActivity;

public class UPSearchView extends RelativeLayout implements View.OnClickListener {

    /**
     * A value of 0 selects view_search and 1 selects view_search_group_member; any other value
     * inflates neither layout.
     */
    private int searchStyleFlag;
    /**
     * Set only in the two-argument constructor, after the three-argument constructor has already
     * run; the one-argument constructor reaches it through that path. The instanceof checks in
     * onClick and the text watcher read it at event time.
     */
    private Context mContext;

    public interface SearchViewListener {

        void onSearch(String str);

        void onClear();
    }

    private ListView lvHistory;

    private ImageView ivClear;

    public EditText etInput;

    public TextView tvCancel;

    private SearchViewListener mSearchViewListener;

    public UPSearchView(Context context) {
        this(context, null);
    }

    public UPSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // This runs after initView, which is harmless because the listeners attached there read
        // mContext only when an event arrives.
        mContext = context;
    }

    public UPSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute, with no default style resource.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UPSearchView, defStyle, 0);

        int n = a.getIndexCount();
        // With no attribute set in XML, the view falls back to the default layout, flag 0.
        if (n == 0) {
            searchStyleFlag = 0;
        } else {
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // getIndex returns a position in the UPSearchView styleable array, so 0 is the
                    // first attribute declared there.
                    case 0:
                        searchStyleFlag = a.getInteger(attr, 0);
                        break;
                    default:
                        break;
                }
            }
        }

        // The TypedArray must be recycled after reading; the flag has already been copied into the
        // field.
        a.recycle();

        if (searchStyleFlag == 0) {
            LayoutInflater.from(context).inflate(R.layout.view_search, this);
        } else if (searchStyleFlag == 1) {
            LayoutInflater.from(context).inflate(R.layout.view_search_group_member, this);
        }

        // Must run after inflation, because it looks up child views by their ids in the inflated
        // layout.
        initView();
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null turns notifications off.
     */
    public void setSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    private void initView() {

        etInput = (EditText) findViewById(R.id.search_view_et_input);
        tvCancel = (TextView) findViewById(R.id.search_view_tv_cancel);
        ivClear = (ImageView) findViewById(R.id.search_view_iv_clear);

        tvCancel.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        // Clicks on the input reach onClick but fall into the default branch and do nothing.
        etInput.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        notifyStartSearching(etInput.getText().toString());
                        break;
                    default:
                        break;
                }
                // Returning true marks every editor action as handled, including actions other
                // than search, which are otherwise ignored.
                return true;
            }
        });
    }

    /**
     * 通知开始搜索
     *
     * @param text
     */
    private void notifyStartSearching(String text) {

        if (mSearchViewListener != null) {
            mSearchViewListener.onSearch(text);
        }
    }

    /**
     * 通知清空输入框
     */
    private void notifyClearInput() {
        if (mSearchViewListener != null) {
            mSearchViewListener.onClear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view_iv_clear:
                // Setting empty text fires the TextWatcher. It hides the icon and, outside the two
                // search activities, reports an empty search before any clear notification.
                etInput.setText("");
                ivClear.setVisibility(INVISIBLE);
                // Only a MemberListActivity host receives onClear.
                if (mContext instanceof MemberListActivity) {
                    notifyClearInput();
                }
                break;

            case R.id.search_view_tv_cancel:
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setSearchHint(int hint) {
        etInput.setHint(hint);
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The clear icon stays visible while at least one character is present.
            if (!TextUtils.isEmpty(s.toString())) {
                ivClear.setVisibility(VISIBLE);
            } else {
                ivClear.setVisibility(INVISIBLE);
            }

            // In GroupSerachActivity and HomeSearchActivity, typing only toggles the icon and
            // searching waits for the keyboard action. Everywhere else each keystroke, including
            // deleting down to empty, reports the full current text.
            if (mContext instanceof GroupSerachActivity || mContext instanceof HomeSearchActivity) {
            } else {
                notifyStartSearching(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
