/*
 * Screen for making one study card: a front and a back that each hold text, a cropped image, or
 * both, plus an optional reference link, a target package and an auto-learn toggle. Images come
 * back from the camera or gallery in onActivityResult and go through the crop screen. The cropped
 * file name then lands in imagePathFront or imagePathBack, chosen by imageSide. Confirm reads the
 * fields and checks them in isCardLegal; createCard then builds the Card, writes its two HTML
 * files and sets status and link before the card is inserted. When no package is chosen or the
 * named one is missing, the unsaved card goes to SelectPackageActivity and this activity is kept
 * through ActivityManagerUtil.
 */
package com.dravinix.up.study.add_card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.ActivityManagerUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UCropUtil;
import com.dravinix.up.common.utils.UPTextFilter;
import com.dravinix.up.common.utils.model.CreateHtmlUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.PhotoSelectPopupWindow;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.study.package_manager.modle.DefaultPackageBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.UUID;

/**
 * 制作新卡
 * 使用场景一：非包内制作新卡
 * 使用场景二：包内制作新卡
 */

public class AddCardActivity extends BaseActivity {

    private static final String TAG = "AddCardActivity";
    @BindView(R.id.add_card_ib_auto_learn)
    ImageButton addCardIbAutoLearn;
    @BindView(R.id.add_card_iv_image_front)
    ImageView addCardIvImageFront;
    @BindView(R.id.add_card_et_input_front)
    EditText addCardEtInputFront;
    @BindView(R.id.add_card_rl_link)
    RelativeLayout addCardRlLink;
    @BindView(R.id.add_card_rl_front)
    RelativeLayout addCardRlFront;
    @BindView(R.id.add_card_iv_image_back)
    ImageView addCardIvImageBack;
    @BindView(R.id.add_card_et_input_back)
    EditText addCardEtInputBack;
    @BindView(R.id.add_card_rl_back_image)
    RelativeLayout addCardRlBackImage;
    @BindView(R.id.add_card_rl_back_text)
    RelativeLayout addCardRlBackText;
    @BindView(R.id.add_card_rl_package)
    RelativeLayout addCardRlPackage;
    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;
    @BindView(R.id.add_card_sv)
    ScrollView addCardSv;
    @BindView(R.id.add_card_tv_link)
    TextView addCardTvLink;
    @BindView(R.id.add_card_iv_delete_front)
    ImageView addCardIvDeleteFront;
    @BindView(R.id.add_card_iv_delete_back)
    ImageView addCardIvDeleteBack;
    @BindView(R.id.add_card_tv_package_name)
    TextView addCardTvPackageName;
    @BindView(R.id.add_card_ll_select_package)
    LinearLayout addCardLlSelectPackage;
    @BindView(R.id.add_card_ic_link_more)
    ImageView addCardIcLinkMore;

    /**
     * Set to FRONT or BACK when a camera or gallery result arrives, and read when the crop result
     * comes back to decide which side gets the image. It keeps the last side used.
     */
    private int imageSide;//正反面

    /**
     * True when the screen opened with a non-empty package_name extra. In that case confirm leaves
     * the saved default package unchanged.
     */
    private boolean fromPackage;

    /**
     * A second, separately inflated copy of the layout. It is used only as the anchor view for the
     * photo popup's showAtLocation.
     */
    private View mRootView;

    /**
     * Image names taken from the cropped image URIs. Null or empty means that side has no image,
     * which both isCardLegal and the HTML builders check.
     */
    private String imagePathFront;
    private String imagePathBack;

    public final static int CANCEL = -1;
    /**
     * FRONT and BACK mark which card side an image belongs to. showPhotoWindow hands them to the
     * popup, and imageSide holds one of them.
     */
    public static final int  FRONT = 10;
    public static final int  BACK = 20;

