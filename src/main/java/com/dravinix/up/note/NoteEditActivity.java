/*
 * Edits a note that arrives as a parcel in the launching intent: its title, content and privacy
 * flag fill the form, and the saved values are written back into that same Note object. Each click
 * handler first copies both text fields into noteTitle and noteContent, and the validation and
 * createNote steps read only that copy. Releasing needs both fields filled and a confirmation,
 * then sends an update or create request chosen by from and noteSync. A failed request stores the
 * note as a local draft instead. Cancel and back compare the fields with the note's stored text
 * and offer to save a draft only when they differ.
 */
package com.dravinix.up.note;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.NoteQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UPTextFilter;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.greendao.entity.Note;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;

/**
 * 编辑笔记页面
 */
public class NoteEditActivity extends BaseActivity {

    /**
     * Intent extra keys; the value under FROM_ACTIVITY is compared with FROM_NOTE in saveNote, and
     * any other value, null aside, takes the draft branch there.
     */
    public static final String FROM_ACTIVITY = "from_activity";
    public static final String NOTE = "note";
    public static final String FROM_NOTE = "form_note";
    public static final String FROM_DRAFT = "form_draft";
    /**
     * Character limits handed to UPTextFilter in editViewListener: 100 for the title and 9999 for
     * the content.
     */
    public static final int MAX_TITLE_COUNT = 100;
    public static final int MAX_CONTENT_COUNT = 9999;

    @BindView(R.id.note_create_et_title)
    EditText noteCreateEtTitle;
    @BindView(R.id.note_create_et_content)
    EditText noteCreateEtContent;
    @BindView(R.id.note_create_rl_main)
    RelativeLayout noteCreateRlMain;
    @BindView(R.id.note_create_title_tv_name)
    TextView noteCreateTitleTvName;
    @BindView(R.id.note_create_title_tv_cancel)
    TextView noteCreateTitleTvCancel;
    @BindView(R.id.note_create_title_tv_release)
    TextView noteCreateTitleTvRelease;
    @BindView(R.id.note_create_iv_arrow)
    ImageView noteCreateIvArrow;
    @BindView(R.id.note_create_tv_private)
    TextView noteCreateTvPrivate;
    @BindView(R.id.note_create_iv_album)
    ImageView noteCreateIvAlbum;

    /**
     * Value of the FROM_ACTIVITY extra, read by saveNote to choose update or create.
     */
    private String from;
    /**
     * Snapshot of the title field, refreshed at each click and in checkDraft before canSaveNote,
     * canSaveDraft or createNote reads it.
     */
    private String noteTitle;
    private String noteContent;
    /**
     * 1 when the private tag is selected and 0 otherwise, worked out in createNote.
     */
    private int notePrivacy;
    /**
     * The intent's note; createNote writes edits into it and it is then sent to the server or
     * stored as a draft.
     */
    private Note note;
    /**
     * True when the note has a non-empty server note_id, which means it already exists on the
     * server and is updated rather than created.
     */
    private boolean noteSync;
    private BaseDefaultDialog draftDialog;
    private BaseDefaultDialog releaseDialog;

    /**
     * Views must be bound before initView and keyboardListener touch them, and initIntent must run
     * before initView because initEditNote reads the note.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_create);
        ButterKnife.bind(this);
        initIntent();
        initView();
        editViewListener();
        keyboardListener();
    }

    /**
     * Extras are read only when a note parcel is present; otherwise from, note and noteSync keep
     * their defaults.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getParcelableExtra(NOTE) != null) {
            from = intent.getStringExtra(FROM_ACTIVITY);
            note = intent.getParcelableExtra(NOTE);
            // For example, a draft saved only locally with an empty note_id gives noteSync false,
            // so saveNote later takes the create path.
            if (TextUtils.isEmpty(note.getNote_id())) {
                noteSync = false;
            } else {
                noteSync = true;
            }
        }
    }


    private void initView() {
        // The album button is hidden on this screen and the keyboard is opened straight away.
        initEditNote();
        App.moveObservable.update(5);
        noteCreateIvAlbum.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(this);
    }

    //填充待编辑的笔记
    private void initEditNote() {
        // Each non-empty value is written into its field with the cursor at the end; a privacy of
        // 0 leaves the private tag unselected and any other value selects it.
        noteCreateTitleTvName.setText(R.string.note_edit_title);
        String title = note.getTitle();
        String content = note.getContent();
        if (!TextUtils.isEmpty(title)) {
            noteCreateEtTitle.setText(title);
            noteCreateEtTitle.setSelection(title.length());
        }
        if (!TextUtils.isEmpty(content)) {
            noteCreateEtContent.setText(content);
            noteCreateEtContent.setSelection(content.length());
        }
        if (note.getPrivacy() == 0) {
            noteCreateTvPrivate.setSelected(false);
        } else {
            noteCreateTvPrivate.setSelected(true);
        }
    }

    /**
     * Setting these arrays replaces any input filters the fields already had.
     */
    private void editViewListener() {
        UPTextFilter titleTextFilter = new UPTextFilter(MAX_TITLE_COUNT, true);
        noteCreateEtTitle.setFilters(new InputFilter[]{titleTextFilter});
        UPTextFilter contentTextFilter = new UPTextFilter(MAX_CONTENT_COUNT, true);
        noteCreateEtContent.setFilters(new InputFilter[]{contentTextFilter});
    }

