/*
 * Shows the notes of one note group in a grid and lets the user open, select, remove or delete
 * notes and rename the group. The group id is injected from the intent before the view loads, and
 * the group is looked up through the view model. The cell list is reloaded on every onStart and
 * reaches the adapter through LiveData. Selection is held both in each NoteCell's checked flag and
 * in mSelectedNoteList, which the item click handler and setSelectAll keep in step. Remove and
 * delete are confirmed in a dialog and run in the view model; on completion they post a sticky
 * NoteFileChangedEvent, drop the checked cells and leave edit mode.
 */
package com.soltania.dev.metanote.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.collect.Lists;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.adapter.NoteCellAdapter;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.databinding.ActivityNoteListBinding;
import com.soltania.dev.metanote.dialog.EasyInputDialog;
import com.soltania.dev.metanote.event.NoteFileChangedEvent;
import com.soltania.dev.metanote.event.NoteFolderChangedEvent;
import com.soltania.dev.metanote.util.ConstantUtil;
import com.soltania.dev.metanote.vm.NoteListViewModel;
import com.soltania.dev.metanote.vm.ViewModelFactory;
import com.soltania.dev.metanote.vo.NoteCell;
import com.soltania.dev.metanote.widget.NoteCellItemDecoration;
import com.soltania.dev.sdk.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for the top-bar back and edit buttons and for the bottom
 * select-all, remove and delete buttons, and dispatches them by view id in onClick.
 */
public class NoteListActivity extends BasePenCommActivity<ActivityNoteListBinding> implements View.OnClickListener
{
    private static final String TAG = "NoteListActivity";

    // injected by NoteListActivity$$ARouter$$Autowired
    long mNoteGroupId;

    private NoteListViewModel mViewModel;
    private NoteCellAdapter mCellAdapter;
    /**
     * Note entities of the checked cells. Remove and delete act on this list, so it has to mirror
     * the checked flags of the adapter's cells.
     */
    private final List<NoteEntity> mSelectedNoteList = new ArrayList<>();
    /**
     * True when every cell is checked; onClick uses it to decide whether the select-all button
     * selects or deselects.
     */
    private boolean mIsSelectedAll = false;
    private EasyInputDialog mRenameDialog;
    private AlertDialog mRemoveDialog;
    private AlertDialog mDeleteDialog;

