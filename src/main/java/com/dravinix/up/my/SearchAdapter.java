/*
 * Shows each City's name in a list row. Tapping a row stores that city as the local user's address
 * and closes the host activity with result code 111.
 */
package com.dravinix.up.my;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.City;
import com.dravinix.up.greendao.entity.User;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<City,BaseViewHolder>{
    private Activity mActivity;
    /**
     * The activity passed here is the one that gets the result and is finished when a row is
     * tapped.
     */
    public SearchAdapter(int layoutResId, @Nullable List<City> data,Activity activity) {
        super(layoutResId, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.address_tv_city,item.getCityName());
        // The listener is set again on every bind and captures item, so a recycled row always
        // reports the city it currently shows.
        helper.setOnClickListener(R.id.address_rl_city, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCityInfo(item.getCityName());
            }
        });

    }

    private void saveCityInfo(String cityName) {
        User user = GreenDaoUtil.getUser();
        user.setAddress(cityName);
        // The sync code is reset along with the address, so the record is written with SYNC_FAIL
        // in the same update.
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
        // setResult返回结果码
        mActivity.setResult(111);
        // setResult must come before finish, or the caller will not receive the code.
        mActivity.finish();
    }
}
