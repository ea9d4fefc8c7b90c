/*
 * Edits an existing card: it loads the card named by the intent, fills in the package, texts,
 * images and reference link, and writes the changes back on confirm. Images come from the camera
 * or gallery and go through a uCrop step. The side being cropped is held in a field between the
 * two result callbacks. confirm checks the input with isCardLegal, and when the package is missing
 * the card is handed to SelectPackageActivity instead of being saved. updateCard changes the
 * loaded Card in place and writes one HTML file for each side.
 */
package com.dravinix.up.study.package_manager.card_moudle;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.ActivityManagerUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UCropUtil;
import com.dravinix.up.common.utils.UPTextFilter;
import com.dravinix.up.common.utils.model.CreateHtmlUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.PhotoSelectPopupWindow;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.add_card.ReferDialog;
import com.dravinix.up.study.add_card.SelectPackageActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.UUID;

public class EditCardActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. Four of them tell onActivityResult which side and
     * which source an image came from.
     */
    private static final int REQUEST_CAMERA_FRONT = 0;
    private static final int REQUEST_PHOTO_FRONT = 1;
    private static final int REQUEST_CAMERA_BACK = 2;
    private static final int REQUEST_PHOTO_BACK = 3;
    private static final int REQUEST_SELECT_PACKAGE = 4;

    // card sides, also passed to the photo popup as its select type
    private static final int FRONT = 10;
    private static final int BACK = 20;

    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;
    @BindView(R.id.add_card_tv_package_name)
    TextView addCardTvPackageName;
    @BindView(R.id.add_card_ll_select_package)
    LinearLayout addCardLlSelectPackage;
    @BindView(R.id.add_card_et_input_front)
    EditText addCardEtInputFront;
    @BindView(R.id.add_card_iv_image_front)
    ImageView addCardIvImageFront;
    @BindView(R.id.add_card_et_input_back)
    EditText addCardEtInputBack;
    @BindView(R.id.add_card_iv_image_back)
    ImageView addCardIvImageBack;
    @BindView(R.id.add_card_tv_link)
    TextView addCardTvLink;
    @BindView(R.id.add_card_ib_auto_learn)
    ImageButton addCardIbAutoLearn;
    @BindView(R.id.add_card_rl_link)
    RelativeLayout addCardRlLink;
    @BindView(R.id.add_card_iv_delete_front)
    ImageView addCardIvDeleteFront;
    @BindView(R.id.add_card_iv_delete_back)
    ImageView addCardIvDeleteBack;

    private Card editCard;
    private String imagePathFront;
    private String imagePathBack;
    /**
     * Holds FRONT or BACK from the moment a crop starts, because the crop result comes in a later
     * onActivityResult call that does not say which side it belongs to.
     */
    private int imageSide;

    private View mRootView;
    private int position;

    /**
     * Set once a new image for that side is sent to cropping. They are passed on to CardUpdateUtil
     * and SelectPackageActivity.
     */
    private boolean isChangeFrontImage;
    private boolean isChangeBackImage;

    /**
     * True only when opened from ReviewMorePopupWindow. In that case confirm sets a result
     * carrying the position and card id.
     */
    private boolean isResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        ButterKnife.bind(this);
        // A second copy of the layout, used only as the anchor view for the photo popup.
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_add_card,null);

        // initIntent must run first, since initData reads editCard. Without a "from" extra,
        // editCard stays null and the fields are left empty.
        initIntent();
        if (editCard != null) {
            initData();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        // All extras arrive as strings. A "from" value other than the two known ones still loads
        // the card and leaves isResult false.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("from"))) {
            String from = intent.getStringExtra("from");
            if (from.equals("ReviewMorePopupWindow")){
                // Integer.valueOf throws NumberFormatException if the position extra is missing or
                // not a number. The same holds for Long.valueOf on "id".
                position = Integer.valueOf(intent.getStringExtra("position"));
                isResult = true;
            }else  if (from.equals("CardLongClickPopupWindow")){
                isResult = false;
            }
            long id = Long.valueOf(intent.getStringExtra("id"));
            editCard = CardQueryUtil.getCardById(id);
        }
    }

    private void initData() {
        titleTextTvName.setText(getResources().getString(R.string.edit_card));
        addCardIbAutoLearn.setVisibility(View.GONE);

        // The package is looked up by the card's puuid, and its title goes into the label that
        // confirm later reads back as the package name.
        PackageBean packageBean = PackageBeanQueryUtil.hasPackageBeanByUuId(editCard.getPuuid());
        if (packageBean != null && !TextUtils.isEmpty(packageBean.getTitle())) {
            addCardTvPackageName.setText(packageBean.getTitle());
        }
        if (!TextUtils.isEmpty(editCard.getTitle())) {
            addCardEtInputFront.setText(editCard.getTitle());
        }
        if (!TextUtils.isEmpty(editCard.getContent())) {
            addCardEtInputBack.setText(editCard.getContent());
        }

        // One filter instance, built with the value 1000, is shared by both text fields.
        UPTextFilter cardTextFilter = new UPTextFilter(1000);
        addCardEtInputFront.setFilters(new InputFilter[]{cardTextFilter});
        addCardEtInputBack.setFilters(new InputFilter[]{cardTextFilter});

        // The stored image names are copied into the path fields. Saving without touching an image
        // writes the same name back, and the delete buttons show only for sides that have an
        // image.
        if (!TextUtils.isEmpty(editCard.getImage())) {
            imagePathFront = editCard.getImage();
            GlideUtil.showImageByName(addCardIvImageFront, editCard.getImage());
            addCardIvDeleteFront.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(editCard.getBack_image())) {
            imagePathBack = editCard.getBack_image();
            GlideUtil.showImageByName(addCardIvImageBack, editCard.getBack_image());
            addCardIvDeleteBack.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(editCard.getRefer_url())) {
            String showRefer = AppTextUtil.getStringNoPrefix(editCard.getRefer_url());
            addCardTvLink.setText(showRefer);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled camera, gallery, crop or package pick is
        // ignored before data is read.
        if (resultCode == 0) {
            return;
        }
        Uri image;
        String nickname;
        Uri sourceUri;
        Uri targetUri;

        switch (requestCode) {
            case REQUEST_CAMERA_FRONT:
                imageSide = FRONT;
                // The camera wrote to a file whose name was stored in SPUtil. The crop output gets
                // a new name made from a random id and the time.
                sourceUri = Uri.fromFile(new File(SDCardUtil.getFilePath("image") + SPUtil.readCameraUri()));
                nickname = UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg";
                targetUri = SDCardUtil.getFileUri("image", nickname);
                UCropUtil.cropPicture(sourceUri, targetUri, this);
                isChangeFrontImage = true;
                break;
            case REQUEST_PHOTO_FRONT:
                imageSide = FRONT;
                // For gallery picks the source is the content Uri in the returned intent. The crop
                // writes to a new file under the "image" folder.
                sourceUri = data.getData();
                nickname = UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg";
                targetUri = SDCardUtil.getFileUri("image", nickname);
                UCropUtil.cropPicture(sourceUri, targetUri, this);
                isChangeFrontImage = true;
                break;
            case REQUEST_CAMERA_BACK:
                imageSide = BACK;
                sourceUri = Uri.fromFile(new File(SDCardUtil.getFilePath("image") + SPUtil.readCameraUri()));
                nickname = UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg";
                targetUri = SDCardUtil.getFileUri("image", nickname);
                UCropUtil.cropPicture(sourceUri, targetUri, this);
                isChangeBackImage = true;
                break;
            case REQUEST_PHOTO_BACK:
                imageSide = BACK;
                sourceUri = data.getData();
                nickname = UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg";
                targetUri = SDCardUtil.getFileUri("image", nickname);
                UCropUtil.cropPicture(sourceUri, targetUri, this);
                isChangeBackImage = true;
                break;
            // The crop result lands here for both sides. imageSide, set when the crop was
            // launched, decides which view and path are updated.
            case UCrop.REQUEST_CROP:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (imageSide == FRONT) {
                    image = UCrop.getOutput(data);
                    GlideUtil.showImageByUri(addCardIvImageFront, image);
                    imagePathFront = image.toString();
                    // Only the image's name is kept from the output Uri string, which matches the
                    // form of the names loaded from the card in initData.
                    imagePathFront = AppTextUtil.getImagePathName(imagePathFront);
                    addCardIvDeleteFront.setVisibility(View.VISIBLE);
                } else if (imageSide == BACK) {
                    image = UCrop.getOutput(data);
                    GlideUtil.showImageByUri(addCardIvImageBack, image);
                    imagePathBack = image.toString();
                    imagePathBack = AppTextUtil.getImagePathName(imagePathBack);
                    addCardIvDeleteBack.setVisibility(View.VISIBLE);
                }
                break;
            // SelectPackageActivity returns the chosen package's name. It goes into the label and
            // is resolved to a puuid only when the card is saved.
            case REQUEST_SELECT_PACKAGE:
//                从选择卡包activity返回时
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("package_name"))) {
                    String packageName = data.getStringExtra("package_name");
                    addCardTvPackageName.setText(packageName);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.add_card_iv_image_front, R.id.add_card_iv_image_back, R.id.add_card_rl_link
            , R.id.title_text_tv_left, R.id.title_text_tv_right, R.id.add_card_ll_select_package, R.id.add_card_iv_delete_front, R.id.add_card_iv_delete_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_card_iv_image_front:
                showPhotoWindow(FRONT);
                break;
            case R.id.add_card_iv_image_back:
                showPhotoWindow(BACK);
                break;
            case R.id.add_card_iv_delete_front:
                // A null path makes isCardLegal need text for this side, and the saved card gets a
                // null image.
                imagePathFront = null;
                addCardIvDeleteFront.setVisibility(View.GONE);
                GlideUtil.showImageByDrawable(addCardIvImageFront, R.drawable.ic_add_image);
                break;
            case R.id.add_card_iv_delete_back:
                imagePathBack = null;
                addCardIvDeleteBack.setVisibility(View.GONE);
                GlideUtil.showImageByDrawable(addCardIvImageBack, R.drawable.ic_add_image);
                break;
            case R.id.add_card_rl_link:
                showReferDialog();
                break;
            case R.id.title_text_tv_left:
                finish();
                break;
            case R.id.title_text_tv_right:
                confirm();
                break;
            case R.id.add_card_ll_select_package:
                selectPackage();
                break;
            default:
                break;
        }
    }

    /**
     * The texts are trimmed before checking, so a field of spaces counts as empty.
     */
    private void confirm() {

        String packageName = addCardTvPackageName.getText().toString().trim();
        String cardTitle = addCardEtInputFront.getText().toString().trim();
        String cardContent = addCardEtInputBack.getText().toString().trim();

        if (isCardLegal(packageName, cardTitle, cardContent)) {

            saveCard(packageName, cardTitle, cardContent);

            // position and id go back as strings, in the same form initIntent reads them.
            if (isResult){
                Intent intent = new Intent();
                intent.putExtra("position",String.valueOf(position));
                intent.putExtra("id",String.valueOf(editCard.getId()));
                setResult(RESULT_CANCELED, intent);
            }

            finish();
        }
    }

    private boolean isCardLegal(String packageName, String cardTitle, String cardContent) {
        // && binds tighter than ||, so this fails when the front has neither text nor image, or
        // the back has neither. For example, front text "Q" with an empty back and no back image
        // fails.
        if (TextUtils.isEmpty(cardTitle) && TextUtils.isEmpty(imagePathFront) || TextUtils.isEmpty(cardContent) && TextUtils.isEmpty(imagePathBack)) {
            ToastUtil.show(R.string.card_not_complete);
            return false;
        } else if ((" " + getResources().getString(R.string.select_package)).trim().equals(packageName)) {
            ToastUtil.show(R.string.no_select_package);
            toSelectActivityWithData(packageName, cardTitle, cardContent);
            return false;
        } else if (PackageBeanQueryUtil.hasPackageBeanByName(packageName) == null) {
            ToastUtil.show(R.string.package_not_exist);
            toSelectActivityWithData(packageName, cardTitle, cardContent);
            return false;
        }
        return true;
    }

    /**
     * updateCard runs here too, so the loaded Card is changed and its HTML files are written
     * before any package is chosen. The activity is then registered with ActivityManagerUtil.
     */
    private void toSelectActivityWithData(String packageName, String cardTitle, String cardContent) {
        Card card = updateCard(packageName, cardTitle, cardContent);
        Intent intent = new Intent(this, SelectPackageActivity.class);
        intent.putExtra("activity", SelectPackageActivity.EDIT);
        intent.putExtra("card", (Parcelable) card);
        intent.putExtra("change_front_image",isChangeFrontImage);
        intent.putExtra("change_back_image",isChangeBackImage);
        startActivity(intent);
        ActivityManagerUtil.getInstance().pushActivity(this);
    }

    private void saveCard(String packageName, String cardTitle, String cardContent) {
        // Read before updateCard, which may overwrite the puuid when the label names another
        // package.
        String oldPuuid = editCard.getPuuid();
        Card card = updateCard(packageName, cardTitle, cardContent);
        // The second argument is true only when the save moved the card to a different package
        // uuid.
        if (!TextUtils.equals(oldPuuid, card.getPuuid())){
            CardUpdateUtil.updateCard(card, true,isChangeFrontImage,isChangeBackImage);
        } else {
            CardUpdateUtil.updateCard(card, false,isChangeFrontImage,isChangeBackImage);
        }
    }

    /**
     * Changes the loaded Card object itself and returns it. If the name matches no package, the
     * old puuid is kept.
     */
    private Card updateCard(String packageName, String cardTitle, String cardContent) {
        PackageBean packageBean =  PackageBeanQueryUtil.hasPackageBeanByName(packageName);
        if (packageBean != null) {
            editCard.setPuuid(packageBean.getPuuid());
        }
        editCard.setTitle(cardTitle);
        editCard.setContent(cardContent);
        editCard.setImage(imagePathFront);
        editCard.setBack_image(imagePathBack);
        // Rank and update time both get the current value of TimeUtil.timeToInt().
        editCard.setRank(TimeUtil.timeToInt());
        editCard.setUpdated_at(TimeUtil.timeToInt());

        //生成本地html
        saveCardHtml(editCard, cardTitle, imagePathFront, "_front");
        saveCardHtml(editCard, cardContent, imagePathBack, "_back");

        //保存 refer
        saveRefer(editCard);
        return editCard;
    }

    /**
     * Picks the HTML form from what is present: text and image give type 3, text only 1, image
     * only 2. With neither, an empty string is written. The file name is the card's cuuid plus the
     * side suffix, such as "<cuuid>_front".
     */
    private void saveCardHtml(Card card, String content, String imagePath, String side) {
        String html = "";
        // html type: 3 = text and image, 1 = text only, 2 = image only
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(imagePath)) {
            html = CreateHtmlUtil.createHtml(content, imagePath, 3);
        } else if (!TextUtils.isEmpty(content)) {
            html = CreateHtmlUtil.createHtml(content, null, 1);
        } else if (!TextUtils.isEmpty(imagePath)) {
            html = CreateHtmlUtil.createHtml(null, imagePath, 2);
        }
        FileUtil.updateStringToSD(card.getCuuid() + side, html);
    }

    private void saveRefer(Card card){
        String referUrl = addCardTvLink.getText().toString();
        if (!TextUtils.isEmpty(referUrl) && (TextUtils.isEmpty(card.getRefer_url())
                || !referUrl.equals(AppTextUtil.getStringNoPrefix(card.getRefer_url())))) {
            card.setRefer_url("http://" + addCardTvLink.getText().toString());
        }
    }

    /**
     * 选择卡包
     */
    private void selectPackage() {
        // The answer comes back in onActivityResult under REQUEST_SELECT_PACKAGE.
        Intent intent = new Intent(this, SelectPackageActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_PACKAGE);
    }

    /**
     * 弹出到对话框直接补充refer
     */
    private void showReferDialog() {
        // The dialog starts with the current label text. The edited text comes back through
        // showReferText.
        ReferDialog referDialog = new ReferDialog(this,addCardTvLink.getText().toString());
        referDialog.showDialogAndKeyboard();
    }

    public void showReferText(String refer) {
        // saveRefer reads this label when the card is saved.
        addCardTvLink.setText(refer);
    }

    /**
     * 弹出添加图片对话框
     */
    private void showPhotoWindow(int selectType) {
        // selectType is FRONT or BACK. The popup is shown at the bottom of the screen, anchored on
        // mRootView.
        PhotoSelectPopupWindow photoSelectPopupWindow = new PhotoSelectPopupWindow(this, selectType);
        photoSelectPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }
}
