/*
 * Renders each package row with its title, its card count in parentheses, and an icon chosen by
 * the package's owner flag.
 */
package com.dravinix.up.study.package_manager;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;

import java.util.List;

public class PackageAdapter extends BaseQuickAdapter<PackageBean, BaseViewHolder> {

    private List dataList;

    public PackageAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);

        dataList=data;
    }


    @Override
    protected void convert(BaseViewHolder helper, PackageBean item) {
        String packageTitle = item.getTitle();
        // The count comes from loading every card whose Puuid equals the package's and taking the
        // list size. This runs once per bound row; for example, three matching cards give "(3)".
        List<Card> cardList = GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq(item.getPuuid())).list();
        String cardCount="("+cardList.size()+")";

        helper.setText(R.id.item_package_tv_name, packageTitle);
        helper.setText(R.id.item_package_tv_count,cardCount);
        // A belong value of 1 picks ic_package_image, and any other value picks
        // ic_package_official_image.
        helper.setBackgroundRes(R.id.item_package_tv_img, PackageBeanQueryUtil.getPackageBelong(item.getPuuid()) == 1 ? R.drawable.ic_package_image : R.drawable.ic_package_official_image);


    }
}
