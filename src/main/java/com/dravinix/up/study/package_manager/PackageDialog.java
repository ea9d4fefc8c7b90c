/*
 * A dialog for naming a card package that either creates a new PackageBean or renames an existing
 * one, picking the mode by comparing its title string against the create and edit string
 * resources. The constructor inflates the layout, binds the views and prefills the input. The
 * confirm button runs checkName, which rejects an empty, over-long or already-used name, then
 * writes through the DAO, closes the dialog, and passes the bean to the hosting activity (the
 * Context) and to the sync layer. showDialogAndKeyboard and hideKeyBoardAndDialog pair showing or
 * dismissing the dialog with the soft keyboard.
 */
package com.dravinix.up.study.package_manager;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.study.add_card.SelectPackageActivity;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PackageDialog extends Dialog
{
    /**
     * Compared against AppTextUtil.getTextLength, not String.length(), so a name measuring 200
     * passes and one measuring 201 shows the too-long error.
     */
    private final static int MAX_PACKAGE_LENGTH = 200;
    private EditText dialogPackageEtInput;
    private TextView dialogPackageTvTitle;
    private TextView dialogPackageTvConfirm;
    private TextView dialogPackageTvCancel;
    private TextView dialogPackageTvError;

    private View rootView;
    /**
     * Serves both as the resource source and as the host that receives insert and update callbacks
     * through instanceof checks.
     */
    private Context mContext;
    /**
     * Acts as the mode switch: checkName compares it to the create_package,
     * create_your_first_card_package and edit_package strings. With any other title, a name that
     * passes validation is neither saved nor acted on.
     */
    private String dialogTitle;
    /**
     * The current name when editing, used to look up the bean to rename; null when creating.
     */
    private String mPackageTitle;
    private InputMethodManager inputManager;

    private PackageBeanDao packageBeanDao = GreenDaoUtil.getPackageBeanDao();

    /**
     * Adapter row handed to PackageManagerActivity.notifyUpdate after a rename; it is used only
     * there.
     */
    private int mPosition;

    public PackageDialog(@NonNull Context context, int themeResId, String packageTitle, String title,
                         int position)
    {
        super(context, themeResId);
        mContext = context;
        dialogTitle = title;
        mPackageTitle = packageTitle;
        mPosition = position;
        // The fields above must already be set, because initView reads dialogTitle and
        // mPackageTitle.
        rootView = View.inflate(mContext, R.layout.dialog_package, null);
        setContentView(rootView);
        initView();
        initClick();
    }

    public PackageDialog(@NonNull Context context, String packageTitle, String title,
                         int position)
    {
        this(context, R.style.dialog_package, packageTitle, title, position);
    }

    private void initView()
    {
        dialogPackageTvTitle = (TextView) rootView.findViewById(R.id.dialog_package_tv_title);
        dialogPackageEtInput = (EditText) rootView.findViewById(R.id.dialog_package_et_input);
        dialogPackageTvConfirm = (TextView) rootView.findViewById(R.id.dialog_package_tv_confirm);
        dialogPackageTvCancel = (TextView) rootView.findViewById(R.id.dialog_package_tv_cancel);
        dialogPackageTvError = (TextView) rootView.findViewById(R.id.dialog_package_tv_error);
        inputManager = (InputMethodManager) dialogPackageEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        dialogPackageTvError.setVisibility(View.GONE);
        dialogPackageTvTitle.setText(dialogTitle);
        // A null or empty name leaves the field blank. Otherwise the cursor goes to the end of the
        // prefilled text.
        if (!TextUtils.isEmpty(mPackageTitle))
        {
            dialogPackageEtInput.setText(mPackageTitle);
            dialogPackageEtInput.setSelection(mPackageTitle.length());
        }
    }

    private void initClick()
    {
        dialogPackageTvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkName();
            }
        });
        dialogPackageTvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideKeyBoardAndDialog();
            }
        });
    }

    private void checkName()
    {
        String packageName = dialogPackageEtInput.getText().toString();
        // Checks run in order (empty, too long, duplicate) and only the first failure is shown.
        // The error view stays visible until a successful save hides it.
        if (TextUtils.isEmpty(packageName))
        {
            dialogPackageTvError.setVisibility(View.VISIBLE);
            dialogPackageTvError.setText(R.string.package_name_cannot_null);
        }
        else
        {
            if (AppTextUtil.getTextLength(packageName) > MAX_PACKAGE_LENGTH)
            {
                dialogPackageTvError.setVisibility(View.VISIBLE);
                dialogPackageTvError.setText(R.string.package_name_too_long);
            }
            else if (PackageBeanQueryUtil.hasPackageBeanByName(packageName) != null)
            {
                dialogPackageTvError.setVisibility(View.VISIBLE);
                dialogPackageTvError.setText(R.string.package_name_exist);
            }
            else
            {
                if (dialogTitle.equals(mContext.getResources().getString(R.string.create_package)) || dialogTitle.equals(mContext.getResources().getString(R.string.create_your_first_card_package)))
                {
                    PackageBean packageBean = new PackageBean();
                    // Belong 1 is the value the long-press popup uses to show the edit row and to
                    // allow deletion when the package has no cards.
                    packageBean.setBelong(1);
                    // Puuid and rank each come from a separate TimeUtil.timeToInt() call. The
                    // activity lists packages by descending rank.
                    packageBean.setPuuid(String.valueOf(TimeUtil.timeToInt()));
                    packageBean.setTitle(packageName);
                    packageBean.setRank(TimeUtil.timeToInt());
                    packageBeanDao.insert(packageBean);
                    dialogPackageTvError.setVisibility(View.GONE);
                    hideKeyBoardAndDialog();
                    notifyInsertPackage(packageBean);
                }
                else
                {
                    if (dialogTitle.equals(mContext.getResources().getString(R.string.edit_package)))
                    {
                        // Looks the bean up by its old name before overwriting the title.
                        PackageBean packageBean = PackageBeanQueryUtil.hasPackageBeanByName(mPackageTitle);
                        packageBean.setTitle(packageName);
                        packageBeanDao.update(packageBean);
                        dialogPackageTvError.setVisibility(View.GONE);
                        hideKeyBoardAndDialog();
                        notifyUpdatePackage(packageBean);
                    }
                }
            }
        }
    }


    /**
     * Repeats the create-mode check, then tells the host list and queues a create sync.
     */
    private void notifyInsertPackage(PackageBean packageBean)
    {

        if (dialogTitle.equals(mContext.getResources().getString(R.string.create_package)) || dialogTitle.equals(mContext.getResources().getString(R.string.create_your_first_card_package)))
        {
            // Only these two activities get the new row. With any other host, the sync below still
            // runs.
            if (mContext instanceof PackageManagerActivity)
            {
                ((PackageManagerActivity) mContext).notifyInsert(packageBean);
            }
            else if (mContext instanceof SelectPackageActivity)
            {
                ((SelectPackageActivity) mContext).notifyInsert(packageBean);
            }
            SyncDataWriteReadUtil.syncPackageData("sync_package_create",packageBean);
        }

    }

    /**
     * The row refresh and the edit sync both happen only when the host is PackageManagerActivity.
     */
    private void notifyUpdatePackage(PackageBean packageBean)
    {
        if (mContext instanceof PackageManagerActivity)
        {
            ((PackageManagerActivity) mContext).notifyUpdate(packageBean, mPosition);
            SyncDataWriteReadUtil.syncPackageData("sync_package_edit",packageBean);
        }
    }

    public void showDialogAndKeyboard()
    {
        show();
        Timer timer = new Timer();
        // Delay so the dialog is shown before the soft keyboard is requested
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer's thread 200 ms after show(). Focus must be enabled and
                // requested before showSoftInput can attach the keyboard to the field.
                if (dialogPackageEtInput != null)
                {
                    dialogPackageEtInput.setFocusable(true);
                    dialogPackageEtInput.setFocusableInTouchMode(true);
                    dialogPackageEtInput.requestFocus();
                    inputManager.showSoftInput(dialogPackageEtInput, 0);
                }
            }
        };
        timer.schedule(task, 200);
    }

    /**
     * Shared by cancel and by a successful confirm. The keyboard is hidden using the input's
     * window token before the dialog is dismissed.
     */
    private void hideKeyBoardAndDialog()
    {
        if (dialogPackageEtInput != null)
        {
            inputManager.hideSoftInputFromWindow(dialogPackageEtInput.getWindowToken(), 0);
        }
        dismiss();

    }
}
