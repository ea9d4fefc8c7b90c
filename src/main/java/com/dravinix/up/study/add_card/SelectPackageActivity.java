/*
 * Lists the user's own packages and lets the user pick one or create a new one, then acts on the
 * choice in one of two modes. When started with a card extra and an "activity" of add or edit, the
 * choice finishes saving that card: a new card is inserted with its memory record, or an edited
 * card is updated. The add-card screen is then finished as well. Otherwise the chosen package's
 * title is returned to the caller with result code 4. notifyInsert handles a newly created package
 * the same way a tapped row is handled.
 */
package com.dravinix.up.study.add_card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.ActivityManagerUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.package_manager.PackageAdapter;
import com.dravinix.up.study.package_manager.PackageDialog;
import com.dravinix.up.study.package_manager.modle.DefaultPackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于选择某一个包，或者创建新包
 */

public class SelectPackageActivity extends BaseActivity {

    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;
    @BindView(R.id.select_package_recycler_view)
    RecyclerView selectPackageRecyclerView;

    /**
     * Values compared against the "activity" intent extra to choose between inserting a new card
     * and updating an existing one.
     */
    public static String ADD = "add";
    public static String EDIT = "edit";

    /**
     * True only when a card extra came with activity "add" or "edit"; in that case picking a
     * package saves the card instead of returning its name.
     */
    private boolean fromConfirm;    // 是否来自确认卡片的界面
    /**
     * Starts as ADD and is changed only by initIntent.
     */
    private String selectType = ADD;    // 选择类型
    private Card intentCard;
    private boolean autoLearn;
    private boolean isChangeFrontImage;   //标记当前修改中包含正面图片的修改
    private boolean isChangeBackImage;    //标记当前修改中包含背面图片的修改
    private PackageAdapter packageAdapter;
    private List<PackageBean> packageBeanList = new ArrayList<>();
    private PackageBeanDao packageBeanDao = GreenDaoUtil.getPackageBeanDao();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_package);
        ButterKnife.bind(this);

        initIntent();
        initTitle();
        initRecyclerView();
    }

    /**
     * A card extra whose "activity" value is neither add nor edit leaves fromConfirm false, so the
     * screen only returns a package name. Add mode reads auto_learn, which defaults to true. Edit
     * mode reads the two image-change flags, which default to false.
     */
    private void initIntent() {
        // 捕获传参
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getParcelableExtra("card") != null) {
                if (intent.getStringExtra("activity").equals(ADD)) {
                    selectType = ADD;
                    intentCard = intent.getParcelableExtra("card");
                    autoLearn = intent.getBooleanExtra("auto_learn", true);
                    fromConfirm = true;
                } else if (intent.getStringExtra("activity").equals(EDIT)) {
                    selectType = EDIT;
                    intentCard = intent.getParcelableExtra("card");
                    isChangeFrontImage = intent.getBooleanExtra("change_front_image", false);
                    isChangeBackImage = intent.getBooleanExtra("change_back_image", false);
                    fromConfirm = true;
                }
            }
        }
    }

    private void initTitle() {
        titleTextTvRight.setTextColor(getResources().getColor(R.color.text_black));
        titleTextTvRight.setText(getResources().getString(R.string.title_cancel));
        titleTextTvLeft.setVisibility(View.GONE);
        titleTextTvName.setText(R.string.select_package);
    }

    /**
     * When the user has no packages, the create dialog opens at once with the first-package title.
     * The list is still built, empty, behind it.
     */
    private void initRecyclerView() {
        // 从数据库获得packageBeanList
        packageBeanList = PackageBeanQueryUtil.getDIYPackageList();

        if (packageBeanList.size() == 0) {
            createPackage(getResources().getString(R.string.create_your_first_card_package));
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        selectPackageRecyclerView.setHasFixedSize(true);    //RecyclerView自身尺寸不随内容变化
        selectPackageRecyclerView.setLayoutManager(layoutManager);
        selectPackageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        packageAdapter = new PackageAdapter(R.layout.recycler_item_package, packageBeanList);
        selectPackageRecyclerView.setAdapter(packageAdapter);
        packageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes packageBeanList, the same list the adapter was built from.
                PackageBean packageBean = packageBeanList.get(position);
                if (fromConfirm) {
                    saveCard(packageBean);
                } else {
                    returnPackageName(packageBean);
                }
            }
        });
    }

    /**
     * 选择包完成后的保存
     *
     * @param packageBean 选择的包
     */
    private void saveCard(PackageBean packageBean) {

        // The chosen package's puuid is set before the insert or update, so either path stores the
        // card under that package.
        intentCard.setPuuid(packageBean.getPuuid());

        // Add mode also saves this package's title and the auto-learn choice through SPUtil. Edit
        // mode passes true and the two image flags to updateCard.
        if (selectType.equals(ADD)) {
            // 开始在Card和CardMemory中插入数据
            CardUpdateUtil.insertCardWithCardMemory(intentCard);

            // 保存最近一次使用的包名及自动学习设置
            SPUtil.saveDefaultPackageBean(new DefaultPackageBean(packageBean.getTitle(), autoLearn));

        } else if (selectType.equals(EDIT)) {
            // 在Card中更新数据
            CardUpdateUtil.updateCard(intentCard, true, isChangeFrontImage, isChangeBackImage);
        }

        // Finishes AddCardActivity through ActivityManagerUtil in both modes, then this screen.
        ActivityManagerUtil.getInstance().finishActivity(AddCardActivity.class);
        finish();
    }

    /**
     * 向上一个Activity返回包名数据
     *
     * @param packageBean 选择的包
     */
    private void returnPackageName(PackageBean packageBean) {
        String packageName = packageBean.getTitle();
        Intent intent = new Intent();
        intent.putExtra("package_name", packageName);
        // The caller has to check for result code 4, which is not RESULT_OK, and then read the
        // "package_name" extra.
        setResult(4, intent);
        finish();
    }

    /**
     * Cancel closes without setting a result. Create opens the package dialog with the ordinary
     * title.
     */
    @OnClick({R.id.title_text_tv_right, R.id.select_package_ll_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.select_package_ll_create:
                // 创建包
                createPackage(getResources().getString(R.string.create_package));
                break;
            case R.id.title_text_tv_right:
                // 取消
                finish();
                break;
        }
    }

    /**
     * The title differs between a first package and later ones; the dialog is shown with the
     * keyboard raised.
     */
    private void createPackage(String title) {
        PackageDialog packageDialog = new PackageDialog(this, null, title, 0);
        packageDialog.showDialogAndKeyboard();
    }

    /**
     * Chooses the same branch as a row tap, using fromConfirm.
     */
    public void notifyInsert(PackageBean packageBean) {
        if (fromConfirm) {
            // 选择包完成后的保存
            saveCard(packageBean);
        } else {
            // 向上一个Activity返回包名数据
            returnPackageName(packageBean);
        }
    }
}
