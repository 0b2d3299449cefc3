/*
 * Home screen of a pen-note app. It shows notes and folders in a grid and lets the user select and
 * delete cells in edit mode. Dragging a note onto a folder moves it there, and dragging it onto
 * another note merges the two. Pen dots arriving from the Bluetooth service open the note editor,
 * and the top-bar icon tracks pen connection and battery. MainViewModel LiveData drives the grid,
 * and onStart reloads it each time the screen becomes visible. The privacy agreement must be
 * stored before runtime permissions are requested, and the drag fields are set during a drag and
 * reset when it ends.
 */
package com.soltania.dev.metanote.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;
import com.tqltech.tqlpencomm.bean.PenStatus;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.adapter.NoteCellAdapter;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.databinding.ActivityMainBinding;
import com.soltania.dev.metanote.dialog.EasyDialog;
import com.soltania.dev.metanote.event.DeviceStatusChangedEvent;
import com.soltania.dev.metanote.event.PenBatteryNotifyEvent;
import com.soltania.dev.metanote.event.ServiceStatusChangedEvent;
import com.soltania.dev.metanote.interfaces.OnDataReceiveListener;
import com.soltania.dev.metanote.util.ConstantUtil;
import com.soltania.dev.metanote.vm.MainViewModel;
import com.soltania.dev.metanote.vm.ViewModelFactory;
import com.soltania.dev.metanote.vo.NoteCell;
import com.soltania.dev.metanote.widget.NoteCellItemDecoration;
import com.soltania.dev.metanote.widget.OnRecyclerItemClickListener;
import com.soltania.dev.sdk.common.LifecycleHandler;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.SharedPreferenceUtil;
import com.soltania.dev.sdk.common.util.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Uses the binding layout from BasePenCommActivity, handles clicks for the top bar, edit bar and
 * connect button through onClick, and receives EasyPermissions results through the
 * PermissionCallbacks methods.
 */
