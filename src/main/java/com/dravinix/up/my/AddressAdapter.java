/*
 * Builds a city picker list in which each City's getType value selects one of four row layouts:
 * current city, a fixed grid of nine hot cities, a letter header or a plain city row. Binding
 * wires click handlers on each clickable row kind that lead to saveCityInfo, which writes the
 * chosen name into the stored user and closes the hosting activity. The host must pass itself
 * through setAddressActivity before any click. It can later supply the located city with
 * addCurrentCity, which rebinds all rows.
 */
package com.dravinix.up.my;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.City;
import com.dravinix.up.greendao.entity.User;

import java.util.List;

/**
 * 作用:城市适配器
 */
public class AddressAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    private final int CURRTENT_CITY = 201;//当前城市
    private final int HOT_CITY = 202;//热门城市
    private final int LETTER_TITLE = 203;//字母标题
    private final int CITY_ITEM = 204;//城市条目
    private char s = 'A';//当前字母
    /**
     * Together with hotCityHolder, this makes the hot-city listeners attach on the first bind and
     * again only when a different holder binds that row. Rebinding the same holder skips the nine
     * setOnClickListener calls.
     */
    private boolean isfinish = true;//初始化热门城市是否完成
    private BaseViewHolder hotCityHolder;//已设置点击事件的热门城市holder
    private String currentCity = "";//当前城市
    private Activity mActivity;

    public AddressAdapter(List<City> data) {
        super(data);
        // Row kind comes straight from City.getType, so each City's type must match one of the
        // four values registered below to get a layout.
        setMultiTypeDelegate(new MultiTypeDelegate<City>() {
            @Override
            protected int getItemType(City city) {
                return city.getType();
            }
        });
        getMultiTypeDelegate().registerItemType(CURRTENT_CITY, R.layout.recycler_address_current_city)
                .registerItemType(HOT_CITY, R.layout.recycler_address_hot_city)
                .registerItemType(LETTER_TITLE, R.layout.recycler_address_letter_title)
                .registerItemType(CITY_ITEM, R.layout.recycler_address_city_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        switch (helper.getItemViewType()) {
            case CURRTENT_CITY:
                // With an empty currentCity the layout's default text stays, and a click saves
                // nothing.
                if (!currentCity.equals("")) {
                    helper.setText(R.id.addresss_tv_current_city, currentCity);
                }
                helper.setOnClickListener(R.id.addresss_tv_current_city, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!currentCity.equals("")) {
                            saveCityInfo(currentCity);
                        }
                    }
                });
                break;
            case HOT_CITY:
                setHotCityClick(helper);
                break;
            case LETTER_TITLE:
                helper.setText(R.id.address_tv_letter_item, item.getPinyin());
                break;
            case CITY_ITEM:
                helper.setText(R.id.address_tv_city, item.getCityName());
                helper.setOnClickListener(R.id.address_rl_city, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveCityInfo(item.getCityName());
                    }
                });
                break;
        }
    }


    //热门城市的控件id及对应名称
    private int[] hotCityId = {R.id.address_tv_beijing, R.id.address_tv_shanghai, R.id.address_tv_guangzhou,
            R.id.address_tv_shenzhen, R.id.address_tv_hangzhou, R.id.address_tv_nanjing,
            R.id.address_tv_tianjin, R.id.address_tv_wuhan, R.id.address_tv_chongqing};
    /**
     * The names are read once when the adapter is built and pair by index with hotCityId, so both
     * arrays must keep the same length and order; the view at index n saves the name at index n.
     */
    private String[] hotCityName = {RescousUtil.getRescousString(R.string.beijing), RescousUtil.getRescousString(R.string.shanghai),
            RescousUtil.getRescousString(R.string.guangzhou), RescousUtil.getRescousString(R.string.shenzhen),
            RescousUtil.getRescousString(R.string.hangzhou), RescousUtil.getRescousString(R.string.nanjing),
            RescousUtil.getRescousString(R.string.tianjin), RescousUtil.getRescousString(R.string.wuhan),
            RescousUtil.getRescousString(R.string.chongqing)};

    /**
     * 设置热门城市点击事件
     */
    private void setHotCityClick(BaseViewHolder helper) {
        if(isfinish || helper != hotCityHolder) {
            for (int i = 0; i < hotCityId.length; i++) {
                // A copy of the index is captured because the listener runs later, after the loop
                // has moved on.
                final int finalI = i;
                helper.setOnClickListener(hotCityId[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveCityInfo(hotCityName[finalI]);
                    }
                });
            }
            isfinish = false;
            hotCityHolder = helper;
        }
    }

    /**
     * 保存城市信息
     *
     * @param cityName
     */
    private void saveCityInfo(String cityName) {
        // The user row is updated only locally, with its sync code set to
        // GreenDaoConstant.SYNC_FAIL; nothing is sent over the network here.
        User user = GreenDaoUtil.getUser();
        user.setAddress(cityName);
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
        // Result code 111 is handed back to whatever started the hosting activity before it
        // closes. mActivity stays null until setAddressActivity runs.
        mActivity.setResult(111);
        mActivity.finish();
    }

    public void setAddressActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 添加当前城市
     *
     * @param c
     */
    public void addCurrentCity(String c) {
        // notifyDataSetChanged rebinds every row so the current-city row picks up the new name; an
        // empty string leaves that row's default text in place.
        currentCity = c;
        notifyDataSetChanged();
    }
}
