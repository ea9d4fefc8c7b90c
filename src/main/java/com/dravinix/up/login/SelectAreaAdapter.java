/*
 * Fills a country list, showing a name and a phone code in each row. Tapping a row writes that
 * row's code into the caller's TextView and closes the caller's popup; every row shares these two
 * objects.
 */
package com.dravinix.up.login;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;

import java.util.List;

public class SelectAreaAdapter extends BaseQuickAdapter<AreaData, BaseViewHolder> {
    private TextView mTextView;
    private PopupWindow mPopupWindow;
    public SelectAreaAdapter(int layoutResId, @Nullable List<AreaData> data,TextView mTextView ,PopupWindow mPopupWindow)
{
    super(layoutResId, data);
    this.mTextView = mTextView;
    this.mPopupWindow = mPopupWindow;
}

    @Override
    protected void convert(BaseViewHolder helper, final AreaData item) {
        // Both row texts come straight from the AreaData fields.
        helper.setText(R.id.country_tv_name,item.CountryName);
        helper.setText(R.id.country_tv_code,item.countPhoneCode);
        // The listener captures this row's item and is replaced each time the holder is bound
        // again, so a recycled row always writes its current item's code.
        helper.setOnClickListener(R.id.country_rl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextView.setText(item.countPhoneCode);
                mPopupWindow.dismiss();
            }
        });
    }
}
