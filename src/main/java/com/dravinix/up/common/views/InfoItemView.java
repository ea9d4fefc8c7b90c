/*
 * A label/value row with a divider. It inflates view_info_item into itself, and then initItem or
 * the setters fill the attribute and value texts.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;

public class InfoItemView extends RelativeLayout {

    TextView mInfoTvAttribute;
    TextView mInfoTvText;
    ImageView mInfoIvLine;

    public InfoItemView(Context context) {
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_info_item, this);
        initUI(view);
    }

    private void initUI(View view) {
        mInfoTvAttribute = (TextView) view.findViewById(R.id.info_tv_attribute);
        mInfoTvText = (TextView) view.findViewById(R.id.info_tv_value);
        mInfoIvLine = (ImageView) view.findViewById(R.id.info_iv_line);
    }

    public void initItem(String attribute, String value) {
        mInfoTvAttribute.setText(attribute);
        mInfoTvText.setText(value);
    }

    public void setAttribute(String attr){
        mInfoTvAttribute.setText(attr);
    }

    /**
     * The int overload treats attr as a string resource id that TextView resolves. An id with no
     * matching string throws Resources.NotFoundException rather than showing the number.
     */
    public void setAttribute(int attr){
        mInfoTvAttribute.setText(attr);
    }

    public void setValue(String value){
        mInfoTvText.setText(value);
    }

    /**
     * Hides the divider, usually on the last row of a group. Nothing here shows it again.
     */
    public void setLineGONE(){
        mInfoIvLine.setVisibility(GONE);
    }
}
