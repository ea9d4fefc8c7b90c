/*
 * Runs a city picker screen. initDate builds a sectioned list in the shared CityQueryUtil.citys by
 * inserting two header rows and one letter row per entry of letterOffsets, then binds that list to
 * the main RecyclerView through AddressAdapter. The SelectView letter bar scrolls that list to the
 * positions recorded in the static mLetterPositions map. A location request fills in the current
 * city once, through the adapter. While the search box holds text, a separate search list replaces
 * the letter bar and the sectioned list.
 */
package com.dravinix.up.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseObserable;
import com.dravinix.up.common.query.CityQueryUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.views.SelectView;
import com.dravinix.up.common.views.TopLayoutManage;
import com.dravinix.up.greendao.entity.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyAddressActivity extends BaseObserable {
    @BindView(R.id.title_image_tv_)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.address_tv_letter)
    TextView mAddressTvLetter;
    @BindView(R.id.address_sv_letter)
    SelectView mAddressSvLetterview;
    @BindView(R.id.address_rlv_city)
    RecyclerView mAddressRlvCity;
    @BindView(R.id.address_et_input)
    EditText mAddressEtInput;
    @BindView(R.id.address_rlv_search)
    RecyclerView mAddressRlvSearch;
    private CharSequence inputChar;
    /**
     * Next letter to give a section row. It starts at 'A' and goes up by one per letter row, but
     * it is an instance field, so each new activity starts again at 'A'.
     */
    private char s = 'A';
    private List<City> lists = new ArrayList<>();
    private AddressAdapter mAddressAdapter;
    private LinearLayoutManager mManager;
    /**
     * Static, so it lasts across activity instances. Keys are the two header labels and single
     * letters; values are positions in the adapter's list.
     */
    private static Map<String, Integer> mLetterPositions = new HashMap<>();
    /**
     * City name from the first successful location fix. It stays null until then, and the callback
     * uses it so it acts only once.
     */
    private String currentName;
    private boolean selectionIdle=true;
    /**
     * Non-null only while a location request is running. The callback or onDestroy releases it and
     * sets it back to null.
     */
    private AMapLocationClient mLocationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window pans instead of resizing when the keyboard opens over the
        // search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_address);
        ButterKnife.bind(this);
        initUI();
        // initlocation calls initDate first, so mAddressAdapter exists before any location
        // callback uses it.
        initlocation();
    }

    private void initlocation() {
        initDate();
        // Only the callback below sets currentName, so on a newly created activity this branch
        // runs and starts location.
        if (currentName == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            //获取位置信息
                            if (currentName == null) {
                                currentName = amapLocation.getCity();
                                mAddressAdapter.addCurrentCity(currentName);
                                // The client is destroyed after the first good fix and set to
                                // null, so onDestroy then skips it.
                                mLocationClient.onDestroy();
                                mLocationClient = null;
                            }
                        } else {
                            // On a non-zero error code the client is left running, so a later
                            // callback can still fill in the city.
                            Log.i("", "onLocationChanged: 获取失败");
                        }
                    }
                }
            };
            //设置定位回调监听
            mLocationClient.setLocationListener(mAMapLocationListener);
            //启动定位
            mLocationClient.startLocation();
        }
    }

    private void initDate() {
        // The header keys go into the static map only once per process, mapping the current label
        // to 0 and the hot label to 1.
        if (mLetterPositions.size() == 0) {
            mLetterPositions.put(RescousUtil.getRescousString(R.string.current), 0);
            mLetterPositions.put(RescousUtil.getRescousString(R.string.hot), 1);
        }
        // Inserting rows makes the shared list grow, so once it holds 380 or more entries, a later
        // visit to this screen skips inserting them again.
        if (CityQueryUtil.citys.size() < 380) {
            // Adds two header rows at indexes 0 and 1, of types 201 and 202. These match the
            // current (0) and hot (1) entries in mLetterPositions.
            for (int i=0; i < 2; i++) {//添加头数据
                City city = new City();
                city.setType(i + 201);
                CityQueryUtil.citys.add(i, city);
            }
            // Each letter row goes at its position plus 2 to skip the headers, and entry i gets
            // letter 'A' + i. For example, if position.get(2) is 40, letter 'C' is stored at index
            // 42, and mLetterPositions maps "C" to 42.
            for (int i=0; i < CityQueryUtil.letterOffsets.size(); i++) {//添加导航栏及城市
                City city = new City();
                city.setType(203);
                city.setPinyin("" + s);
                // A letter row keeps its own list index as text in the city name field.
                city.setCityName("" + (CityQueryUtil.letterOffsets.get(i) + 2));
                mLetterPositions.put("" + s, CityQueryUtil.letterOffsets.get(i) + 2);
                s++;
                CityQueryUtil.citys.add(CityQueryUtil.letterOffsets.get(i) + 2, city);
            }
        }
        // A new layout manager and adapter are built each time, while the underlying list is the
        // shared static one.
        mManager = new TopLayoutManage(this);
        mAddressRlvCity.setLayoutManager(mManager);
        mAddressRlvCity.setHasFixedSize(true);
        mAddressAdapter = new AddressAdapter(CityQueryUtil.citys);
        mAddressAdapter.setAddressActivity(ModifyAddressActivity.this);
        mAddressRlvCity.setAdapter(mAddressAdapter);
    }


    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setText(R.string.location);
        SelectView.SelectdListener selectdListener = new SelectView.SelectdListener() {
            @Override
            public synchronized void onSelected(String letter) {
                // The flag is cleared and then set back within the same call, so it only blocks a
                // nested selection made while the scroll runs.
                if (selectionIdle) {
                selectionIdle=false;
                mAddressTvLetter.setVisibility(View.VISIBLE);
                mAddressTvLetter.setText(letter);
                // The letter must be a key in mLetterPositions; a missing key unboxes null and throws.
                mManager.scrollToPositionWithOffset(mLetterPositions.get(letter), 0);//跳转到该字母所代表的位置
                // Stack-from-end is set after the jump on each selection.
                mManager.setStackFromEnd(true);//设置RecyclerView从底部开始显示
                selectionIdle=true;
                }

            }

            @Override
            public void onCancel() {
                // The letter overlay is hidden when the touch on the letter bar ends.
                mAddressTvLetter.setVisibility(View.GONE);
            }
        };
        mAddressSvLetterview.setSelectedListener(selectdListener);
        mAddressEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputChar = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search, including deletions that leave the box empty.
                queryCity();
            }
        });
    }

    /**
     * With non-empty text, the search list replaces the letter bar and city list, and a new layout
     * manager and SearchAdapter are built on each call. With empty text, both views come back, but
     * only if they were hidden.
     */
    private void queryCity() {
        if (!mAddressEtInput.getText().toString().equals("")) {
            mAddressSvLetterview.setVisibility(View.GONE);
            mAddressRlvCity.setVisibility(View.GONE);
            mAddressRlvSearch.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            mAddressRlvSearch.setLayoutManager(manager);
            List<City> cities = CityQueryUtil.searchCity(mAddressEtInput.getText().toString());
            SearchAdapter adapter = new SearchAdapter(R.layout.recycler_address_city_item, cities, this);
            mAddressRlvSearch.setAdapter(adapter);
        } else {
            if (mAddressRlvCity.getVisibility() == View.GONE) {
                mAddressRlvSearch.setVisibility(View.GONE);
                mAddressSvLetterview.setVisibility(View.VISIBLE);
                mAddressRlvCity.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The client is still present if no fix succeeded, so it is stopped and destroyed here.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.title_image_iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                // Back closes the screen without setting a result.
                finish();
                break;
        }
    }

}