    private void keyboardListener() {
        // Runs on every layout pass and treats a gap of more than 200 px between the root view
        // height and the bottom of the visible frame as an open keyboard.
        noteCreateRlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                noteCreateRlMain.getWindowVisibleDisplayFrame(r);
                int screenHeight = noteCreateRlMain.getRootView().getHeight();
                // For example, a root of 1920 px with a visible bottom of 1100 px gives 820, so
                // the arrow shows at 0° rotation; with the keyboard closed the gap is about 0, and
                // the arrow hides at 180°.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 200) {
                    noteCreateIvArrow.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(noteCreateIvArrow, "rotation", 0f);
                    animator.start();
                } else {
                    noteCreateIvArrow.setVisibility(View.GONE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(noteCreateIvArrow, "rotation", 180f);
                    animator.start();
                }
            }
        });
    }

    /**
     * The fields are read into noteTitle and noteContent before the switch, so every branch and
     * the dialogs it opens see the current text.
     */
    @OnClick({R.id.note_create_title_tv_cancel, R.id.note_create_title_tv_release, R.id.note_create_iv_arrow, R.id.note_create_tv_private})
    public void onViewClicked(View view) {
        noteTitle = noteCreateEtTitle.getText().toString();
        noteContent = noteCreateEtContent.getText().toString();
        switch (view.getId()) {
            case R.id.note_create_title_tv_cancel:
                checkDraft();
                break;
            case R.id.note_create_title_tv_release:
                if (canSaveNote()) {
                    showReleaseDialog();
                }
                break;
            case R.id.note_create_iv_arrow:
                // The arrow is visible only while the layout listener detects the keyboard, and
                // tapping it closes the keyboard.
                if (KeyboardUtil.isKeyboardShown(this)) {
                    KeyboardUtil.hideKeyboard(this);
                }
                break;
            case R.id.note_create_tv_private:
                // This only flips the tag's selected state; createNote turns it into notePrivacy
                // when the note is saved.
                if (noteCreateTvPrivate.isSelected()) {
                    noteCreateTvPrivate.setSelected(false);
                } else {
                    noteCreateTvPrivate.setSelected(true);
                }
                break;
        }
    }

    /**
     * 是否保存笔记
     */
    private boolean canSaveNote() {
        // The title is checked first, so if both fields are empty only the title tip is shown.
        if (TextUtils.isEmpty(noteTitle)) {
            ToastUtil.show(R.string.note_create_tip_title_null);
            return false;
        } else if (TextUtils.isEmpty(noteContent)) {
            ToastUtil.show(R.string.note_create_tip_content_null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否保存草稿
     */
    private boolean canSaveDraft() {
        // A draft needs only one non-empty field; for example, a title "A" with empty content
        // gives true.
        if (TextUtils.isEmpty(noteTitle) && TextUtils.isEmpty(noteContent)) {
            return false;
        }
        return true;
    }

    /**
     * 保存草稿弹窗
     */
    private void showDraftDialog() {
        // The confirming button fills the note with createNote before saveDraft, because saveDraft
        // copies title, content and privacy out of the note. Then it closes the dialog and the
        // screen.
        View.OnClickListener yesDrFinshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSaveDraft()) {
                    createNote();
                    saveDraft();
                    draftDialog.dimissDoalog();
                    finish();
                }
            }
        };
        // The declining button closes the screen without storing anything.
        View.OnClickListener noDrFinshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (draftDialog != null) {
                    draftDialog.dimissDoalog();
                }
                finish();
            }
        };
        draftDialog = new BaseDefaultDialog(this, noDrFinshListener, yesDrFinshListener,
                new int[]{R.string.note_create_dialog_title, R.string.note_create_dialog_content,
                        R.string.dialog_card_finish_no, R.string.dialog_card_finish_yes});
        draftDialog.showDialog();
    }

    /**
     * canSaveNote has already required both fields to be filled. The single listener closes the
     * dialog, fills the note and routes it through saveNote.
     */
    private void showReleaseDialog() {
        View.OnClickListener onEditNoteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (releaseDialog != null) {
                    releaseDialog.dimissDoalog();
                }
                if (canSaveDraft()) {
                    createNote();
                    saveNote();
                }
            }
        };
        releaseDialog = new BaseDefaultDialog(this, onEditNoteListener,
                new int[]{R.string.note_create_dialog_title, R.string.note_release_dialog_content,
                        R.string.dialog_card_finish_no, R.string.dialog_card_finish_yes});
        releaseDialog.showDialog();
    }

    /**
     * 创建笔记提交对象
     */
    private void createNote() {
        // The shared note is changed in place. A note already on the server gets a new update
        // time, and a note that is not yet synced gets a new create time.
        if (noteCreateTvPrivate.isSelected()) {
            notePrivacy = 1;
        } else {
            notePrivacy = 0;
        }
        note.setTitle(noteTitle);
        note.setContent(noteContent);
        note.setPrivacy(notePrivacy);
        if (noteSync) {
            note.setUpdate_at(TimeUtil.timeToInt());
        } else {
            note.setCreate_at(TimeUtil.timeToInt());
        }
    }

    private void saveNote() {
        // If opened as a note, the note is updated on the server. If opened as a draft, it is
        // updated when it has a note_id and created otherwise. For example, a draft with an empty
        // note_id calls syncCreateNote.
        if (from.equals(FROM_NOTE)) {//笔记，更新同步笔记
            syncUpdateNote();
        } else {//草稿
            if (noteSync) {//更新同步笔记
                syncUpdateNote();
            } else {//新增同步笔记
                syncCreateNote();
            }
        }
    }

    /**
     * 新增同步笔记
     */
    private void syncCreateNote() {
        // The request is bound to the DESTROY event, so a response that arrives after the screen
        // is destroyed does not reach these handlers.
        RetrofitFactory
                .getRetrofitService()
                .noteCreate(UserQueryUtil.getUserToken(),
                        NoteCreateJson.getNoteRequestBody(note))
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        ToastUtil.show(R.string.note_create_tip_success);
                        //新增成功，删除本地草稿
                        Note localNote = NoteQueryUtil.getNoteById(note.getId());
                        NoteQueryUtil.deleteNote(localNote);
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // On failure the note is kept as a local draft and the screen closes, so
                        // saveDraft's toast and the failure toast follow each other.
                        saveDraft();
                        ToastUtil.show(R.string.note_create_tip_faill_auto_draft);
                        finish();
                    }
                });
    }


    /**
     * 更新同步笔记
     */
    private void syncUpdateNote() {
        RetrofitFactory
                .getRetrofitService()
                .noteUpdate(UserQueryUtil.getUserToken(), note.getNote_id(),
                        NoteCreateJson.getNoteRequestBody(note))
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        ToastUtil.show(R.string.note_edit_tip_success);
                        // The local copy is looked up by server note_id here, not by local id as
                        // syncCreateNote does.
                        Note localNote = NoteQueryUtil.getNoteByNoteId(note.getNote_id());
                        NoteQueryUtil.deleteNote(localNote);
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        saveDraft();
                        ToastUtil.show(R.string.note_edit_tip_faill_auto_draft);
                        finish();
                    }
                });
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // 保存本地草稿
        Note localNote = NoteQueryUtil.getNoteByNoteId(note.getNote_id());
        // A local row is looked up first by server note_id and then by local id. Only title,
        // content and privacy are copied onto a row that is found.
        if (localNote != null) {
            localNote.setTitle(note.getTitle());
            localNote.setContent(note.getContent());
            localNote.setPrivacy(note.getPrivacy());
            NoteQueryUtil.updateNote(localNote);
        } else {
            // A null local id skips the second lookup, which goes straight to inserting.
            localNote = (note.getId() == null) ? null : NoteQueryUtil.getNoteById(note.getId());
            if (localNote != null) {
                localNote.setTitle(note.getTitle());
                localNote.setContent(note.getContent());
                localNote.setPrivacy(note.getPrivacy());
                NoteQueryUtil.updateNote(localNote);
            } else {
                // With no matching row, the whole note object is inserted as a new draft.
                NoteQueryUtil.insertNote(note);
            }
        }
        // The draft toast is shown on every path, including the create and update failure
        // handlers.
        ToastUtil.show(R.string.note_create_tip_draft);
    }

    /**
     * Back goes through the same draft check as the cancel button.
     */
    @Override
    public void onBackPressed() {
        checkDraft();
    }

    /**
     * The fields are read here because back presses do not pass through onViewClicked. Unchanged
     * or empty text closes the screen directly, and changed text asks whether to keep a draft.
     */
    private void checkDraft() {
        noteTitle = noteCreateEtTitle.getText().toString();
        noteContent = noteCreateEtContent.getText().toString();
        if (canSaveDraft()) {
            // Only title and content are compared. For example, if the stored title is "A" and
            // content is "B" and the fields still hold these, the screen closes with no dialog,
            // even if only the privacy tag was changed.
            if (note.getTitle().equals(noteTitle) && note.getContent().equals(noteContent)) {
                finish();
            } else {
                showDraftDialog();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
