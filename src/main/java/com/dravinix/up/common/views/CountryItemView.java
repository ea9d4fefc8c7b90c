/*
 * A country row that inflates view_select_country_item into itself and shows a name and a code,
 * both set by initItem. getValue reads the code back rather than the name.
 */
package com.dravinix.up.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;

public class CountryItemView extends RelativeLayout {

    TextView mCountryTvName;
    TextView mCountryTvCode;

    public CountryItemView(Context context) {
        this(context,null);
    }

    public CountryItemView(Context context, AttributeSet attrs){
        this(context,attrs,-1);
    }

    public CountryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context,R.layout.view_select_country_item,this);
        initUI(view);
    }

    private void initUI(View view) {
        mCountryTvName = (TextView) view.findViewById(R.id.country_tv_name);
        mCountryTvCode = (TextView) view.findViewById(R.id.country_tv_code);
    }

    public void initItem(String name, String code){
        mCountryTvName.setText(name);
        mCountryTvCode.setText(code);
    }

    public String getValue(){
        // Reads the TextView's current text, so it returns whatever the last initItem set. Before
        // that call it returns the layout's own text.
        return mCountryTvCode.getText().toString();
    }

}
