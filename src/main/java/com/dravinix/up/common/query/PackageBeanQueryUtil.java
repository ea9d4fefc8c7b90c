/*
 * Static greenDAO helpers for package records, looked up by title, Id, Puuid or Cid. The lookups
 * named hasPackageBean return the first matching bean or null, not a boolean. A Belong of 1 is
 * both the default that getPackageBelong reports for an unknown Puuid and the filter that
 * getDIYPackageList uses.
 */
package com.dravinix.up.common.query;

import android.text.TextUtils;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.dravinix.up.greendao.entity.PackageBean;

import java.util.ArrayList;
import java.util.List;

public class PackageBeanQueryUtil {


    public static PackageBeanDao packageBeanDao = GreenDaoUtil.getPackageBeanDao();

    public static PackageBean hasPackageBeanByName(String packagename) {
        List<PackageBean> packageBeanList = packageBeanDao.queryBuilder()
                .where(PackageBeanDao.Properties.Title.eq(packagename))
                .list();
        PackageBean packageBean = null;
        if (packageBeanList.size() != 0) {
            packageBean = packageBeanList.get(0);
        }
        return packageBean;
    }

    public static PackageBean hasPackageBeanById(long packageid) {
        List<PackageBean> packageBeanList = packageBeanDao.queryBuilder()
                .where(PackageBeanDao.Properties.Id.eq(packageid))
                .list();
        PackageBean packageBean = null;
        if (packageBeanList.size() != 0) {
            packageBean = packageBeanList.get(0);
        }
        return packageBean;
    }

    /**
     * A null or empty Puuid returns null without a query; otherwise, among beans that share the
     * Puuid, it returns the one with the highest Rank.
     */
    public static PackageBean hasPackageBeanByUuId(String packageuuId) {

        PackageBean packageBean = null;

        if(!TextUtils.isEmpty(packageuuId)){
            List<PackageBean> packageBeanList = packageBeanDao.queryBuilder()
                    .where(PackageBeanDao.Properties.Puuid.eq(packageuuId))
                    .orderDesc(PackageBeanDao.Properties.Rank)
                    .list();
            if (packageBeanList.size() != 0) {
                packageBean = packageBeanList.get(0);
            }
        }


        return packageBean;
    }

    /**
     * Returns the Belong of the first bean with this Puuid, or 1 when none exists. An unknown
     * Puuid is therefore grouped with the Belong == 1 packages that getDIYPackageList lists.
     */
    public static int getPackageBelong(String puuid) {

        List<PackageBean> packageBeanList = packageBeanDao.queryBuilder()
                .where(PackageBeanDao.Properties.Puuid.eq(puuid))
                .list();
        int belong = 1;
        if (packageBeanList.size() != 0) {
            belong = packageBeanList.get(0).getBelong();
        }
        return belong;
    }

    public static void insertAllPackage(List<PackageBean> packageBeanList) {

        packageBeanDao.insertInTx(packageBeanList);
    }

    public static void insertPackage(PackageBean packageBean) {

        packageBeanDao.insert(packageBean);

    }

    /**
     * Returns packages whose Belong is 1, highest Rank first.
     */
    public static List<PackageBean> getDIYPackageList() {

        List<PackageBean> packageBeanList = new ArrayList<>();
        packageBeanList = packageBeanDao.queryBuilder()
                .where(PackageBeanDao.Properties.Belong.eq(1))
                .orderDesc(PackageBeanDao.Properties.Rank)
                .list();

        return packageBeanList;
    }

    /**
     * Deletes only the first bean with this cid; any further matches stay in the table.
     */
    public static void deletePackageByCid(String cid) {

        List<PackageBean> packageBeanList = packageBeanDao.queryBuilder()
                .where(PackageBeanDao.Properties.Cid.eq(cid))
                .list();
        if (packageBeanList.size() != 0) {
            PackageBean packageBean = packageBeanList.get(0);
            packageBeanDao.delete(packageBeanList.get(0));
        }
    }

}