    /**
     * Group whose notes are listed. It is resolved once before the view loads, passed to every
     * load, remove and delete call, and changed in place on rename.
     */
    private NoteGroupEntity mNoteGroup;

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_note_list;
    }

    @Override
    public void onBeforeLoadView()
    {
        // Injection has to come before the group lookup below; otherwise mNoteGroupId still holds
        // the field default of 0 instead of the intent's value.
        ARouter.getInstance().inject(this);
        mViewModel = obtainViewModel(this);

        // Resolved here because initView reads the group's name as soon as the view has loaded.
        mNoteGroup = mViewModel.getNoteGroupById(mNoteGroupId);
    }

    @Override
    public void onAfterLoadView()
    {
        super.onAfterLoadView();
        mDataBinding.topBar.ivLeft.setVisibility(View.VISIBLE);
        mDataBinding.topBar.tvRight.setVisibility(View.VISIBLE);
        mDataBinding.topBar.tvRight.setText(R.string.edit);

        // The order matters: initView reads mNoteGroup, and initRecyclerView creates mCellAdapter,
        // which the listeners and observers registered afterwards use.
        initView();
        initRecyclerView();
        initListener();
        initObserve();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Reloading on every start shows notes again after changes made while another screen was
        // in front; the result arrives through getNoteCellsLiveData.
        mViewModel.loadNoteCellsAsync(mNoteGroup);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Any dialog still showing is closed so its window does not outlive the activity.
        dismissLoading();
        dismissRenameDialog();
        dismissRemoveDialog();
        dismissDeleteDialog();
    }

    /**
     * ViewModelProvider is scoped to the given activity, so repeated calls for the same activity
     * return the same view model; the factory is obtained from the application.
     */
    public static NoteListViewModel obtainViewModel(FragmentActivity activity)
    {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, factory).get(NoteListViewModel.class);
    }

    private void initView()
    {
        // Shows or hides the loading indicator whenever the view model's loading flag changes.
        mViewModel.getLoading().observe(this, isLoading ->
        {
            if (isLoading)
                showLoading(getString(R.string.loading));
            else
                dismissLoading();
        });

        mDataBinding.topBar.tvTitle.setTextColor(SystemUtil.getColor(this, R.color.primaryWhite));
        mDataBinding.topBar.tvTitle.setBackgroundResource(R.drawable.bg_title);
        // mNoteGroup is dereferenced without a null check, so the lookup in onBeforeLoadView has
        // to have found a group.
        mDataBinding.topBar.tvTitle.setText(mNoteGroup.getName());
    }

    private void initObserve()
    {
        mViewModel.getDeleteCompletedEvent().observe(this, event ->
        {
            // A null result means the event was already consumed, so the observer returns without
            // acting on it a second time.
            Boolean handled = event.getContentIfNotHandled();
            if (handled == null) {
                return;
            }
            dismissLoading();
            // post event to notify subscribers to refresh notes.
            EventBus.getDefault().postSticky(new NoteFileChangedEvent(1, new ArrayList<>(mSelectedNoteList)));

            // delete note cells from cell list.
            Iterator<NoteCell> iterator = mCellAdapter.getData().iterator();
            while (iterator.hasNext())
            {
                if (iterator.next().isChecked())
                {
                    iterator.remove();
                }
            }
            mCellAdapter.notifyDataSetChanged();

            // set to non-edit mode
            setEditMode(false);
        });

        // Handled the same way as delete completion: the screen ends in the same state whether the
        // notes were removed from the group or deleted.
        mViewModel.getRemoveCompletedEvent().observe(this, event ->
        {
            Boolean handled = event.getContentIfNotHandled();
            if (handled == null) {
                return;
            }
            dismissLoading();
            // post event to notify subscribers to refresh notes.
            EventBus.getDefault().postSticky(new NoteFileChangedEvent(1, new ArrayList<>(mSelectedNoteList)));

            // delete note cells from cell list.
            Iterator<NoteCell> iterator = mCellAdapter.getData().iterator();
            while (iterator.hasNext())
            {
                if (iterator.next().isChecked())
                {
                    iterator.remove();
                }
            }
            mCellAdapter.notifyDataSetChanged();

            // set to non-edit mode
            setEditMode(false);
        });
    }

    private void initRecyclerView()
    {
        mCellAdapter = new NoteCellAdapter();
        // The span count must match the first argument of NoteCellItemDecoration.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, ConstantUtil.NOTE_CELL_COLUMNS);
        mDataBinding.recyclerView.setLayoutManager(layoutManager);
        // The spacing values are converted from dp to pixels for the current screen density.
        mDataBinding.recyclerView.addItemDecoration(new NoteCellItemDecoration(ConstantUtil.NOTE_CELL_COLUMNS,
                SystemUtil.dip2px(this, 15.0F),
                SystemUtil.dip2px(this, 14.0F),
                SystemUtil.dip2px(this, 14.0F),
                0,
                SystemUtil.dip2px(this, 11.0F)));
        mDataBinding.recyclerView.setAdapter(mCellAdapter);

        mViewModel.getNoteCellsLiveData().observe(this, noteCells ->
        {
            mCellAdapter.setList(noteCells);
            // The empty-state text is visible only when the loaded list has no cells.
            mDataBinding.tvEmpty.setVisibility(noteCells.size() == 0 ? View.VISIBLE : View.GONE);
        });

        mCellAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            NoteCell cell = mCellAdapter.getItem(position);
            // In edit mode a tap toggles the cell's checked flag and adds or removes its entity in
            // mSelectedNoteList, so both stay in step.
            if (mCellAdapter.isEdit())
            {
                if (cell.isChecked())
                {
                    cell.setChecked(false);
                    // Removal finds the entity through NoteEntity's equals, so it has to match the
                    // instance that was added.
                    mSelectedNoteList.remove((NoteEntity) cell.getAttachEntity());
                }
                else
                {
                    cell.setChecked(true);
                    mSelectedNoteList.add((NoteEntity) cell.getAttachEntity());
                }

                mCellAdapter.notifyItemChanged(position);

                // Select-all state comes from comparing counts: with 5 cells and 5 selected, the
                // button switches to deselect all; unchecking one gives 4 of 5 and switches it
                // back.
                if (mSelectedNoteList.size() == mCellAdapter.getData().size())
                {
                    mIsSelectedAll = true;
                    mDataBinding.tvSelectAll.setText(R.string.deselect_all);
                }
                else
                {
                    mIsSelectedAll = false;
                    mDataBinding.tvSelectAll.setText(R.string.select_all);
                }
            }
            else
            {
                // Outside edit mode a tap opens the note editor for this note's id.
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an editor that is already in
                // the task instead of stacking a second one.
                final NoteEntity noteEntity = (NoteEntity) cell.getAttachEntity();
                ARouter.getInstance().build("/app/note/edit")
                        .withBoolean("is_edit_mode", true)
                        .withLong("note_id", noteEntity.getId())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });
    }

    private void initListener()
    {
        mDataBinding.topBar.tvTitle.setOnClickListener(view ->
        {
            // The rename dialog starts with the title currently shown, which is the group name.
            showRenameDialog(mDataBinding.topBar.tvTitle.getText().toString());
        });

        mDataBinding.topBar.ivLeft.setOnClickListener(this);
        mDataBinding.topBar.tvRight.setOnClickListener(this);
        mDataBinding.tvRemoveFile.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
    }

    /**
     * Selecting checks only the cells not yet checked, so no entity is added to mSelectedNoteList
     * twice. Deselecting unchecks every cell and clears the list at once. Both paths end with a
     * full adapter refresh.
     */
    private void setSelectAll(boolean selectAll)
    {
        if (selectAll)
        {
            mDataBinding.tvSelectAll.setText(R.string.deselect_all);
            for (int i = 0, size = mCellAdapter.getData().size(); i < size; ++i)
            {
                NoteCell noteCell = mCellAdapter.getData().get(i);
                if (!noteCell.isChecked())
                {
                    noteCell.setChecked(true);
                    mSelectedNoteList.add((NoteEntity) mCellAdapter.getItem(i).getAttachEntity());
                }
            }
        }
        else
        {
            mDataBinding.tvSelectAll.setText(R.string.select_all);
            for (int i = 0, size = mCellAdapter.getData().size(); i < size; ++i)
            {
                NoteCell noteCell = mCellAdapter.getData().get(i);
                noteCell.setChecked(false);
            }
            mSelectedNoteList.clear();
        }

        mIsSelectedAll = selectAll;
        mCellAdapter.notifyDataSetChanged();
    }

    /**
     * Entering edit mode shows the bottom option bar. Leaving it hides the bar and, through
     * setSelectAll(false), unchecks all cells, empties the selection and refreshes the adapter.
     */
    private void setEditMode(boolean isEdit)
    {
        if (isEdit)
        {
            mDataBinding.topBar.tvRight.setText(R.string.cancel);
            mDataBinding.llFolderdetailEditOption.setVisibility(View.VISIBLE);
            mCellAdapter.setEdit(true);
            mCellAdapter.notifyDataSetChanged();
        }
        else
        {
            mDataBinding.topBar.tvRight.setText(R.string.edit);
            mDataBinding.llFolderdetailEditOption.setVisibility(View.GONE);
            mCellAdapter.setEdit(false);
            setSelectAll(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left:
            {
                finish();
                break;
            }
            case R.id.tv_right:
            {
                if (mCellAdapter.isEdit())
                {
                    setEditMode(false);
                }
                else
                {
                    // Edit mode is entered only when there is at least one note, so an empty list
                    // never shows the option bar.
                    if (mCellAdapter.getData().size() > 0)
                        setEditMode(true);
                }
                break;
            }
            case R.id.tv_select_all:
            {
                if (mIsSelectedAll)
                    setSelectAll(false);
                else
                    setSelectAll(true);
                break;
            }
            case R.id.tv_remove_file:
            {
                // Remove and delete need at least one selected note; with none, a toast asks the
                // user to choose one first.
                if (mSelectedNoteList.size() > 0)
                {
                    showRemoveDialog();
                }
                else
                {
                    showToast(getString(R.string.pls_choose_item_first));
                }
                break;
            }
            case R.id.tv_delete:
            {
                if (mSelectedNoteList.size() > 0)
                {
                    showDeleteDialog();
                }
                else
                {
                    showToast(getString(R.string.pls_choose_item_first));
                }
                break;
            }
        }
    }

    private void showRemoveDialog()
    {
        // A new dialog is built from the shared custom layout on each call and stored so that
        // dismissRemoveDialog and onDestroy can close it.
        final View view = LayoutInflater.from(NoteListActivity.this).inflate(R.layout.dialog_custom, null);
        mRemoveDialog = new AlertDialog.Builder(NoteListActivity.this)
                .setView(view)
                .create();
        mRemoveDialog.show();

        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.setText(getString(R.string.remove_message));

        TextView tvNegative = view.findViewById(R.id.tv_negative);
        TextView tvPositive = view.findViewById(R.id.tv_positive);

        tvNegative.setOnClickListener(v -> dismissRemoveDialog());

        tvPositive.setOnClickListener(view1 ->
        {
            dismissRemoveDialog();
            showLoading(getString(R.string.removing));
            // The live selection list is passed in; the remove-completed observer later posts a
            // copy of it and then clears it.
            mViewModel.removeNoteListAsync(mNoteGroup, mSelectedNoteList);
        });
    }

    private void showDeleteDialog()
    {
        final View view = LayoutInflater.from(NoteListActivity.this).inflate(R.layout.dialog_custom, null);
        mDeleteDialog = new AlertDialog.Builder(NoteListActivity.this)
                .setView(view)
                .create();
        mDeleteDialog.show();

        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.setText(getString(R.string.delete_message));

        TextView tvNegative = view.findViewById(R.id.tv_negative);
        TextView tvPositive = view.findViewById(R.id.tv_positive);

        tvNegative.setOnClickListener(v -> dismissDeleteDialog());

        tvPositive.setOnClickListener(view1 ->
        {
            dismissDeleteDialog();
            showLoading(getString(R.string.deleting));
            // Same flow as remove, but completion is reported through getDeleteCompletedEvent.
            mViewModel.deleteNoteListAsync(mNoteGroup, mSelectedNoteList);
        });
    }

    private void showRenameDialog(String name)
    {
        // Built only when the field is null. Because dismissRenameDialog nulls the field after a
        // button click, the next open normally rebuilds the dialog with the current title as its
        // input text.
        if (mRenameDialog == null)
        {
            mRenameDialog = new EasyInputDialog.Builder(this)
                    .setTitle(R.string.rename_folder_name)
                    .setLabel(R.string.note_name)
                    .setInputText(name)
                    .setInputHintText(getString(R.string.pls_type_new_name))
                    .setPositiveButton(R.string.save)
                    .setOnButtonClickListener((dialog, which) ->
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            // update note group name
                            if (!mDataBinding.topBar.tvTitle.getText().toString().equals(dialog.getInputText()))
                            {
                                mDataBinding.topBar.tvTitle.setText(dialog.getInputText());
                                mNoteGroup.setName(dialog.getInputText());

                                mViewModel.saveNoteGroup(mNoteGroup);
                                // post event to update ui.
                                EventBus.getDefault().postSticky(new NoteFolderChangedEvent(2,
                                        Lists.newArrayList(mNoteGroup)));
                            }
                        }
                        // Runs for every button, not only the positive one, and nulls the field.
                        dismissRenameDialog();
                    }).setCancelable(true)
                    .create();
        }
        mRenameDialog.show();
    }

    /**
     * Nulling the field after dismissing makes repeated calls, such as the one from onDestroy, do
     * nothing.
     */
    private void dismissRenameDialog()
    {
        if (mRenameDialog != null)
        {
            mRenameDialog.dismiss();
            mRenameDialog = null;
        }
    }

    private void dismissRemoveDialog()
    {
        if (mRemoveDialog != null)
        {
            mRemoveDialog.dismiss();
            mRemoveDialog = null;
        }
    }

    private void dismissDeleteDialog()
    {
        if (mDeleteDialog != null)
        {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
    }
}
