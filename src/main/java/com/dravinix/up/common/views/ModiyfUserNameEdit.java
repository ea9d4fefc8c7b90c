/*
 * A plain AppCompatEditText subclass that adds no behaviour; its three constructors pass straight
 * to the parent so the view can be created in code or inflated from XML, with or without a default
 * style.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 名称输入框（修改昵称、小组名称、小组标签）
 */
public class ModiyfUserNameEdit extends AppCompatEditText {

    public ModiyfUserNameEdit(Context context) {
        super(context);
    }

    public ModiyfUserNameEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModiyfUserNameEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
