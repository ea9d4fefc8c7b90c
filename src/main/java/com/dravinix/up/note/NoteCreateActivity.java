/*
 * Screen for writing a new note for one section, with a title, a body and a private toggle, that
 * can publish the note to the server or keep it locally as a draft. Each button tap reads both
 * text fields into noteTitle and noteContent, and the checks and createNote then work from those
 * fields and fill the shared note object. Publishing sends the note over the network and, if that
 * fails, saves it as a draft instead. Leaving with text typed, by cancel or back, asks whether to
 * keep a draft; when both fields are empty the screen just closes.
 */
package com.dravinix.up.note;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.NoteQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UPTextFilter;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.greendao.entity.Section;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;

public class NoteCreateActivity extends BaseActivity {

    /**
     * Intent key for the id of the section the note belongs to; the id is also written into the
     * note and used to look up section names when a draft is saved.
     */
    public static final String INTENT_SECTION_ID = "section_id";


    //对话框
    private BaseDefaultDialog draftDialog;
    //章节id
    private String section_id;
    /**
     * Looked up from section_id only when a draft is saved, so its title and course title can be
     * copied into the note.
     */
    private Section section;

    //带上数据去存储草稿
    private String noteTitle;
    private String noteContent;
    /**
     * Set by createNote: 1 when the private toggle is selected and 0 otherwise.
     */
    private int notePrivacy;
    /**
     * Created lazily on the first button tap or back press and reused afterwards, so repeated taps
     * update the same object.
     */
    private Note note;
    @BindView(R.id.note_create_title_tv_name)
    TextView noteCreateTitleTvName;
    @BindView(R.id.note_create_title_tv_cancel)
    TextView noteCreateTitleTvCancel;
    @BindView(R.id.note_create_title_tv_release)
    TextView noteCreateTitleTvRelease;
    @BindView(R.id.note_create_title_tv_draft)
    TextView noteCreateTitleTvDraft;
    @BindView(R.id.note_create_iv_arrow)
    ImageView noteCreateIvArrow;
    @BindView(R.id.note_create_tv_private)
    TextView noteCreateTvPrivate;
    @BindView(R.id.note_create_iv_album)
    ImageView noteCreateIvAlbum;
    @BindView(R.id.note_create_et_title)
    EditText noteCreateEtTitle;
    @BindView(R.id.note_create_et_content)
    EditText noteCreateEtContent;
    @BindView(R.id.note_create_rl_main)
    RelativeLayout noteCreateRlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_create);
        ButterKnife.bind(this);

        // initView sets the default title before initIntent runs, so a "TitleName" extra can
        // replace it.
        initView();
        initIntent();
        editViewListener();
        keyboardListener();

    }

    //初始化传递过来的 数据
    private void initIntent() {
        Intent intent = getIntent();
        // section_id stays null when the extra is missing or empty.
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_SECTION_ID))) {
                section_id = intent.getStringExtra(INTENT_SECTION_ID);
            }
            if (intent.getStringExtra("TitleName") != null) {
                noteCreateTitleTvName.setText(intent.getStringExtra("TitleName"));
            }
        }

    }

    private void initView() {
        //初始化 创建笔记页面
        initCreateNote();
        noteCreateTitleTvName.setText(R.string.note_create);
        //隐藏相册按钮
        noteCreateIvAlbum.setVisibility(View.GONE);
        //自动获取焦点，弹出键盘
        KeyboardUtil.showKeyboard(this);
    }


    private void initCreateNote() {
        noteCreateTitleTvName.setText(R.string.note_create);
        //为 selected 设置true的样式
        noteCreateTvPrivate.setSelected(true);
    }

    //对两个 EditText 的监听
    private void editViewListener() {
        // UPTextFilter caps the title with a limit of 100 and the body with a limit of 9999; how
        // characters are counted is up to that filter.
        UPTextFilter titleTextFilter = new UPTextFilter(100, true);
        noteCreateEtTitle.setFilters(new InputFilter[]{titleTextFilter});
        UPTextFilter contentTextFilter = new UPTextFilter(9999, true);
        noteCreateEtContent.setFilters(new InputFilter[]{contentTextFilter});
    }

    //对键盘的监听
    private void keyboardListener() {
        //键盘的监听
        noteCreateRlMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The visible display frame shrinks when the soft keyboard covers the
                        // window.
                        Rect r = new Rect();
                        noteCreateRlMain.getWindowVisibleDisplayFrame(r);
                        int screenHeight = noteCreateRlMain.getRootView().getHeight();
                        // A gap of more than 200 pixels between the root view's height and the
                        // bottom of the visible frame is treated as the keyboard being shown; for
                        // example, a root of 1920 with a frame bottom of 1100 gives 820, so the
                        // arrow is shown.
                        if (screenHeight - r.bottom > 200) {
                            // 说明这个时候键盘弹了出来,
                            //且这个时候，顺势把挡住的 ImageView 显示出来
                            noteCreateIvArrow.setVisibility(View.VISIBLE);
                            // The arrow is turned to rotation 0 while the keyboard is shown and to
                            // 180 when it closes.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(noteCreateIvArrow, "rotation", 0F);
                            animator.start();

                        } else {
                            //此时键盘关闭
                            ObjectAnimator animator = ObjectAnimator.ofFloat(noteCreateIvArrow, "rotation", 180F);
                            animator.start();
                            //且这个时候，顺势把ImageView隐藏
                            noteCreateIvArrow.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }


    //点击事件
    @OnClick({R.id.note_create_title_tv_cancel, R.id.note_create_title_tv_release, R.id.note_create_title_tv_draft, R.id.note_create_iv_arrow, R.id.note_create_tv_private})
    public void onViewClicked(View view) {
        //note 的创建和赋值
        if (note == null)
            note = new Note();
        // Both fields are read on every tap, including the arrow and privacy taps, so the draft
        // and publish checks always see the current text.
        noteTitle = noteCreateEtTitle.getText().toString();
        noteContent = noteCreateEtContent.getText().toString();


        switch (view.getId()) {
            //关闭按钮
            case R.id.note_create_title_tv_cancel:
                // Cancel asks whether to keep a draft when any text is typed; when both fields are
                // empty it closes without asking.
                if (canSaveDraft()) {
                    //提醒 对话框
                    showDraftDialog();
                } else {
                    finish();
                }

                break;
            //发布按钮
            case R.id.note_create_title_tv_release:
                // canSaveNote shows its own toast when it refuses, so nothing else is shown here.
                if (canSaveNote()) {
                    //合理则 note 设置值
                    createNote();

                    saveNote();

                }
                break;
            //存草稿按钮
            case R.id.note_create_title_tv_draft:

                // Unlike cancel, the draft button with both fields empty keeps the screen open and
                // shows a hint.
                if (canSaveDraft()) {
                    //合理则 note 设置值
                    createNote();
                    //存草稿
                    saveDraft();

                } else {
                    ToastUtil.show(R.string.note_create_tip_all_null);
                }
                break;

            //隐藏键盘
            case R.id.note_create_iv_arrow:
                // Hides the keyboard only if it is showing; the layout listener then hides this
                // arrow once the visible frame grows back.
                if (KeyboardUtil.isKeyboardShown(this))
                    KeyboardUtil.hideKeyboard(this);

                break;
            // Flips the selected state, which starts as selected from initCreateNote; createNote
            // reads it later to set privacy.
            case R.id.note_create_tv_private:
                //切换私有按钮
                if (noteCreateTvPrivate.isSelected()) {
                    noteCreateTvPrivate.setSelected(false);
                } else {
                    noteCreateTvPrivate.setSelected(true);
                }

                break;

            default:
                break;
        }
    }


    //判断是否可发布
    private boolean canSaveNote() {
        // The title is checked first, so when both fields are empty only the missing-title toast
        // appears.
        boolean canSave = false;
        if (TextUtils.isEmpty(noteTitle)) {
            canSave = false;
            ToastUtil.show(R.string.note_create_tip_title_null);
        } else if (TextUtils.isEmpty(noteContent)) {
            canSave = false;
            ToastUtil.show(R.string.note_create_tip_content_null);
        } else {
            canSave = true;
        }
        return canSave;
    }

    //给 note 对象赋值
    private void createNote() {


        //若正选择 选择按钮，则 note 中表示为 1
        if (noteCreateTvPrivate.isSelected()) {
            notePrivacy = 1;
        } else {
            notePrivacy = 0;
        }

        //每个字段对应的 赋值
        note.setTitle(noteTitle);
        note.setContent(noteContent);
        // section_id may be null if the intent carried no section id.
        note.setSnid(section_id);
        note.setPrivacy(notePrivacy);

        // Create time is set again on each call, so the note keeps the time of the latest save
        // attempt; the draft list shows it when the update time is zero.
        note.setCreate_at(TimeUtil.timeToInt());
    }

    //存储到服务器
    private void saveNote() {

        // Sends the user token and a request body built from note; bindUntilEvent(DESTROY)
        // disposes the subscription when the activity is destroyed, so the callbacks do not run
        // after that.
        RetrofitFactory.getRetrofitService().noteCreate(UserQueryUtil.getUserToken(),
                NoteCreateJson.getNoteRequestBody(note))
                //生命周期管理，直到页面销毁
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // On success the screen closes, the success toast is shown and the
                        // response text is logged.
                        finish();
                        ToastUtil.show(R.string.note_create_tip_success);
                        Log.i("onHandleSuccess: ", response);

                    }

                    // On failure the note is saved as a local draft instead, which also opens the
                    // note list, and the toast says that a draft was made automatically.
                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        //存到草稿,且设置提示
                        saveDraft();
                        finish();
                        ToastUtil.show(R.string.note_create_tip_faill_auto_draft);
                    }
                });

    }

    //判断是否可以存储草稿,false,表示输入框为空,不存草稿,true,存草稿
    private boolean canSaveDraft() {
        // Returns false only when both the title and the content are empty, so a draft needs at
        // least one of them.
        boolean canSave = false;
        if (TextUtils.isEmpty(noteTitle) && TextUtils.isEmpty(noteContent)) {
            canSave = false;
        } else {
            canSave = true;
        }
        return canSave;
    }

    //点击x提示保存草稿的对话框
    private void showDraftDialog() {

        //设置监听
        View.OnClickListener yesClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The yes path builds the note from the current fields and saves it as a draft;
                // saveDraft then closes this screen.
                if (draftDialog != null) {
                    draftDialog.dimissDoalog();
                }

                //创建note和存入数据库
                createNote();
                saveDraft();
            }
        };
        // The no path discards the input and closes the screen without saving.
        View.OnClickListener noClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (draftDialog != null) {
                    draftDialog.dimissDoalog();
                }
                finish();

            }
        };
        //通过 BaseDefaultDlalog 来配置各种默认和需要的数字
        draftDialog = new BaseDefaultDialog(this, noClickListener, yesClickListener,
                new int[]{R.string.note_create_dialog_title, R.string.note_create_dialog_content, R.string.dialog_card_finish_no,
                        R.string.dialog_card_finish_yes});

        // The dialog gets the no listener first, then the yes listener, and four strings for its
        // title, message and two button labels.
        draftDialog.showDialog();
    }

    //存草稿方法
    private void saveDraft() {
        //获取section_name
        section = SectionQueryUtil.getSection(section_id);
        // Copies the section's title and course title into the note so the draft list can show
        // them; the section is looked up from section_id.
        note.setSection_name(section.getTitle());

        //获取course_name
        note.setCourse_name(section.getCourse_title());


        //存入数据库操作
        NoteQueryUtil.insertNote(note);

        ToastUtil.show(R.string.note_create_tip_draft);
        finish();
        // After the insert, this screen closes and the note list opens, so every path that saves a
        // draft leaves this screen.
        startActivity(new Intent(this, NoteListActivity.class));
    }

    //手机按键监听
    @Override
    public void onBackPressed() {
        // Back works like the cancel button: it creates note if needed and reads both fields, so
        // canSaveDraft and the dialog see the current input.
        if (note == null)
            note = new Note();
        noteTitle = noteCreateEtTitle.getText().toString();
        noteContent = noteCreateEtContent.getText().toString();
        if (canSaveDraft()) {
            showDraftDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard as the screen goes away.
        KeyboardUtil.hideKeyboardComment(this);
    }
}
