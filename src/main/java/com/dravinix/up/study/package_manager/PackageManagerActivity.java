/*
 * A screen that lists every package in a RecyclerView, highest Rank first. Tapping a row opens
 * CardActivity for that package, and long-pressing opens the edit/delete popup. The list is
 * reloaded from the DAO on each onResume. PackageDialog and the popup then change packageBeanList
 * in place through notifyInsert, notifyUpdate and notifyRemove, so the adapter stays current
 * without another query. The title-bar icons close the screen, open AddCardActivity, or open a
 * create-mode PackageDialog.
 */
package com.dravinix.up.study.package_manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.add_card.AddCardActivity;
import com.dravinix.up.study.package_manager.card_moudle.CardActivity;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerActivity extends BaseActivity
{
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_iv_right_first)
    ImageView titleImageIvRightFirst;
    @BindView(R.id.title_image_iv_right_second)
    ImageView titleImageIvRightSecond;
    @BindView(R.id.package_manager_rl_search)
    RelativeLayout packageManagerRlSearch;
    @BindView(R.id.package_manager_recycler_view)
    RecyclerView packageManagerRecyclerView;
    @BindView(R.id.default_tv_view)
    TextView defaultTvView;
    private PackageAdapter packageAdapter;
    private List<PackageBean> packageBeanList = new ArrayList<>();
    private PackageBeanDao packageBeanDao = GreenDaoUtil.getPackageBeanDao();
    private PackageLongClickPopupWindow longClickPopupWindow;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only view binding happens here. Setup is done in onResume so that returning from another
        // screen reloads packages from the database.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_manager);
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        initView();
        // initRecyclerView runs both inside initView and here. Each run replaces packageBeanList
        // and packageAdapter, so the objects from the last run are the ones the notify methods
        // change.
        initRecyclerView();

    }

    private void initView()
    {
        defaultTvView.setText(R.string.do_not_have_card_package);
        // A separate inflation of the layout that is never attached to the window; the popup uses
        // it as its showAsDropDown anchor.
        rootView = LinearLayout.inflate(this, R.layout.activity_package_manager, null);
        initTitle();
        initRecyclerView();

        packageManagerRlSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(PackageManagerActivity.this, CardSearchActivity.class);
                startActivity(intent);
            }
        });
        App.moveObservable.update(5);
    }

    private void initTitle()
    {
        titleImageTvName.setText(R.string.package_manager_package);
        titleImageIvLeft.setVisibility(View.VISIBLE);
        titleImageIvRightFirst.setVisibility(View.VISIBLE);
        titleImageIvRightSecond.setVisibility(View.VISIBLE);
    }


    private void initRecyclerView()
    {
        // Assigning a new list here means the adapter built below must be created from this same
        // list object, so that the notify methods edit what is displayed.
        packageBeanList = packageBeanDao.queryBuilder().orderDesc(PackageBeanDao.Properties.Rank).list();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        packageManagerRecyclerView.setHasFixedSize(true);
        packageManagerRecyclerView.setLayoutManager(layoutManager);
        packageManagerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        packageManagerRecyclerView.setFocusable(false);

        // The placeholder text is shown when the query returns no packages.
        if (packageBeanList.size() == 0)
        {
            defaultTvView.setVisibility(View.VISIBLE);

        }
        else
        {
            defaultTvView.setVisibility(View.GONE);
        }
        packageAdapter = new PackageAdapter(R.layout.recycler_item_package, packageBeanList);
        packageManagerRecyclerView.setAdapter(packageAdapter);
        packageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                Intent intent = new Intent(PackageManagerActivity.this, CardActivity.class);
                // The row's database id is passed as a string. isDiy is true when the stored
                // belong for its puuid is 1, the same test the popup uses for its edit row.
                intent.putExtra("package_id", String.valueOf(packageBeanList.get(position).getId()));
                intent.putExtra("isDiy",PackageBeanQueryUtil.getPackageBelong(packageBeanList.get(position).getPuuid()) == 1);
                startActivity(intent);
            }
        });
        packageAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position)
            {
                // A new popup is built on each long press and kept in a field so onBackPressed can
                // close it. Returning true marks the long press as handled.
                longClickPopupWindow = new PackageLongClickPopupWindow(PackageManagerActivity.this, position, packageBeanList.get(position), R.layout.popup_package_long_click);
                longClickPopupWindow.showAsDropDown(rootView);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open popup with its animation, and only leaves the screen when no
        // popup is showing.
        if (longClickPopupWindow != null && longClickPopupWindow.isShowing())
        {
            longClickPopupWindow.dismissPopup();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Called by PackageDialog after a create. It inserts at the top and scrolls there so the new
     * package is visible.
     */
    public void notifyInsert(PackageBean packageBean)
    {
        packageBeanList.add(0,packageBean);
        packageAdapter.notifyItemInserted(0);
        packageManagerRecyclerView.scrollToPosition(0);

    }

    public void notifyUpdate(PackageBean packageBean, int mPosition)
    {
        // The position is the one captured when the popup opened, so it must still index the same
        // row.
        packageBeanList.set(mPosition,packageBean);
        packageAdapter.notifyItemChanged(mPosition);
    }

    public void notifyRemove(int mPosition)
    {
        // Rows after the removed one shift down by one position.
        packageBeanList.remove(mPosition);
        packageAdapter.notifyItemRemoved(mPosition);

    }

    @OnClick({R.id.title_image_iv_left, R.id.title_image_iv_right_first, R.id.title_image_iv_right_second})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.title_image_iv_left:
            {
                finish();
                break;
            }
            case R.id.title_image_iv_right_first:
            {
                Intent intent =new Intent(this, AddCardActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.title_image_iv_right_second:
            {
                // A null name leaves the input empty, and the create_package title selects create
                // mode. The position 0 is only read in edit mode.
                PackageDialog packageDialog = new PackageDialog(this, null, getResources().getString(R.string.create_package), 0);
                packageDialog.showDialogAndKeyboard();
                break;
            }

        }
    }
}