public class MainActivity extends BasePenCommActivity<ActivityMainBinding>
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Tied to the activity's lifecycle through LifecycleHandler; handleMessage passes every
     * message to the superclass without acting on it here.
     */
    private static class MessageHandler extends LifecycleHandler {
        /**
         * A weak reference does not keep the activity reachable, so a queued message cannot hold a
         * destroyed activity in memory.
         */
        private WeakReference<MainActivity> mActivity;

        public MessageHandler(MainActivity activity) {
            super(activity);
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private static final String TAG = "MainActivity";
    private static final int AUTO_SCAN_INTERVAL = 2500;

    //定义常量
    private static final int REQUEST_CODE_REQUEST_PERMISSION = 100;

    /**
     * Checked and requested as one set; onPermissionsDenied maps each entry to its own explanation
     * string.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private MainViewModel mViewModel;

    /**
     * Latch so a stream of pen dots opens the editor only once; the first dot with a page sets it
     * and onResume clears it when the user comes back.
     */
    private boolean mEditActivityStarted = false;
    private PenCommAgent mAgent;
    private boolean mIsEnableAutoConnect = true;
    private NoteCellAdapter mCellAdapter;
    /**
     * Last list emitted by the view model, null until the first emission; tap handlers and
     * select-all index it by adapter position.
     */
    private List<NoteCell> mNoteCellList = null;
    /**
     * Mirrors the select-all label: true while every cell is checked, so the next tap deselects.
     */
    private boolean mSelectedAll = false;
    private MessageHandler mHandler;
    /**
     * Checked cells, kept in step with each NoteCell's checked flag by the tap handler and
     * setSelectAll.
     */
    private final List<NoteCell> mSelectedCellList = new ArrayList<>();
    /**
     * Read by isLongPressDragEnabled; each long press recomputes it from the pressed cell's type.
     */
    private boolean mDragEnabled = false;
    /**
     * -1 means no drag source; set when a drag starts and reset to -1 when the drag ends.
     */
    private int mSrcDragPos = -1;
    /**
     * -1 means no target was hovered; onMove overwrites it with each target, so the last one
     * hovered is the drop target.
     */
    private int mDestDragPos = -1;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Built on first show and reused; dismissPrivacyDialog nulls it so a later call rebuilds it.
     */
    private EasyDialog mPrivacyDialog = null;
    /**
     * Item view being dragged, scaled up during the drag so it can be restored to normal size on
     * drop.
     */
    private View mSrcDragView;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBeforeLoadView() {
        // Injects route arguments into this activity before the layout is loaded.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onAfterLoadView() {
        super.onAfterLoadView();
        // The view model must exist before the observers below and the drag callbacks in
        // initRecyclerView use it.
        mViewModel = obtainViewModel(this);
        initRecyclerView();
        mHandler = new MessageHandler(this);
        mAgent = PenCommAgent.GetInstance(getApplication());
        // A nonzero result from init is reported only as a toast; the screen still loads so stored
        // notes stay browsable.
        if (mAgent.init() != 0) {
            showToast(getString(R.string.bluetooth_not_support));
        }
        mDataBinding.topBar.tvLeft.setVisibility(View.VISIBLE);
        mDataBinding.topBar.tvLeft.setText(R.string.edit);
        mDataBinding.topBar.ivRight.setVisibility(View.VISIBLE);
        mDataBinding.topBar.ivRight.setOnClickListener(this);
        mDataBinding.topBar.tvLeft.setOnClickListener(this);
        mDataBinding.tvSelectAll.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.btnConnect.setOnClickListener(this);
        //disable click for bottom folder bar
        mDataBinding.bottom.rlFolder.setOnClickListener(null);
        // Chooses the empty state: if no device has ever connected the never-connect panel shows
        // whatever the list holds; if one has, zero cells shows the empty text and any cells hide
        // both. The list is then cached and passed to the adapter.
        mViewModel.getNoteCellList().observe(this, noteCellList -> {
            if (!mViewModel.hasConnectDevice()) {
                mDataBinding.llNeverConnect.setVisibility(View.VISIBLE);
                mDataBinding.tvEmpty.setVisibility(View.GONE);
            } else {
                if (noteCellList.size() == 0) {
                    mDataBinding.llNeverConnect.setVisibility(View.GONE);
                    mDataBinding.tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    mDataBinding.llNeverConnect.setVisibility(View.GONE);
                    mDataBinding.tvEmpty.setVisibility(View.GONE);
                }
            }
            mNoteCellList = noteCellList;
            mCellAdapter.setList(noteCellList);
        });

        mViewModel.getLoading().observe(this, isLoading -> {
            if (isLoading) {
                showLoading(getString(R.string.loading));
            } else {
                dismissLoading();
            }
        });

        // Leaving edit mode also clears every checked flag and the selection list, and the reload
        // then replaces the grid without the deleted cells.
        mViewModel.getDeleteCompletedEvent().observe(this, noteGroupEntity -> {
            dismissLoading();
            setEditMode(false);
            mViewModel.loadNoteCellsAsync();
        });

        // On first launch the privacy dialog comes first and its agree button requests
        // permissions; once the flag is stored, later launches go straight to the permission
        // check.
        if (!SharedPreferenceUtil.getBoolean(this, "privacy_agreed", false)) {
            showPrivacyDialog();
        } else {
            requestPermissionsIfNeed();
        }
    }

    /**
     * Sets up the grid with NOTE_CELL_COLUMNS columns and spacing given in dp and converted to
     * pixels. An adapter listener handles taps, a touch listener uses long presses to decide
     * whether a drag may start, and an ItemTouchHelper performs the drag and drop.
     */
    private void initRecyclerView() {
        mCellAdapter = new NoteCellAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, ConstantUtil.NOTE_CELL_COLUMNS);
        mDataBinding.recyclerView.setLayoutManager(gridLayoutManager);
        mDataBinding.recyclerView.addItemDecoration(
                new NoteCellItemDecoration(ConstantUtil.NOTE_CELL_COLUMNS, SystemUtil.dip2px(this, 15),
                        SystemUtil.dip2px(this, 14), SystemUtil.dip2px(this, 14), 0, SystemUtil.dip2px(this, 11)));
        mDataBinding.recyclerView.setAdapter(mCellAdapter);
        // In edit mode a tap toggles the cell's checked flag and its place in the selection list;
        // outside edit mode it opens the folder or the note.
        mCellAdapter.setOnItemClickListener((adapter, view, position) -> {
            NoteCell noteCell = mNoteCellList.get(position);
            if (mCellAdapter.isEdit()) {
                if (noteCell.isChecked()) {
                    noteCell.setChecked(false);
                    mSelectedCellList.remove(noteCell);
                } else {
                    noteCell.setChecked(true);
                    mSelectedCellList.add(noteCell);
                }
                mCellAdapter.notifyItemChanged(position);
                // The label follows the selection size, for example with three cells, checking all
                // three shows deselect-all and unchecking one gives 2 of 3, which shows select-all
                // again.
                if (mSelectedCellList.size() == mNoteCellList.size()) {
                    mSelectedAll = true;
                    mDataBinding.tvSelectAll.setText(R.string.deselect_all);
                } else {
                    mSelectedAll = false;
                    mDataBinding.tvSelectAll.setText(R.string.select_all);
                }
            } else {
                // cell type 0 is a folder
                if (noteCell.getCellType() == NoteCell.NOTE_CELL_TYPE_FOLDER) {
                    // A folder opens its detail screen by group id, and a note opens the editor in
                    // edit mode by note id; FLAG_ACTIVITY_CLEAR_TOP reuses an editor already on
                    // the back stack instead of stacking another.
                    ARouter.getInstance().build("/app/folderDetail")
                            .withLong("note_group_id",
                                    ((NoteGroupEntity) noteCell.getAttachEntity()).getId()).navigation();
                } else {
                    NoteEntity noteEntity = (NoteEntity) noteCell.getAttachEntity();
                    ARouter.getInstance().build("/app/note/edit")
                            .withBoolean("is_edit_mode", true)
                            .withLong("note_id", noteEntity.getId()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                }
            }
        });
        // Only the long press is used here, because the adapter listener above already handles
        // taps.
        mDataBinding.recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mDataBinding.recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Folders leave the flag false, so a long press on a folder never starts a drag,
                // and the drag source is always a note.
                NoteCell noteCell = mCellAdapter.getItem(vh.getBindingAdapterPosition());
                Logger.d(TAG, "onItemLongClick:" + vh.getBindingAdapterPosition());
                // only notes (cell type 1) can be dragged
                mDragEnabled = noteCell.getCellType() == NoteCell.NOTE_CELL_TYPE_FILE;
            }
        });
        // Drag-and-drop drops items onto one another rather than reordering the grid.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() {
                return mDragEnabled;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // All four drag directions suit a grid; swipe flags of 0 disable swiping, so
                // onSwiped is never triggered.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                                       @NonNull RecyclerView.ViewHolder target) {
                Logger.d(TAG, "canDropOver:cur=" + current.getBindingAdapterPosition() + ",target="
                        + target.getBindingAdapterPosition());
                // The default accepts every target, so any cell, note or folder, can become the
                // drop target.
                return super.canDropOver(recyclerView, current, target);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {
                // Only records the hovered target; returning false tells ItemTouchHelper nothing
                // moved, so the adapter order never changes while the dragged view floats over
                // other cells.
                int from = source.getBindingAdapterPosition();
                int to = target.getBindingAdapterPosition();
                Logger.d(TAG, "onMove:from=" + from + ",toPosition=" + to);
                mDestDragPos = to;
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                Logger.d(TAG, "onSelectedChanged:" + actionState);
                // A drag start records the source and enlarges its view. The idle state arrives
                // when the item is released, and the drop is handled there.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    mSrcDragPos = viewHolder.getBindingAdapterPosition();
                    mSrcDragView = viewHolder.itemView;
                    mSrcDragView.setScaleX(1.1f);
                    mSrcDragView.setScaleY(1.1f);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // dropped: move the note into a folder or merge it with another note
                    if (mSrcDragPos >= 0 && mDestDragPos >= 0 && mSrcDragPos != mDestDragPos) {
                        NoteCell srcCell = mCellAdapter.getItem(mSrcDragPos);
                        NoteCell destCell = mCellAdapter.getItem(mDestDragPos);
                        if (destCell.getCellType() == NoteCell.NOTE_CELL_TYPE_FOLDER) {
                            mViewModel.moveToFolder((NoteEntity) srcCell.getAttachEntity(),
                                    (NoteGroupEntity) destCell.getAttachEntity());
                        } else {
                            mViewModel.mergeNote((NoteEntity) srcCell.getAttachEntity(),
                                    (NoteEntity) destCell.getAttachEntity());
                        }
                        // Reloads so the grid shows the moved or merged note.
                        mViewModel.loadNoteCellsAsync();
                    }
                    // Clearing both positions means a later drag that hovers over no cell leaves
                    // mDestDragPos at -1, so nothing happens on drop.
                    mSrcDragPos = mDestDragPos = -1;
                    // The null check covers an idle state that arrives without a drag having
                    // started first.
                    if (mSrcDragView != null) {
                        mSrcDragView.setScaleX(1.0f);
                        mSrcDragView.setScaleY(1.0f);
                        mSrcDragView = null;
                    }
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                Logger.d(TAG, "clearView:pos=" + viewHolder.getBindingAdapterPosition());
            }
        });
        // Attaching registers the helper's own touch handling on the grid, so the callback above
        // receives drag events.
        mItemTouchHelper.attachToRecyclerView(mDataBinding.recyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog that is still showing from outliving the destroyed
        // activity's window.
        dismissPrivacyDialog();
    }

    /**
     * Requests only when some permission is missing; the result comes back through
     * onRequestPermissionsResult, which forwards it to EasyPermissions.
     */
    private void requestPermissionsIfNeed() {
        //判断是否授权
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            //请求权限
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.permissions_warning),
                    REQUEST_CODE_REQUEST_PERMISSION, PERMISSIONS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, so notes changed in the editor or folder
        // screens appear on return.
        mViewModel.loadNoteCellsAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the editor allows the next pen dot to open it again.
        mEditActivityStarted = false;
        // The service may not exist yet; onServiceStatusChanged registers the listener later once
        // it becomes available.
        if (getApp().getBluetoothLEService() != null) {
            getApp().getBluetoothLEService().setOnDataReceiveListener(mOnDataReceiveListener);
            getApp().getBluetoothLEService().startScanPenIfNeed();
        }
        // Icon levels, also used by the event handlers: 0 means not connected, 1 connected, 2
        // connected with low battery.
        if (!getApp().isPenConnected()) {
            mDataBinding.topBar.ivRight.setImageLevel(0);
        } else {
            if (getApp().getPenManager().isLowBattery()) {
                mDataBinding.topBar.ivRight.setImageLevel(2);
            } else {
                mDataBinding.topBar.ivRight.setImageLevel(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * ViewModelProvider scopes the view model to the given activity, so repeated calls from the
     * same activity get the same instance; the factory supplies its dependencies.
     */
    public static MainViewModel obtainViewModel(FragmentActivity activity) {
        // Use a Factory to inject the dependency.
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, factory).get(MainViewModel.class);
    }

    /**
     * Runs on the main thread, so it may update views. Only connected, disconnected and
     * connect-failed change the icon; any other status leaves it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusChanged(DeviceStatusChangedEvent event) {
        int connState = event.getStatus();
        Logger.d("Tom onConnectStatusChanged " + connState);
        if (connState == PenManager.STATUS_CONNECTED) {
            mDataBinding.topBar.ivRight.setImageLevel(1);
        } else if (connState == PenManager.STATUS_DISCONNECTED ||
                connState == PenManager.STATUS_CONNECT_FAILED) {
            mDataBinding.topBar.ivRight.setImageLevel(0);
        }
    }

    /**
     * Any battery notification sets level 1 or 2, and the low-battery decision comes from
     * PenManager rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePenBattery(PenBatteryNotifyEvent event) {
        if (getApp().getPenManager().isLowBattery()) {
            mDataBinding.topBar.ivRight.setImageLevel(2);
        } else {
            mDataBinding.topBar.ivRight.setImageLevel(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceStatusChanged(ServiceStatusChangedEvent event) {
        // Re-registers the listener once the service becomes available, which covers the case
        // where onResume found no service.
        if (event.isAvailable() && getApp().getBluetoothLEService() != null) {
            getApp().getBluetoothLEService().setOnDataReceiveListener(mOnDataReceiveListener);
        }
    }

    /**
     * Receives callbacks from the Bluetooth service; onDataReceive and onOfflineDataNum are the
     * only ones that do anything here.
     */
    private final OnDataReceiveListener mOnDataReceiveListener = new OnDataReceiveListener() {

        @Override
        public void onConnectFailed() {

        }

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onDataReceive(Dot dot) {
            // Posted to the UI thread because it touches the view model, the launch latch and
            // navigation.
            runOnUiThread(() -> {
                // Every dot is saved, including dots that arrive after the editor has already been
                // launched.
                mViewModel.saveTempDot(dot);
                // A PageID of -1 never launches the editor, and the latch allows only one launch
                // until onResume clears it.
                if (dot.PageID != -1 && !mEditActivityStarted) {
                    mEditActivityStarted = true;
                    // A note already stored for this book and page opens in edit mode with its id,
                    // otherwise the editor starts a new note with note id 0.
                    NoteEntity noteEntity = mViewModel.getNote(dot.BookID, dot.PageID);
                    // Closes the offline-data dialog so it is not left behind when the editor
                    // opens.
                    dismissOfflineDataDialog();
                    ARouter.getInstance().build("/app/note/edit")
                            .withBoolean("is_edit_mode", noteEntity != null)
                            .withInt("book_id", dot.BookID)
                            .withInt("page_id", dot.PageID)
                            .withLong("note_id", noteEntity != null ? noteEntity.getId() : 0)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation();
                }
            });
        }

        @Override
        public void onOfflineDataNum(int num) {
            Logger.d(TAG, "onOfflineDataNum:" + num);
        }

        @Override
        public void onWriteCmdResult(int result) {

        }

        @Override
        public void onStartOfflineDownload(boolean isSuccess) {

        }

        @Override
        public void onStopOfflineDownload(boolean isSuccess) {

        }

        @Override
        public void onOfflineDataReceive(Dot dot) {

        }

        @Override
        public void onFinishedOfflineDown(boolean isSuccess) {

        }

        @Override
        public void onReceivePenBattery(int power, boolean isCharging) {

        }

        @Override
        public void onReceivePenLED(int ledConfig) {

        }

        @Override
        public void onReceivePenMac(String penMac) {

        }

        @Override
        public void onReceivePenType(String penType) {

        }

        @Override
        public void onReceivePenBtFirmware(String firmware) {

        }

        @Override
        public void onReceivePenColor(int color) {

        }

        @Override
        public void onReceivePenAllStatus(PenStatus penStatus) {

        }

        @Override
        public void onReceiveOfflineProgress(int progress) {

        }

        @Override
        public void onReceiveOIDSize(int size) {

        }
    };

    @Override
    public void onClick(View v) {
        // The pen icon opens pen details when connected and the connect screen otherwise. Edit
        // toggles edit mode, select-all toggles selection, delete asks for confirmation and the
        // connect button opens the connect screen.
        switch (v.getId()) {
            case R.id.iv_right:
                if (NoteApplication.getInstance().isPenConnected()) {
                    ARouter.getInstance().build("/app/pen")
                            .navigation();
                } else {
                    ARouter.getInstance().build("/app/pen/connect")
                            .navigation();
                }
                break;
            case R.id.tv_left:
                if (!mCellAdapter.isEdit()) {
                    // Edit mode can only be entered with at least one cell, so tapping Edit on an
                    // empty grid does nothing.
                    if (mCellAdapter.getData().size() > 0) {
                        setEditMode(true);
                    }
                } else {
                    setEditMode(false);
                }
                break;
            case R.id.tv_select_all:
                if (mSelectedAll) {
                    setSelectAll(false);
                } else {
                    setSelectAll(true);
                }
                break;
            case R.id.tv_delete:
                // Delete with nothing selected is ignored, so the dialog never opens for an empty
                // selection.
                if (mSelectedCellList.size() > 0) {
                    showDeleteDialog();
                }
                break;
            case R.id.btn_connect:
                ARouter.getInstance().build("/app/pen/connect").navigation();
                break;
        }
    }

    /**
     * Entering edit mode shows the option bar and rebinds every cell so checkboxes appear. Leaving
     * it hides the bar and clears the selection through setSelectAll(false), which also rebinds
     * the cells.
     */
    private void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            mDataBinding.topBar.tvLeft.setText(R.string.cancel);
            mDataBinding.llEditOption.setVisibility(View.VISIBLE);
            mCellAdapter.setEdit(true);
            mCellAdapter.notifyDataSetChanged();
        } else {
            mDataBinding.topBar.tvLeft.setText(R.string.edit);
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
            // edit mode toggles.
            mDataBinding.llEditOption.setVisibility(View.INVISIBLE);
            mCellAdapter.setEdit(false);
            setSelectAll(false);
        }
    }

    /**
     * Requires mNoteCellList to have been set by the list observer. Selecting adds only unchecked
     * cells, so none are listed twice; for example, with 5 cells and 2 checked it adds 3, giving
     * 5. Deselecting unchecks every cell and empties the list.
     */
    private void setSelectAll(boolean selectAll) {
        if (selectAll) {
            mDataBinding.tvSelectAll.setText(R.string.deselect_all);
            for (int i = 0, len = mNoteCellList.size(); i < len; i++) {
                NoteCell noteCell = mNoteCellList.get(i);
                if (!noteCell.isChecked()) {
                    noteCell.setChecked(true);
                    mSelectedCellList.add(noteCell);
                }
            }
        } else {
            mDataBinding.tvSelectAll.setText(R.string.select_all);
            for (int i = 0, len = mNoteCellList.size(); i < len; i++) {
                NoteCell noteCell = mNoteCellList.get(i);
                noteCell.setChecked(false);
            }
            mSelectedCellList.clear();
        }
        mSelectedAll = selectAll;
        mCellAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates a custom confirmation layout. Confirming shows the deleting spinner and hands the
     * cell list to the view model; the delete-completed observer then leaves edit mode and reloads
     * the grid.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();

        TextView tvTip = view.findViewById(R.id.tv_message);
        tvTip.setText(getString(R.string.delete_message));

        TextView tvNegative = view.findViewById(R.id.tv_negative);
        TextView tvPositive = view.findViewById(R.id.tv_positive);
        tvNegative.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tvPositive.setOnClickListener(v -> {
            showLoading(getString(R.string.deleting));
            mViewModel.deleteNoteCellAsync(mNoteCellList);
            dialog.dismiss();
        });
    }


    /**
     * Builds the dialog once. The tip is formatted with the link text, and that text's position in
     * the result gives the range for the blue colour, the 16dp size and a click span that opens
     * the user agreement with no underline. The range assumes the formatted tip contains the link
     * text.
     */
    private void showPrivacyDialog() {
        if (mPrivacyDialog == null) {
            String format = getString(R.string.privacy_tip, getString(R.string.user_agreement_and_privacy_policy));
            String agreementPrivacy = getString(R.string.user_agreement_and_privacy_policy);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
            int indexOfAgreement = format.indexOf(agreementPrivacy);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(SystemUtil.getColor(this, R.color.primaryBlue)),
                    indexOfAgreement, indexOfAgreement + agreementPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The second argument true makes 16 a dp size, so the link scales with screen density.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(16, true),
                    indexOfAgreement, indexOfAgreement + agreementPrivacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                                               @Override
                                               public void onClick(@NonNull View widget) {
                                                   ARouter.getInstance()
                                                           .build("/app/note/about/userAgreement")
                                                           .navigation();
                                               }

                                               @Override
                                               public void updateDrawState(@NonNull TextPaint ds) {
                                                   super.updateDrawState(ds);
                                                   ds.setUnderlineText(false);
                                               }
                                           }, indexOfAgreement, indexOfAgreement + agreementPrivacy.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mPrivacyDialog = new EasyDialog.Builder(this)
                    .setTitle(R.string.user_attention)
                    .setMessage(spannableStringBuilder)
                    .setNegativeButton(R.string.privacy_exit)
                    .setPositiveButton(R.string.privacy_agree)
                    .setOnButtonClickListener((dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            SharedPreferenceUtil.putBoolean(this, "privacy_agreed", true);
                            dialog.dismiss();
                            requestPermissionsIfNeed();
                        } else {
                            finish();
                        }
                    }).create();
            // Sets the dialog width to 80% of the screen, for example 864 px on a screen 1080 px
            // wide.
            WindowManager.LayoutParams layoutParams = mPrivacyDialog.getWindow().getAttributes();
            layoutParams.width = (int) (SystemUtil.getScreenWidth(this) * 0.8d);
            mPrivacyDialog.getWindow().setAttributes(layoutParams);
        }
        mPrivacyDialog.show();
    }

    /**
     * Safe to call when no dialog was built; nulling the field makes the next showPrivacyDialog
     * build a fresh one.
     */
    private void dismissPrivacyDialog() {
        if (mPrivacyDialog != null) {
            mPrivacyDialog.dismiss();
            mPrivacyDialog = null;
        }
    }

    //通过成功的回调，获取权限
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    //通过失败的回调，获取失败的权限

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Builds one explanation line for each denied permission it knows; denials without a
        // matching case add nothing.
        Logger.w(TAG, "onPermissionsDenied");

        StringBuffer warnMsg = new StringBuffer();
        for (String perm : perms) {
            switch (perm) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    warnMsg.append(getResources().getString(R.string.coarse_location_permission_info));
                    warnMsg.append("\n");
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    warnMsg.append(getResources().getString(R.string.fine_location_permission_info));
                    warnMsg.append("\n");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    warnMsg.append(getResources().getString(R.string.read_permission_info));
                    warnMsg.append("\n");
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    warnMsg.append(getResources().getString(R.string.write_permission_info));
                    warnMsg.append("\n");
                    break;
                case Manifest.permission.CAMERA:
                    warnMsg.append(getResources().getString(R.string.camera_permission_info));
                    warnMsg.append("\n");
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    warnMsg.append(getResources().getString(R.string.audio_permission_info));
                    warnMsg.append("\n");
                    break;
            }
        }
        // Drops the final newline, so two denials give "A\nB" and the rationale text below follows
        // directly.
        warnMsg.replace(warnMsg.length() - 1, warnMsg.length(), "");

        // The settings dialog appears only if some permission was permanently denied. Otherwise
        // nothing more is shown here, and the request repeats when requestPermissionsIfNeed next
        // runs.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            new AppSettingsDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.permissions_tips))
                    .setRationale(getResources().getString(R.string.permissions_tips_info1) + "\n" + warnMsg
                            + getResources().getString(R.string.permissions_tips_info2))
                    .setPositiveButton(getResources().getString(R.string.yes))
                    .setNegativeButton(getResources().getString(R.string.no))
                    .build()
                    .show();
            // 被拒绝授权
        }
    }
}