    /**
     * Request codes that onActivityResult switches on; the camera and gallery codes also fix the
     * image side. They share one switch with UCrop.REQUEST_CROP, so a clashing value would break
     * it.
     */
    public static final int CAMERA_FRONT = 0;
    public static final int GALLERY_FRONT = 1;
    public static final int CAMERA_BACK = 2;
    public static final int GALLERY_BACK = 3;
    public static final int SELECT_PACKAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        ButterKnife.bind(this);
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_add_card,null);

        initView();
    }

    /**
     * The package label comes from the package_name extra when present, otherwise from the saved
     * default package. When both are empty it falls back to the select-package placeholder text.
     */
    private void initView(){
        //title初始化
        titleTextTvName.setText(getResources().getString(R.string.create_card));

        addCardIbAutoLearn.setSelected(true);

        // 初始化包
        String packageName = null;
        // 情况1：从包内进入
        Intent intent = getIntent();
        if(intent!=null && !TextUtils.isEmpty(intent.getStringExtra("package_name"))){

            fromPackage = true;

            packageName = intent.getStringExtra("package_name");
        }else{
            // 情况2：直接进入，使用默认包
            packageName = SPUtil.readDefaultPackageBean().getPackageName();
        }

        if(!TextUtils.isEmpty(packageName)){
            addCardTvPackageName.setText(packageName);
        }else{
            // The leading space is part of the placeholder. isCardLegal spots an unchosen package
            // by comparing against this exact string, so the two must change together.
            addCardTvPackageName.setText(" "+getResources().getString(R.string.select_package));
        }

        // This replaces the true set just above, so the button always starts from the saved
        // default's auto-learn flag, even when the screen opens from a package.
        addCardIbAutoLearn.setSelected(SPUtil.readDefaultPackageBean().isAutoLearn());

        // 设置编辑框限制长度
        UPTextFilter cardTextFilter = new UPTextFilter(1000);
        addCardEtInputFront.setFilters(new InputFilter[]{cardTextFilter});
        addCardEtInputBack.setFilters(new InputFilter[]{cardTextFilter});

        LoginUtil.moveLayout(addCardRlBackText, this, addCardSv);
        App.moveObservable.update(5);
    }


    /**
     * 处理拍照、图库、裁剪和选择包库的返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result except RESULT_CANCELED is handled. The crop case checks RESULT_OK on its
        // own, so a crop error leaves the current image in place.
        if(resultCode != RESULT_CANCELED){

            switch (requestCode){

                // 保存图片，进入裁切页面
                case CAMERA_FRONT:
                    // The camera wrote to a file whose name was kept in preferences. The source
                    // URI is rebuilt from the image folder plus that stored name.
                    imageSide = FRONT;
                    // 从PhotoSelectPopupWindow获取参数
                    Uri sourceUriCamera = Uri.fromFile(new File(SDCardUtil.getFilePath("image")+ SPUtil.readCameraUri()));
                    // The crop target name is a random id + timeToInt() + ".jpeg", e.g. id "t1"
                    // and time 42 give "t142.jpeg".
                    Uri targetUriCamera = SDCardUtil.getFileUri("image",
                            UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                    UCropUtil.cropPicture(sourceUriCamera, targetUriCamera, this);
                    break;

                // 保存图片，进入裁剪页面
                case GALLERY_FRONT:
                    // A gallery result carries the picked image as the Intent's data URI. Each
                    // crop gets a new random target name, so an earlier crop file is not written
                    // over.
                    imageSide = FRONT;
                    // 从图库获取相片
                    Uri sourceUriGallery = data.getData();
                    Uri targetUriGallery = SDCardUtil.getFileUri("image",
                            UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                    UCropUtil.cropPicture(sourceUriGallery, targetUriGallery, this);
                    break;

                case CAMERA_BACK:
                    // Same as the front camera case, but the image goes to the back side.
                    imageSide = BACK;
                    // 从PhotoSelectPopupWindow获取参数
                    Uri sourceUriBack = Uri.fromFile(new File(SDCardUtil.getFilePath("image")+ SPUtil.readCameraUri()));
                    Uri targetUriBack = SDCardUtil.getFileUri("image",
                            UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                    UCropUtil.cropPicture(sourceUriBack, targetUriBack, this);
                    break;
                case GALLERY_BACK:
                    // Same as the front gallery case, but the image goes to the back side.
                    imageSide = BACK;
                    // 从图库获取相片
                    Uri sourceUriGalleryBack = data.getData();
                    Uri targetUriGalleryBack = SDCardUtil.getFileUri("image",
                            UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                    UCropUtil.cropPicture(sourceUriGalleryBack, targetUriGalleryBack, this);
                    break;
                // The crop screen returns here. UCrop.getOutput gives the target URI chosen in the
                // step above, and AppTextUtil.getImagePathName reduces its string before it is
                // stored.
                case UCrop.REQUEST_CROP:
                    if (resultCode != RESULT_OK) {
                        break;
                    }
                    // imageSide still holds the value from the camera or gallery step, so it
                    // decides whether this crop fills the front or the back. That side's delete
                    // icon then becomes visible.
                    if(imageSide == FRONT){
                        Uri uri = UCrop.getOutput(data);
                        // 显示图片
                        GlideUtil.showImageByUri(addCardIvImageFront,uri);
                        // 设置路径（转成字符串）
                        imagePathFront = uri.toString();
                        imagePathFront = AppTextUtil.getImagePathName(imagePathFront);

                        addCardIvDeleteFront.setVisibility(View.VISIBLE);
                    } else if(imageSide == BACK){
                        Uri uri = UCrop.getOutput(data);
                        // 显示图片
                        GlideUtil.showImageByUri(addCardIvImageBack,uri);
                        // 设置路径（转成字符串）
                        imagePathBack = uri.toString();
                        imagePathBack = AppTextUtil.getImagePathName(imagePathBack);

                        addCardIvDeleteBack.setVisibility(View.VISIBLE);
                    }
                    break;

                // The package chosen in SelectPackageActivity. A null Intent or an empty
                // package_name leaves the label as it was.
                case SELECT_PACKAGE:
                    // 显示选择的包名
                    if(!(data == null || TextUtils.isEmpty(data.getStringExtra("package_name")))){
                        String packageName = data.getStringExtra("package_name");
                        addCardTvPackageName.setText(packageName);
                    }
                    break;
            }
        }
    }

    /**
     * 图片弹窗
     */
    private void showPhotoWindow(int photoType){

        // photoType is FRONT or BACK and is passed into the popup.
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(AddCardActivity.this,photoType);
        // When LoginUtil's heightDifference is above PHONE_BOTTPN, the keyboard is hidden before
        // the popup is shown at the bottom.
        if(LoginUtil.heightDifference > LoginUtil.PHONE_BOTTPN){
            KeyboardUtil.hideKeyboard(this);
        }
        popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     *  选择包库
     */
    private void selectPackage() {
        // 跳转到选择包库页面
        Intent intent = new Intent(AddCardActivity.this,SelectPackageActivity.class);
        // The chosen package comes back in onActivityResult under SELECT_PACKAGE.
        startActivityForResult(intent,SELECT_PACKAGE);
    }

    /**
     * Both text fields are trimmed, so input made only of spaces counts as empty. After a valid
     * save, the chosen package and auto-learn state become the new default, but only when the
     * screen did not open from a package. If the card fails the checks, this screen stays open.
     */
    private void confirm() {
        // 获取包名，卡标题，卡内容
        String packageName = addCardTvPackageName.getText().toString().trim();
        String cardTitle = addCardEtInputFront.getText().toString().trim();
        String cardContent = addCardEtInputBack.getText().toString().trim();

        if(isCardLegal(packageName,cardTitle,cardContent)){

            saveCard(packageName,cardTitle,cardContent);

            if(!fromPackage){
                SPUtil.saveDefaultPackageBean(new DefaultPackageBean(packageName,addCardIbAutoLearn.isSelected()));
            }
            finish();
        }

    }

    /**
     * Checks run in this order: each side needs text or an image; the package label must not be
     * the placeholder; a package with that name must exist. The first failed check shows a toast
     * and the method returns false. The two package failures also send the card on to
     * SelectPackageActivity. Example: front text "cat" with no back text and no back image fails
     * the first check and does not redirect.
     */
    private boolean isCardLegal(String packageName, String cardTitle, String cardContent) {

        boolean isLegal = false;

        // 验证卡信息是否合法
        if((TextUtils.isEmpty(cardTitle) && TextUtils.isEmpty(imagePathFront) ) ||
                ((TextUtils.isEmpty(cardContent) && TextUtils.isEmpty(imagePathBack)))){
            ToastUtil.show(R.string.card_not_complete);

        }else if((" "+getResources().getString(R.string.select_package)).equals(packageName)){
            ToastUtil.show(R.string.no_select_package);

            toSelectActivityWithData(packageName,cardTitle,cardContent);

        }else if(PackageBeanQueryUtil.hasPackageBeanByName(packageName)==null){
            ToastUtil.show(R.string.package_not_exist);

            toSelectActivityWithData(packageName,cardTitle,cardContent);

        }else{
            isLegal = true;
        }

        return isLegal;
    }

    /**
     * Builds the card without inserting it and sends it, with the auto-learn flag, to
     * SelectPackageActivity in ADD mode as a Parcelable extra. createCard has already written the
     * card's HTML files by this point. This activity is pushed onto ActivityManagerUtil's stack
     * rather than finished.
     */
    private void toSelectActivityWithData(String packageName, String cardTitle, String cardContent) {
        // 创建卡，将卡数据和autoLearn传递过去，然后将AddCardActivity保存住。

        Card card = createCard( packageName,  cardTitle,  cardContent);

        // 没有选择包库或包库不存在时，跳转到SelectPackageActivity并传递卡数据
        Intent intent = new Intent(AddCardActivity.this,SelectPackageActivity.class);
        intent.putExtra("activity",SelectPackageActivity.ADD);
        intent.putExtra("card",(Parcelable) card);
        intent.putExtra("auto_learn",addCardIbAutoLearn.isSelected());
        startActivity(intent);
        ActivityManagerUtil.getInstance().pushActivity(this);
    }

    private void saveCard(String packageName, String cardTitle, String cardContent) {

        // createCard builds the card and writes its HTML files;
        // CardUpdateUtil.insertCardWithCardMemory then stores the card.
        Card card = createCard(packageName,cardTitle,cardContent);
        // 保存卡,刷新卡数据
        CardUpdateUtil.insertCardWithCardMemory(card);
    }

    /**
     * The card id is the string form of TimeUtil.timeToInt(). The HTML names derive from it: id 42
     * gives 42_front and 42_back. rank and created_at each take their own timeToInt() call. puuid
     * is set only when a package with that name exists. The HTML files are written before status
     * and link are set, so they hold only text and image.
     */
    private Card createCard(String packageName, String cardTitle, String cardContent) {

        // 初始化卡数据
        Card card = new Card();
        card.setCuuid(String.valueOf(TimeUtil.timeToInt()));
        PackageBean packageBean = PackageBeanQueryUtil.hasPackageBeanByName(packageName);
        if(packageBean != null){
            card.setPuuid(packageBean.getPuuid());
        }

        card.setTitle(cardTitle);
        card.setContent(cardContent);

        // 两张相片路径
        card.setImage(imagePathFront);
        card.setBack_image(imagePathBack);

        card.setRank(TimeUtil.timeToInt());
        card.setCreated_at(TimeUtil.timeToInt());

        // 创建HTML文件
        card.setFront_html(card.getCuuid()+"_front");
        saveCardHtmlFront(card,cardTitle);
        card.setBack_html(card.getCuuid()+"_back");
        saveCardHtmlBack(card,cardContent);

        // autoLearn状态改变
        saveCardStatus(card);

        // 保存Refer
        saveRefer(card);

        return card;
    }

    /**
     * Picks the HTML layout code from what the side holds: 3 for text and image, 1 for text only,
     * 2 for image only. With neither, an empty string is written. The file is named like
     * front_html, so the card field and the file match.
     */
    private void saveCardHtmlFront(Card card,String cardTitle) {
        String html = "";

        // 判断HTML类型
        if(!TextUtils.isEmpty(cardTitle)&&!TextUtils.isEmpty(imagePathFront)){
            html = CreateHtmlUtil.createHtml(cardTitle,imagePathFront,3);
        }else if(!TextUtils.isEmpty(cardTitle)){
            html = CreateHtmlUtil.createHtml(cardTitle,null,1);
        }else if(!TextUtils.isEmpty(imagePathFront)){
            html = CreateHtmlUtil.createHtml(null,imagePathFront,2);
        }

        // 生成HTML文件
        FileUtil.saveStringToSD("html",card.getCuuid()+"_front",html);
    }

    /**
     * Same choice as the front, using the back text and back image; the file is named cuuid_back.
     */
    private void saveCardHtmlBack(Card card,String cardContent) {
        String html = "";

        // 判断HTML类型
        if(!TextUtils.isEmpty(cardContent)&&!TextUtils.isEmpty(imagePathBack)){
            html = CreateHtmlUtil.createHtml(cardContent,imagePathBack,3);
        }else if(!TextUtils.isEmpty(cardContent)){
            html = CreateHtmlUtil.createHtml(cardContent,null,1);
        }else if(!TextUtils.isEmpty(imagePathBack)){
            html = CreateHtmlUtil.createHtml(null,imagePathBack,2);
        }

        // 生成HTML文件
        FileUtil.saveStringToSD("html",card.getCuuid()+"_back",html);
    }

    /**
     * With auto-learn on, the card starts as CARD_LEARNING with finish_at set to the current
     * timeToInt() and finish_period 0. With it off, these fields keep the Card's defaults.
     */
    private void saveCardStatus(Card card) {
        if(addCardIbAutoLearn.isSelected()){
            card.setStatus(GreenDaoConstant.CARD_LEARNING);
            card.setFinish_at(TimeUtil.timeToInt());
            card.setFinish_period(0);
        }
    }

    private void saveRefer(Card card) {

        String referUrl = addCardTvLink.getText().toString();
        if(!TextUtils.isEmpty(referUrl)){
            card.setRefer_url("http://"+addCardTvLink.getText().toString());
        }
    }


    private void showReferDialog(){

        // The dialog opens with the current link text. showReferText is the public way to write a
        // new link back into the label.
        ReferDialog referDialog = new ReferDialog(AddCardActivity.this,addCardTvLink.getText().toString());
        referDialog.showDialogAndKeyboard();
    }

    public void showReferText(String refer){
        addCardTvLink.setText(refer);
    }

    /**
     * 绑定响应view事件按钮
     */
    @OnClick({R.id.title_text_tv_left,R.id.add_card_iv_delete_front,R.id.title_text_tv_right
        ,R.id.add_card_iv_image_front,R.id.add_card_rl_link,R.id.add_card_iv_image_back,R.id.add_card_iv_delete_back
    ,R.id.add_card_ll_select_package,R.id.add_card_ib_auto_learn})
    public void onViewClicked(View view) {

        // One ButterKnife click handler covers every listed view. The left title text closes the
        // screen without saving; the right one runs confirm.
        switch (view.getId()) {
            case R.id.title_text_tv_left:
                finish();
                break;

            case R.id.title_text_tv_right:
                confirm();
                break;
            case R.id.add_card_ib_auto_learn:
                // Flips the selected state, which saveCardStatus reads when the card is built, and
                // shows a toast naming the new state.
                if(addCardIbAutoLearn.isSelected()){
                    addCardIbAutoLearn.setSelected(false);
                    ToastUtil.show(RescousUtil.getRescousString(R.string.add_learn_cardview_cancle));
                }else{
                    addCardIbAutoLearn.setSelected(true);
                    ToastUtil.show(RescousUtil.getRescousString(R.string.add_learn_cardview));
                }
                break;
            case R.id.add_card_iv_delete_front:
                // Clearing the path makes the front count as having no image for isCardLegal and
                // the HTML builders, and the add-image placeholder is shown again.
                imagePathFront = null;
                addCardIvDeleteFront.setVisibility(View.GONE);
                GlideUtil.showImageByDrawable(addCardIvImageFront, R.drawable.ic_add_image);
                break;
            case R.id.add_card_iv_delete_back:
                // Same as the front delete, for the back image.
                imagePathBack = null;
                addCardIvDeleteBack.setVisibility(View.GONE);
                GlideUtil.showImageByDrawable(addCardIvImageBack, R.drawable.ic_add_image);
                break;
            case R.id.add_card_iv_image_front:
                // 图片弹窗，并获取参数
                showPhotoWindow(FRONT);
                break;
            case R.id.add_card_iv_image_back:

                // 图片弹窗，并获取参数
                showPhotoWindow(BACK);
                break;
            case R.id.add_card_rl_link:
                showReferDialog();
                break;
            case R.id.add_card_ll_select_package:
                selectPackage();
                break;
        }
    }

}
