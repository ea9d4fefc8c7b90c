/*
 * Shows the user's draft notes in a list that is reloaded from the local note store each time the
 * screen resumes. onResume loads the drafts into draftList and then rebuilds the RecyclerView and
 * its adapter over that same list, so the adapter and the delete logic share one list instance.
 * Tapping a row opens NoteEditActivity with that note. Tapping a row's more icon shows a popup
 * whose delete entry asks for confirmation, then removes the note from the store and from the
 * shared list.
 */
package com.dravinix.up.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.query.NoteQueryUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.greendao.entity.Note;

import java.util.ArrayList;
import java.util.List;

public class DraftListActivity extends BaseActivity {

    //草稿列表
    private List<Note> draftList = new ArrayList<>();
    /**
     * Recreated on each onResume; the delete dialog's listener uses whichever adapter this field
     * holds when the listener fires.
     */
    private DraftListAdapter draftListAdapter;
    //删除对话框
    private BaseDefaultDialog deleteDialog;
    /**
     * Held in a field so the delete entry's click handler can dismiss the popup it belongs to;
     * each tap on a more icon replaces it.
     */
    private PopupWindow draftPopupWindow;


    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.draft_list_recycler_view)
    RecyclerView draftListRecyclerView;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);
        ButterKnife.bind(this);

        // Title setup runs once here, while list loading is left to onResume so it also runs when
        // the user returns from the edit screen.
        initTitle();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // initData must run before initRecyclerView, because the adapter is built over whatever
        // list draftList references at that moment and the query replaces that reference.
        initData();
        initRecyclerView();
    }

    private void initTitle() {
        titleImageTvName.setText(R.string.draft_list);
        titleImageIvLeft.setVisibility(View.VISIBLE);
    }


    private void initData() {
        // Replaces the list object rather than filling it, so an adapter built earlier keeps the
        // old list; initRecyclerView builds a new adapter right after this.
        draftList = NoteQueryUtil.getDraftList();
    }

    private void initRecyclerView() {
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes do not force a full relayout.
        draftListRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        draftListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置默认动画
        draftListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置 adapter
        draftListAdapter = new DraftListAdapter(R.layout.recycler_item_draft_list, draftList);
        //加载设置 recyclerView
        draftListRecyclerView.setAdapter(draftListAdapter);
        //设置空布局
        if(draftList.size()==0) {
                // The empty view is attached only when the query returns no drafts; with at least
                // one draft the adapter shows rows only.
                initEmptyView();
                emptyTvText.setText(R.string.draft_list_no_draft);
            draftListAdapter.setEmptyView(emptyView);
        }

        //设置草稿每项的点击事件
        draftListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row position indexes draftList directly because it is the adapter's data
                // list, so position 0 is the first draft shown.
                Intent noteEditIntent = new Intent(DraftListActivity.this, NoteEditActivity.class);
                // The note is cast to Parcelable for the extra; NoteEditActivity receives the
                // whole note under "note" plus a source marker under "from_activity".
                noteEditIntent.putExtra("note", (Parcelable) draftList.get(position));
                noteEditIntent.putExtra("from_activity", "form_draft");
                startActivity(noteEditIntent);
            }
        });

        //设置删除每个草稿的更多按钮的点击事件
        draftListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // DraftListAdapter registers only the more icon for child clicks, so this switch
                // needs a single case.
                switch (view.getId()) {
                    case R.id.item_draft_list_iv_more:
                        View contentView = LayoutInflater.from(DraftListActivity.this).
                                inflate(R.layout.popup_draft_action, null, false);
                        // The popup position is computed from the anchor icon and the inflated
                        // content; [0] is used as x and [1] as y, measured from the top-left
                        // because of START|TOP gravity.
                        int[] windowPos = UIUtil.calculatePopWindowPos(view, contentView);
                        // The last argument creates the popup as focusable, so it takes input
                        // focus while it is shown.
                        draftPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        draftPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP
                                , windowPos[0], windowPos[1]);
                        TextView tvDelete = contentView.findViewById(R.id.popup_draft_action_tv_delete);
                        tvDelete.setOnClickListener(new View.OnClickListener() {
                            // The confirm dialog is shown first and the popup is dismissed after;
                            // position is the row that owned the tapped icon when the popup
                            // opened.
                            @Override
                            public void onClick(View view) {
                                //删除
                                showDeleteDialg(position);
                                //消失
                                draftPopupWindow.dismiss();
                            }
                        });
                        break;
                }
            }
        });


    }

    //显示删除弹窗
    private void showDeleteDialg(final int position) {
        // The confirm listener deletes the note from the store, then from the list, then notifies
        // the adapter; removing it from the list before notifyItemRemoved keeps the adapter's item
        // count in step with its data.
        View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (deleteDialog != null) {
                    deleteDialog.dimissDoalog();
                }
                //数据库删除
                Note deleteNote = draftList.get(position);
                // Example: with drafts [A, B, C] and position 1, B is deleted from the store, the
                // list becomes [A, C], and notifyItemRemoved(1) animates B's row out while C's row
                // moves up.
                NoteQueryUtil.deleteNote(deleteNote);
                //界面更新,每次删除一项，其他会依次自动前进填补上
                draftList.remove(position);
                //使用这个方法可以调用动画效果
                draftListAdapter.notifyItemRemoved(position);     //这个是删除指定位置的
            }
        };
        // The dialog gets the confirm listener plus four string resources for its title, message
        // and two button labels.
        deleteDialog = new BaseDefaultDialog(this, onClickListener, new int[]{R.string.draft_delete_dialog, R.string.draft_delete_dialog_content, R.string.dialog_cancel, R.string.dialog_confirm});
        deleteDialog.showDialog();
    }

    /**
     * The left image in the title bar acts as back and closes this screen.
     */
    @OnClick(R.id.title_image_iv_left)
    public void onViewClicked() {
        finish();
    }
}
