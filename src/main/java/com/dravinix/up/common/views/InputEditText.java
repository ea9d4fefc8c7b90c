/*
 * An EditText that keeps the text from its latest change and notifies registered Change listeners
 * after each edit. A single TextWatcher, added in init, stores the text in onTextChanged;
 * afterTextChanged then calls each listener in the order it was added. Listeners can therefore
 * read getCharSequence or getCharLength and see the new text.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框：记录输入的文字，文字每次变化时通知登记的监听器
 */
public class InputEditText extends AppCompatEditText {

    /**
     * 输入文字变化的回调
     */
    public interface Change {
        void changeText();
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice for each change.
     */
    private List<Change> changeList = new ArrayList<>();

    /**
     * The text as of the last change; null until the text first changes.
     */
    private CharSequence charSequence;

    public InputEditText(Context context) {
        super(context);
        init();
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the super constructor, so text set from XML attributes during construction does
     * not reach the watcher and charSequence stays null until the first edit.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so the field already holds the new
                // text when the listeners fire.
                charSequence = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (Change change : changeList) {
                    change.changeText();
                }
            }
        });
    }

    /**
     * 登记文字变化监听器
     */
    public void addListener(Change change) {
        changeList.add(change);
    }

    /**
     * 最近一次变化后的文字，还没有输入过时为null
     */
    public CharSequence getCharSequence() {
        return charSequence;
    }

    /**
     * 最近一次变化后的文字长度，还没有输入过时为0
     */
    public int getCharLength() {
        // Example: after the user types "abc" this returns 3; before any change it returns 0, not
        // the length of text set from XML.
        return charSequence == null ? 0 : charSequence.length();
    }
}
