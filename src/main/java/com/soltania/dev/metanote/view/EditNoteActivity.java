/*
 * Shows one notebook page as an editable note: it sizes a canvas from the page's physical size,
 * redraws the page from a saved image or from stored dots, and draws each incoming pen dot as a
 * smoothed stroke while saving it through EditNoteViewModel. Live dots arrive through onProcessDot
 * and offline dots through the Bluetooth listener, and both go through handleDot, which switches
 * book and page (creating notes when needed), maps coordinates, scrolls, then calls
 * drawSubFountainPen and saveData. During an offline sync, live dots are cached, offline dots are
 * buffered in mOfflineDots, and each touched page gets a CacheOfflinePage with a temporary
 * snapshot; a delayed handler message at full progress writes them all and then replays the cached
 * live dots. Pen, eraser and replayed dots share one stroke state in gPIndex and the g_ fields, so
 * strokes must arrive as down, moves, up in order.
 */
package com.soltania.dev.metanote.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.collect.Lists;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;
import com.tqltech.tqlpencomm.bean.PenStatus;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.DotMode;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.data.TempDotEntity;
import com.soltania.dev.metanote.databinding.ActivityEditNoteBinding;
import com.soltania.dev.metanote.dialog.EasyDialog;
import com.soltania.dev.metanote.dialog.EasyInputDialog;
import com.soltania.dev.metanote.event.DeviceStatusChangedEvent;
import com.soltania.dev.metanote.event.NoteFileChangedEvent;
import com.soltania.dev.metanote.event.PenBatteryNotifyEvent;
import com.soltania.dev.metanote.interfaces.OnDataReceiveListener;
import com.soltania.dev.metanote.service.BluetoothLEService;
import com.soltania.dev.metanote.util.BookSize;
import com.soltania.dev.metanote.util.ConstantUtil;
import com.soltania.dev.metanote.util.DrawViewUtil;
import com.soltania.dev.metanote.util.PaperUtils;
import com.soltania.dev.metanote.util.StorageUtil;
import com.soltania.dev.metanote.vm.EditNoteViewModel;
import com.soltania.dev.metanote.vm.ViewModelFactory;
import com.soltania.dev.metanote.widget.DrawView;
import com.soltania.dev.metanote.widget.PersonalDialog;
import com.soltania.dev.metanote.widget.PersonalizePopup;
import com.soltania.dev.sdk.common.LifecycleHandler;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.RxJavaUtil;
import com.soltania.dev.sdk.common.util.SharedPreferenceUtil;
import com.soltania.dev.sdk.common.util.SystemUtil;

import io.reactivex.rxjava3.core.Completable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the popup menu rows and as the callback target for the
 * personalize dialog and popup, so style changes made there land directly in the fields below.
 */
public class EditNoteActivity extends BasePenCommActivity<ActivityEditNoteBinding> implements View.OnClickListener, PersonalDialog.OnColorChangedListener, PersonalDialog.OnPenWidthChangedListener, PersonalDialog.OnEraserClickListener, PersonalizePopup.OnStyleItemSelectedListener {

    private static final String TAG = "EditNoteActivity";

    private EditNoteViewModel mViewModel;

    /**
     * Taken from the application in onAfterLoadView and used only to register
     * mOnDataReceiveListener; onResume registers it again when the activity comes back.
     */
    private BluetoothLEService mBluetoothLEService;
    //是否编辑模式
    boolean mIsEditMode = false;
    //是否为 离线数据模式
    boolean mNeedSyncOfflineData = false;
    //当前bookid
    int mCurBookID = -1;
    //当前pageid
    int mCurPageID = -1;
    //生成的笔记id
    long mNoteId = -1;

    /**
     * Index of the current sample within the stroke being drawn: -1 means no stroke is open, 0 is
     * the pen-down sample, and PEN_UP resets it to -1. handleDot turns a non-down dot into
     * PEN_DOWN while it is -1.
     */
    private int gPIndex = -1;
    /**
     * One path reused for every stroke segment; drawSubFountainPen rewinds it before building each
     * segment outline.
     */
    protected Path mDrawPath=new Path();
    private ImageView ivFloatButton;
    /**
     * Last pen width computed by DrawViewUtil.convertPenWidth, overwritten for each dot drawn.
     */
    private float mPenWidth;
    /**
     * Pixel size of the page view; set by calcBackgroundSize and used by every mapping between
     * paper and screen coordinates.
     */
    private int BG_WIDTH;
    private int BG_HEIGHT;
    /**
     * Scale and offsets passed to drawSubFountainPen; this class never reassigns them, so drawing
     * uses scale 1 and no offset.
     */
    private float gScale = 1;
    private float gOffsetX = 0;
    private float gOffsetY = 0;
    /**
     * Pixel margins of the page inside the screen, subtracted when screen points are mapped back
     * to paper coordinates.
     */
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;
    /**
     * Paper width and height in the units PaperUtils.getBookSize returns; these starting values
     * hold until fitActualDimension loads the current book's size.
     */
    private double A5_WIDTH = 182.86;
    private double A5_HEIGHT = 256.0;
    /**
     * Divisor turning paper size into dot units in screenCoordinate2PointCoordinate and passed to
     * DrawViewUtil.convertPoint for the opposite direction.
     */
    private final double XDIST_PER_UNIT = 1.524;
    private final double YDIST_PER_UNIT = 1.524;
    /**
     * Only message MessageHandler handles; sent 200 ms after offline progress reaches 100.
     */
    private static final int MSG_SYNC_OFFLINE_DATA_FINISH = 0;
    /* 笔迹平滑绘制状态 */
    private float g_x0, g_x1, g_x2, g_x3;
    /**
     * g_0 is the start of the pending segment, g_1 the previous sample, g_2 the midpoint or new
     * end, g_3 the newest sample; p holds pen width at each.
     */
    private float g_y0, g_y1, g_y2, g_y3;
    private float g_p0, g_p1, g_p2, g_p3;
    /**
     * Direction vectors scaled to half the pen width, and normals perpendicular to them; the
     * normals offset both edges of the stroke outline.
     */
    private float g_vx01, g_vy01, g_vx21, g_vy21;
    private float g_n_x0, g_n_y0, g_n_x2, g_n_y2;
    private float g_norm;
    /**
     * Last mapped position of a down or move dot; a pen-up dot with a zero raw coordinate is drawn
     * here instead.
     */
    private float mov_x;
    private float mov_y;
    /**
     * Style indices restored from shared preferences in onBeforeLoadView and saved back whenever a
     * style callback changes them; mColor is the color string derived from mCurColorIndex.
     */
    private int mCurColorIndex = 0;
    private String mColor = "#000000";
    private int mPenWidthIndex = 0;
    private int mEraserSizeIndex = 0;
    /**
     * True while the canvas holds strokes not yet saved as the note's image; onPause, page
     * switches and the offline finish save a snapshot and clear it.
     */
    private boolean mSaveImageEnabled = false;

    private boolean mNeedUpdateDotImage;
    /**
     * One entry per page touched by the current offline sync; emptied when the sync is written or
     * the pen disconnects.
     */
    private List<CacheOfflinePage> mCachedOfflinePages;
    /* 分享文件名 */
    private String shareFileName;
    /* 缩略图保存地址 */
    private String thumbnailPath;
    /* 分享缩略图保存地址*/
    private String shareThumbnailPath;
    /* 分享底部弹出框 */
    private AlertDialog mShareDialog;
    /* 分享到图片 */
    private boolean isSelectImage = true;
    /* 分享到pdf */
    private boolean isSelectPdf = false;
    /**
     * Screen size read once; the popups use a third of each dimension.
     */
    private int mWidth, mHeight, popWidth, popHeight;
    private EasyInputDialog mRenameDialog;
    private EasyDialog mConnectPenDialog;
    private EasyDialog mDeleteOfflineDataDialog;
    private PersonalizePopup mPersonalizePopup;
    private PopupWindow mMorePopup;
    private PopupWindow mOfflineDataMenuPopup;
    /**
     * Eraser mode flag: when true the touch listener consumes touches on rlContainer and erases;
     * any pen dot in handleDot leaves the mode.
     */
    private boolean isEraser=false;
    /**
     * True from the start of an accepted offline download until the sync finishes, fails, stops or
     * the pen disconnects; live dots are cached instead of drawn while it is set.
     */
    private boolean mIsUpdatingOffline;
    /**
     * Eraser radius in pixels, replaced from ConstantUtil.getEraserRadius on every touch event.
     */
    private float fingerRadius = 20;
    private RelativeLayout mFloatBtn;
    private int floatViewHeight;
    private int floatViewWidth;
    private int lastX;
    private int lastY;
    /**
     * Created at the end of onBeforeLoadView; the offline progress callback posts the finish
     * message through it.
     */
    private MessageHandler mHandler = null;
    /**
     * Note that owns the dots being drawn; saveData links every new dot to it, so it must point at
     * the current book and page before a dot is saved.
     */
    private NoteEntity mCurrentNote;


    /**
     * Keeps only a weak reference to the activity, so a delayed finish message does not hold a
     * destroyed activity; the LifecycleHandler base receives the activity as well.
     */
    private static class MessageHandler extends LifecycleHandler {
        private WeakReference<EditNoteActivity> mActivityRef;

        public MessageHandler(EditNoteActivity activity) {
            super(activity);
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_OFFLINE_DATA_FINISH:
                    // The activity may already be collected when the delayed message runs; in that
                    // case the message is dropped.
                    if (mActivityRef.get() != null) {
                        mActivityRef.get().handleSyncOfflineDataFinish();
                    }
                    break;
            }
        }
    }

    /**
     * Offline dots waiting to be saved in one batch; every access locks the list itself, because
     * saveCachedOfflinePagesAsync reads and clears it inside a Completable while other code adds
     * to or clears it.
     */
    private final List<DotEntity> mOfflineDots = new ArrayList<>();

    /**
     * Restores saved styles, screen metrics and the route arguments, then resolves the note: by id
     * when mNoteId is positive, otherwise by book and page, creating one when none exists.
     */
    @Override
    public void onBeforeLoadView() {

        // The three preference keys here are the same ones the style callbacks write, so choices
        // persist across openings.
        mPenWidthIndex = SharedPreferenceUtil.getInt(this, "pen_width_index", 0);
        mCurColorIndex = SharedPreferenceUtil.getInt(this, "color_index", 0);
        mEraserSizeIndex = SharedPreferenceUtil.getInt(this, "erase_range", 0);
        mColor = ConstantUtil.getPaintColor(mCurColorIndex);
        mWidth = SystemUtil.getScreenWidth(this);
        mHeight = SystemUtil.getScreenHeight(this);
        // For a 1080 by 2340 screen the popups are 360 by 780 pixels.
        popWidth = mWidth / 3;
        popHeight = mHeight / 3;
        mAgent=PenCommAgent.GetInstance(getApplication());
        mViewModel = obtainViewModel(this);

        mCachedOfflinePages = new ArrayList<>();
        // Runs before the checks below, which read mNoteId, mCurBookID and mCurPageID.
        ARouter.getInstance().inject(this);

        /*如果是已存在的note，从数据库中取出 */
        if (mNoteId > 0) {
            // The note's stored book and page replace the route values so page setup and later dot
            // comparisons use the note's own page.
            mCurrentNote = mViewModel.getNoteById(mNoteId);

            mCurBookID = mCurrentNote.getBookId();
            mCurPageID = mCurrentNote.getPageId();
        } else if (mCurBookID >= 0 && mCurPageID >= 0) {
            // Neither id nor valid page means mCurrentNote stays null, and later steps such as
            // playback or image saving skip their work.
            mCurrentNote = mViewModel.getNote(mCurBookID, mCurPageID);

            if (mCurrentNote == null) {
                // A page opened for the first time gets a note with a generated title, and a
                // sticky event with code 0 tells other screens a note was added.
                mCurrentNote = mViewModel.createNewNote(
                        mCurBookID,
                        mCurPageID,
                        ConstantUtil.generateDefaultTitle(this));

                // 0: note added
                EventBus.getDefault().postSticky(
                        new NoteFileChangedEvent(
                                0,
                                Lists.newArrayList(mCurrentNote)
                        ));
            }
        }
        // Created last, after the note is resolved, so the handler exists before any offline
        // progress can arrive.
        mHandler = new MessageHandler(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_note;
    }

    /**
     * Order matters: the listener is registered, views and listeners are set up, then the book
     * size, page size and page view are computed in that order, because each step reads the fields
     * the previous one sets.
     */
    @Override
    public void onAfterLoadView() {
        super.onAfterLoadView();
        mBluetoothLEService=getApp().getBluetoothLEService();
        if(mBluetoothLEService!=null){
            mBluetoothLEService.setOnDataReceiveListener(mOnDataReceiveListener);
        }
        initView();
        initListener();
        if (mCurBookID >= 0) {
            // Passing -1 as the previous book forces the size lookup, since mCurBookID is at least
            // 0 here.
            fitActualDimension(mCurBookID, -1);
            calcBackgroundSize();
            setupPageView(mCurBookID, mCurPageID);
        }
        // When opened to sync offline data, the transfer starts only after the page view exists,
        // so the first offline dot has a canvas to draw on.
        if (mNeedSyncOfflineData) {
            startToTransferOfflineData();
        }
    }

    /**
     * Updates the pen icon level (0 disconnected, 1 connected, 2 low battery, as onResume also
     * uses) and drops all offline sync state when the pen disconnects or fails to connect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusChanged(DeviceStatusChangedEvent event){
        int status = event.getStatus();
        if(status == PenManager.STATUS_CONNECTED) {
            //normal
            mDataBinding.topBar.ivRight.setImageLevel(1);
            dismissConnectPenDialog();
        } else if(status == PenManager.STATUS_DISCONNECTED || status == PenManager.STATUS_CONNECT_FAILED) {
            // Offline menus and the delete dialog make no sense without a pen, so they close
            // first.
            dismissDeleteOfflineDataDialog();
            dismissOfflineDataMenuPopup();
            mDataBinding.topBar.ivRight.setImageLevel(0);
            // Buffered offline dots and cached pages are thrown away unsaved, and gPIndex is reset
            // so the next dot opens a new stroke.
            synchronized (mOfflineDots) {
                mOfflineDots.clear();
            }
            mCachedOfflinePages.clear();
            gPIndex = -1;
            // An interrupted sync left partial offline strokes on the canvas; clearing and
            // redrawing the current page restores what was saved before the sync.
            if(mIsUpdatingOffline){
                mDataBinding.drawView.clear();
                showCurrentPage();
                mIsUpdatingOffline=false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePenBattery(PenBatteryNotifyEvent event){
        if(getApp().getPenManager().isLowBattery()){
            //low volume
            mDataBinding.topBar.ivRight.setImageLevel(2);
        } else {
            //normal
            mDataBinding.topBar.ivRight.setImageLevel(1);
        }
    }

    /**
     * The in-edit-page flag is raised before the base onStart and dropped in onStop after the base
     * call.
     */
    @Override
    protected void onStart() {
        getApp().setInEditPage(true);
        super.onStart();

    }

    /**
     * The listener is registered again because another screen may have replaced it; the icon level
     * is refreshed and any temp or cached dots collected while away are drawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBluetoothLEService!=null) {
            mBluetoothLEService.setOnDataReceiveListener(mOnDataReceiveListener);
        }
        if(!getApp().isPenConnected()){
            mDataBinding.topBar.ivRight.setImageLevel(0);
        } else if(getApp().getPenManager().isLowBattery()){
            mDataBinding.topBar.ivRight.setImageLevel(2);
        } else {
            mDataBinding.topBar.ivRight.setImageLevel(1);
        }
        renderTempOrCachedDots();
    }

    /**
     * Saves the canvas as the note's image only if it changed; the flag is cleared only when the
     * snapshot succeeded, so a failed snapshot is retried on the next save point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCurrentNote != null && mSaveImageEnabled) {
            Bitmap bitmap = snapshotView(mDataBinding.drawView);
            if (bitmap != null) {
                mViewModel.saveDotsImage(mCurrentNote, bitmap);
                mSaveImageEnabled = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getApp().setInEditPage(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissAllCoverWidget();
    }

    /**
     * Static so other code can obtain the same view model for an activity through the shared
     * factory.
     */
    public static EditNoteViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        // Use a Factory to inject dependencies into the ViewModel
        return new ViewModelProvider(activity, factory).get(EditNoteViewModel.class);
    }

    /**
     * The title is only filled when a note was resolved; otherwise it keeps the layout's text.
     */
    private void initView() {
        mDataBinding.topBar.ivLeft.setVisibility(View.VISIBLE);
        mDataBinding.topBar.ivRight.setVisibility(View.VISIBLE);
        mDataBinding.topBar.tvTitle.setTextColor(SystemUtil.getColor(this, R.color.primaryWhite));
        mDataBinding.topBar.tvTitle.setBackgroundResource(R.drawable.bg_title);
        if(mCurrentNote!=null)
        mDataBinding.topBar.tvTitle.setText(mCurrentNote.getName());
    }

    /**
     * Wires the top bar and bottom bar; the container touch listener only acts in eraser mode.
     */
    private void initListener() {
        mDataBinding.topBar.tvTitle.setOnClickListener(v->{
            showRenameDialog(mDataBinding.topBar.tvTitle.getText().toString());
        });
        // The pen icon opens the pen screen when connected and the connect screen otherwise.
        mDataBinding.topBar.ivRight.setOnClickListener(v-> {
            if (NoteApplication.getInstance().isPenConnected()) {
                ARouter.getInstance().build("/app/pen").navigation();
            } else {
                ARouter.getInstance().build("/app/pen/connect").navigation();
            }
        });
        // Going to the main screen finishes this activity, so onPause saves the page image on the
        // way out.
        mDataBinding.rlFolder.setOnClickListener(v-> {
            ARouter.getInstance().build("/app/main").navigation();
            finish();
        });
        mDataBinding.rlPersonal.setOnClickListener(v-> {
            showPersonalizePopup();
        });
        // Playback needs a saved note; the replay screen gets book, page and note id.
        mDataBinding.rlPlayback.setOnClickListener(v-> {
            if (mCurrentNote != null) {
                Logger.d("Tam playback isEmptyDot false");
                ARouter.getInstance().build("/app/note/replay")
                        .withInt("book_id", mCurBookID)
                        .withInt("page_id", mCurPageID)
                        .withLong("note_id", mCurrentNote.getId())
                        .navigation();
            } else {
                showToast(getString(R.string.can_not_replay));
            }
        });
        mDataBinding.rlMore.setOnClickListener(v-> {
            showMorePopup();
        });
        mDataBinding.rlContainer.setOnTouchListener(onTouchListener);
        // The back arrow first leaves eraser mode; only a second press closes the screen.
        mDataBinding.topBar.ivLeft.setOnClickListener(v-> {
            if(isEraser) {
                exitEraserMode();
            } else {
                finish();
            }
        });
    }

    /**
     * Closes every dialog and popup this screen can show; called from onDestroy.
     */
    private void dismissAllCoverWidget() {
        dismissProgress();
        dismissShareDialog();
        dismissDeleteOfflineDataDialog();
        dismissRenameDialog();
        dismissConnectPenDialog();
        dismissPersonalizePopup();
        dismissMorePopup();
        dismissOfflineDataMenuPopup();
    }

    /**
     * Returns true only in eraser mode so touches are consumed; otherwise false lets them reach
     * the views below.
     */
    private View.OnTouchListener onTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(isEraser) {
                if (mCurrentNote != null) {
                    // Any eraser touch on a loaded note marks the canvas as changed so its image
                    // is saved later.
                    mSaveImageEnabled = true;
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_MOVE) {
                    handleMotionEventForErase(v, event);

                }
                return true;
            }
            return false;
        }
    };

    /**
     * Replays dots stored as temp entities, converted field by field into pen Dots, as live dots,
     * which saves them to the note, then deletes them and continues with dots cached during an
     * offline sync.
     */
    public void renderTempOrCachedDots() {
        List<TempDotEntity> tempDots = mViewModel.getTempDotList();
        if (tempDots != null && tempDots.size() > 0) {
            Dot d;
            Logger.d("renderTempOrCachedDots:temp dot size=" + tempDots.size());
            for (TempDotEntity dot : tempDots) {
                // A fresh Dot per entity, since handleDot may change its type.
                d = new Dot();
                d.Counter = dot.getCounter();
                d.SectionID = dot.getSectionID();
                d.OwnerID = dot.getOwnerID();
                d.BookID = dot.getBookID();
                d.PageID = dot.getPageID();
                d.x = dot.getX();
                d.y = dot.getY();
                d.fx = dot.getFx();
                d.fy = dot.getFy();
                d.type = dot.getType();
                d.force = dot.getForce();
                d.angle = dot.getAngle();
                d.timelong = dot.getTime();
                Logger.d("renderTempOrCachedDots:temp dot counter=" + d.Counter + ",type=" + d.type);
                // false makes each replayed dot save immediately through saveNewDot rather than
                // join the offline buffer.
                handleDot(d, false);
            }
            // Deleted after all are drawn, so an exception during replay leaves them stored.
            mViewModel.deleteTempDots(tempDots);
        }
        renderCachedDots();
    }

    /**
     * Draws the live dots that arrived during an offline sync, then clears the cache; called after
     * the sync ends, whether it succeeded or failed.
     */
    private void renderCachedDots() {
        List<Dot> dots = mViewModel.getCachedDotList();
        if (dots != null && dots.size() > 0) {
            int size = dots.size();
            Logger.d(TAG, "renderCachedDots:SIZE = " + size);
            Dot dot;
            for (int i = 0; i < size; i++) {
                dot = dots.get(i);
                // The cached run may start mid-stroke, so the first dot is forced to PEN_DOWN to
                // open a stroke.
                if (i == 0) {
                    dot.type = Dot.DotType.PEN_DOWN;
                }
                Logger.d("renderCachedDots:dot counter=" + dot.Counter + ",type=" + dot.type);
                handleDot(dot, false);
            }
            // Cleared only after drawing, so dots cached while this loop runs are cleared too
            // without being drawn.
            mViewModel.clearCachedDots();
        }
    }

    /**
     * Redraws stored dots onto the canvas in saved order, each with its own color and width index,
     * without saving anything.
     */
    public void loadExistDots(DrawView canvas, List<DotEntity> list, boolean hasOffline){
        int size=list.size();
        Logger.d("loadExistDots:dots="+size);
        for(int i=0;i<size;i++){
            DotEntity dotEntity=list.get(i);
            String color=ConstantUtil.getPaintColor(dotEntity.getColorIndex());
            float x = dotEntity.getX();
            float y = dotEntity.getY();
            int force = (int)dotEntity.getZ();

            // Stored x and y are paper coordinates; they go through the same mapping as live dots
            // so redrawn strokes land where they were written.
            float xf = DrawViewUtil.convertPoint(dotEntity.getX(),BG_WIDTH, A5_WIDTH, XDIST_PER_UNIT, A5_X_OFFSET);
            float yf = DrawViewUtil.convertPoint(dotEntity.getY(), BG_HEIGHT, A5_HEIGHT, YDIST_PER_UNIT, A5_Y_OFFSET);
            // Width comes from each dot's saved width index, not the current selection, so old
            // strokes keep their size.
            mPenWidth = DrawViewUtil.convertPenWidth(dotEntity.getWidthIndex(), force);
            Dot.DotType type=dotEntity.getDotType();
           // Eraser dots are redrawn as strokes in the eraser color with the radius of their saved
           // size index.
           if(dotEntity.getMode()==DotMode.ERASER){
               drawSubFountainPen(canvas, ConstantUtil.ERASER_COLOR, gScale, gOffsetX, gOffsetY,
                       ConstantUtil.getEraserRadius(dotEntity.getWidthIndex()),
                       xf, yf, 600, 0, 0,type);
           }else {
               drawSubFountainPen(canvas, color, gScale, gOffsetX, gOffsetY, mPenWidth, xf, yf, force, x, y, type);
           }

        }
        // One invalidate after the whole list keeps replay from redrawing the view per dot.
        canvas.invalidate();
        // Closes any stroke the list left open, so the next live dot starts a new one.
        gPIndex = -1;
        // A page that had dots is marked as changed, so the first save point stores its image and
        // later openings skip the replay.
        mSaveImageEnabled = size > 0;
    }

    /**
     * Draws the page from the note's saved image when its file exists, falling back to replaying
     * the stored dots; during an offline sync a temp snapshot of this page takes priority.
     */
    private void showCurrentPage() {
        if (mCurrentNote!=null) {
            String dotsImagePath = mCurrentNote.getDotsImagePath();
            // The temp snapshot holds offline strokes already drawn on this page in this sync,
            // which the stored image lacks.
            if(mIsUpdatingOffline) {
                String offlineTempImagePath = findOfflineTempDotsImagePath();
                if(!TextUtils.isEmpty(offlineTempImagePath) && new File(offlineTempImagePath).exists()) {
                    dotsImagePath = offlineTempImagePath;
                }
            }
            // The bitmap is drawn at the top-left, and its size is logged beside the file path.
            if (!TextUtils.isEmpty(dotsImagePath) && new File(dotsImagePath).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(dotsImagePath);
                if (bitmap != null) {
                    Logger.d(TAG, "showCurrentPage:load file = " + dotsImagePath
                            + ",w=" + bitmap.getWidth()
                            + ",h=" + bitmap.getHeight());
                    mDataBinding.drawView.getCanvas().drawBitmap(bitmap, 0, 0, null);
                    mDataBinding.drawView.invalidate();
                }
            } else {
               // Reached when no image file exists, including a first-time note with no dots.
               loadExistDots(mDataBinding.drawView,mCurrentNote.dots,false);
            }
        }
    }

    /**
     * Sets the paper background and page number, resizes page and canvas to BG_WIDTH by BG_HEIGHT,
     * clears the canvas, then draws the note; calcBackgroundSize must have run first.
     */
    private void setupPageView(int bookId, int pageId) {
        Logger.d(TAG, "setupPageView:bookid =" + bookId + ",pageid=" + pageId);
        // change right size background picture
        mDataBinding.ivPageBg.setImageResource(PaperUtils.getBackgroundImageIdentifier(this, bookId, pageId));

        // The page number label shows only for pages PaperUtils marks, placed by PaperUtils, and
        // its text is set only for a page id of 0 or more.
        if(PaperUtils.isShowPageNo(bookId,pageId)){
            mDataBinding.tvPageNo.setVisibility(View.VISIBLE);
            // 调整页码位置
            PaperUtils.changePageNoLayout(mDataBinding.tvPageNo, bookId, pageId);
            //显示页码
            if(pageId>=0){
                mDataBinding.tvPageNo.setText(String.format("%d", PaperUtils.getPageNo(bookId, pageId)));
            }
        } else{
            mDataBinding.tvPageNo.setVisibility(View.GONE);
        }

        // The page container and canvas get the exact computed size so canvas pixels match the
        // background.
        FrameLayout.LayoutParams bgLp=new FrameLayout.LayoutParams(BG_WIDTH,BG_HEIGHT);
        mDataBinding.rlPage.setLayoutParams(bgLp);

        // change image size
        mDataBinding.drawView.clear();
        // The canvas is cleared and given a bitmap of the new size before showCurrentPage draws
        // into it.
        mDataBinding.drawView.setBitmapSize(BG_WIDTH, BG_HEIGHT);
        RelativeLayout.LayoutParams pageLp=new RelativeLayout.LayoutParams(BG_WIDTH,BG_HEIGHT);
        mDataBinding.drawView.setLayoutParams(pageLp);
        mDataBinding.drawView.requestLayout();
        mDataBinding.rlPage.requestLayout();
        showCurrentPage();
    }

    /**
     * calculate to view size
     */
    public void calcBackgroundSize() {

        // Fits the page to the screen width and derives its height from the paper's aspect ratio;
        // any exception is printed and the previous sizes stay.
        try {
            // BG_WIDTH equals the screen width, so A5_X_OFFSET is 0 and widthRatio is 1, which
            // makes ratio 1.
            BG_WIDTH = mWidth;
            // Example: a 1080 px screen with paper 182.86 by 256.0 gives round(256.0 * 1080 /
            // 182.86) = round(1511.98) = 1512 px.
            BG_HEIGHT=(int) Math.round(A5_HEIGHT * BG_WIDTH / A5_WIDTH);
            A5_X_OFFSET = (mWidth - BG_WIDTH) / 2;
            float widthRatio=mWidth/BG_WIDTH;
            float scaledHeight= BG_HEIGHT *widthRatio;
            float ratio=1.0f;
            if(scaledHeight>BG_HEIGHT){
                ratio=BG_HEIGHT/scaledHeight;
            }else{
                ratio=scaledHeight/BG_HEIGHT;
            }
            // These measured heights are only logged, through the yOffset computed below.
            int measuredHeight=mDataBinding.scrollView.getMeasuredHeight();
            int bottomMeasuredHeight=mDataBinding.llBottom.getMeasuredHeight();
            int statusBarHeight=SystemUtil.getStatusBarHeight(this);
            Logger.e(TAG, " x 边距 measuredHeight "+measuredHeight+" stateBar2 "+statusBarHeight+"  BG_HEIGHT = "+BG_HEIGHT+" mBottomFrameLayoutMeasuredHeight "+bottomMeasuredHeight);
            // A status bar height of 0 is replaced by a fixed value. yOffset is only logged, and the
            // y offset stays 0.
            if(statusBarHeight==0)  statusBarHeight=86;
            int yOffset=mHeight-measuredHeight-bottomMeasuredHeight-statusBarHeight-BG_HEIGHT;
            Logger.e(TAG, "x 边  距  yOffset = "+yOffset);
            A5_Y_OFFSET = 0;
            Log.i(TAG, " x 边距=" + A5_X_OFFSET
                        +",y 边距= " + A5_Y_OFFSET
                        +",ratio=" +ratio
                        + "背景图宽  = "+BG_WIDTH
                        +"  背景图高="+BG_HEIGHT
                        + " 屏幕高 =" + mHeight
                        + " 屏幕宽 =" + mWidth
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * define physical size of the paper of the book
     *
     * @param bookID    new bookID
     * @param prevBookID previous bookID
     */
    private void fitActualDimension(int bookID, int prevBookID) {
        Logger.i(TAG, "fitActualDimension:bookID = " + bookID + ",prevBookID = " + prevBookID);
        // The size is looked up only when the book differs from the previous one, so a page change
        // within one book keeps the current size.
        if (bookID != prevBookID) {
            BookSize size = PaperUtils.getBookSize(bookID);
            A5_WIDTH = size.getWidth();
            A5_HEIGHT = size.getHeight();
        }
        Log.i(TAG, "fitActualDimension:A5_WIDTH = " + A5_WIDTH + ", A5_HEIGHT = " + A5_HEIGHT);
    }

    /**
     * Shared by addFloatBtn and handleMotionEventForErase, which moves the button by changing its
     * margins.
     */
    private RelativeLayout.LayoutParams floatLayoutParams;
    /**
     * Inflates the eraser circle indicator and adds it to the container; created on the first
     * eraser touch and removed by removeFloatBtn.
     */
    private void addFloatBtn(RelativeLayout container) {
        mFloatBtn = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.floating_button, null, false);
        ivFloatButton = mFloatBtn.findViewById(R.id.iv_float_button);
        Logger.d("Tam fingerRadius "+fingerRadius);
        floatLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mFloatBtn, floatLayoutParams);
    }

    /**
     * Nulling both references makes the next eraser touch inflate a new indicator.
     */
    private void removeFloatBtn(){
        mDataBinding.rlContainer.removeView(mFloatBtn);
        mFloatBtn=null;
        ivFloatButton=null;
    }



    /**
     * Draws an eraser stroke at the touch position in screen pixels and saves it as an eraser dot
     * in paper coordinates, then centers the circle indicator on the finger.
     */
    public void handleMotionEventForErase(View v, MotionEvent event) {
        if (mFloatBtn == null) {
            addFloatBtn((RelativeLayout) v);
        }
        // Size indices 0, 1 and 2 choose the small, middle and large circle; any other value keeps
        // the previous image.
        if (mEraserSizeIndex == 0) {
            //小
            ivFloatButton.setImageResource(R.drawable.circle_small);
        } else if (mEraserSizeIndex == 1) {
            //中
            ivFloatButton.setImageResource(R.drawable.circle_mid);
        } else if (mEraserSizeIndex == 2) {
            //大
            ivFloatButton.setImageResource(R.drawable.circle_large);
        }
        fingerRadius=ConstantUtil.getEraserRadius(mEraserSizeIndex);
        // The indicator is hidden after each lift; showing it again re-measures it, and the size
        // is read in a posted runnable, so the first events center it with the previous (at first
        // zero) size.
        if(mFloatBtn.getVisibility() == View.GONE){
            mFloatBtn.setVisibility(View.VISIBLE);
            measureFloatButtonSize();
        }
        float eventX;
        float eventY;
        eventX = event.getX();
        eventY = event.getY();
        int action = event.getAction();

        // Touches above or below the container are ignored, so nothing is drawn or saved outside
        // the page.
        if (eventY < 0 || eventY > v.getHeight()) {
            Logger.d(TAG, "clearFormFingerAndShowButton: eventY is invalid:" + eventY);
            return;
        }

        // Example: x = 540 on a 1080 px page with width 182.86 maps to about 59.99, split into 59
        // and 99 and rejoined as 59.99, keeping two decimals.
        int[] ix = splitFloat(eventX, 0);
        int[] iy = splitFloat(eventY, 1);
        float pointX = joiningTogether(ix[0], ix[1]);
        float pointY = joiningTogether(iy[0], iy[1]);
        Log.i(TAG, "clearFormFingerAndShowButton: event.getX()" + eventX + "/event.getY()" + eventY + ",convertY =" + eventY);
        if (action == MotionEvent.ACTION_DOWN) {
            // Eraser touches are drawn with the raw touch coordinates, since the canvas uses
            // screen pixels, while saveData below gets paper coordinates.
            drawSubFountainPen(mDataBinding.drawView, ConstantUtil.ERASER_COLOR, gScale, gOffsetX, gOffsetY, (int)fingerRadius, eventX, eventY, 600, 0, 0, Dot.DotType.PEN_DOWN);
            // Eraser dots are saved with force 0 and the current color index; the width index slot
            // carries the eraser size index.
            saveData(mCurBookID, mCurPageID, DotMode.ERASER, 0, Dot.DotType.PEN_DOWN, mCurColorIndex, mEraserSizeIndex, pointX, pointY, System.currentTimeMillis(), false);
        } else if (action == MotionEvent.ACTION_MOVE) {
            drawSubFountainPen(mDataBinding.drawView, ConstantUtil.ERASER_COLOR, gScale, gOffsetX, gOffsetY, (int)fingerRadius, eventX, eventY, 600, 0, 0, Dot.DotType.PEN_MOVE);
            saveData(mCurBookID, mCurPageID, DotMode.ERASER, 0, Dot.DotType.PEN_MOVE, mCurColorIndex, mEraserSizeIndex, pointX, pointY, System.currentTimeMillis(), false);
        } else if (action == MotionEvent.ACTION_UP) {
            drawSubFountainPen(mDataBinding.drawView, ConstantUtil.ERASER_COLOR, gScale, gOffsetX, gOffsetY, (int)fingerRadius, eventX, eventY, 600, 0, 0, Dot.DotType.PEN_UP);
            saveData(mCurBookID, mCurPageID, DotMode.ERASER, 0, Dot.DotType.PEN_UP, mCurColorIndex,  mEraserSizeIndex, pointX, pointY, System.currentTimeMillis(), false);
            // The indicator hides on lift; the next ACTION_DOWN shows it again.
            mFloatBtn.setVisibility(View.GONE);
        }
        lastX = (int) eventX;
        lastY = (int) eventY;
        Logger.d("Tam lastY "+lastY);
        // Margins place the indicator's center on the touch point.
        floatLayoutParams.leftMargin = lastX - floatViewWidth / 2;
        floatLayoutParams.topMargin = lastY - floatViewHeight / 2;

        Logger.d("Tam click y "+lastY+" "+floatViewHeight);
        mFloatBtn.setLayoutParams(floatLayoutParams);
    }

    /**
     * Width and height are only known after layout, so they are read in a runnable posted to the
     * button.
     */
    private void measureFloatButtonSize(){
        mFloatBtn.post(()->{
            floatViewWidth = mFloatBtn.getWidth();
            floatViewHeight = mFloatBtn.getHeight();
            Logger.d("mFloatBtn.getWidth()==="+mFloatBtn.getWidth()+"mFloatBtn.getHeight()"+mFloatBtn.getHeight());
        });
    }

    /**
     * Converts a screen coordinate to paper units and splits it into whole part and hundredths,
     * truncating both toward zero; dimen 0 is x, 1 is y, anything else yields 0.
     */
    private int[] splitFloat(float x, int dimen) {
        int[] values = new int[2];
        float f = 0;

        if (dimen == 0) {
            f = screenCoordinate2PointCoordinate(x, 0);
        } else if (dimen == 1) {
            f = screenCoordinate2PointCoordinate(x, 1);
        }

        // For f = 59.987 this gives 59; the next line gives (int)5998.7 % 100 = 98.
        values[0] = (int) f;
        // The cast applies before the modulo; for a negative f such as -1.25 both parts are
        // negative (-1 and -25), and joiningTogether still returns -1.25.
        values[1] = (int) (f * 100) % 100;

        return values;
    }

    /**
     * Reverses splitFloat: 59 and 98 give 59.98.
     */
    private float joiningTogether(int integerPart, int hundredths) {
        double fraction = hundredths / 100.0;
        return (float) fraction + integerPart;
    }

    /**
     * Maps a screen pixel to paper units: subtract the page margin, scale by paper size over the
     * unit divisor, divide by page pixels. Example: x = 540, width 182.86, 1080 px gives 540 *
     * 119.99 / 1080 ≈ 59.99.
     */
    private float screenCoordinate2PointCoordinate(float coordinate, int dimen) {
        if (dimen == 0) {
            float v = (float) A5_WIDTH / (float) XDIST_PER_UNIT;
            float result = (coordinate - A5_X_OFFSET) * v;
            return result / BG_WIDTH;
        } else if (dimen == 1) {
            float v = (float) A5_HEIGHT / (float) YDIST_PER_UNIT;
            float result = (coordinate - A5_Y_OFFSET) * v;
            return result / BG_HEIGHT;
        } else {
            // Only 0 and 1 are valid dimensions.
            return -1;
        }
    }

    /**
     * Process received dot.
     *
     * @param dot      received dot.
     * @param isOffline true for the dot is offline data,otherwise not.
     */
    public void handleDot(Dot dot, boolean isOffline) {

        // Validates the dot, closes overlays, switches note when book or page change, then maps,
        // scrolls, draws and saves the dot; isOffline chooses between saving now and buffering.
        int force = dot.force;
        int bookID = dot.BookID;
        int pageID = dot.PageID;
        // A new book always counts as a page change as well.
        boolean isBookChanged = (bookID != mCurBookID);
        boolean isPageChanged = (isBookChanged || (pageID != mCurPageID));
        Logger.d(TAG,"handleDot:dot counter="+dot.Counter+",type="+dot.type);
        // Negative ids, ignored pages and negative force drop the dot before any state changes.
        if (bookID < 0 || pageID < 0) {
            Logger.w(TAG," BookID or PageID invalid!");
            return;
        }
        //过滤部分页码
        if (PaperUtils.isIgnorePage(bookID, pageID)) {
            Logger.w(TAG, "Book(" + bookID + ":" + pageID + ") is ignored!");
            return;
        }
        if (force < 0) {
            Logger.w(TAG, "handleDot: force is invalid!");
            return;
        }
        // A stroke cannot start with a move or up: with no stroke open the dot becomes a pen-down,
        // so the smoother gets a starting point.
        if (gPIndex == -1 && dot.type != Dot.DotType.PEN_DOWN) {
            Logger.w(TAG, "handleDot:first dot type must be down!");
            dot.type = Dot.DotType.PEN_DOWN;
        }
        // Writing with the pen ends finger erasing.
        if(isEraser){
            exitEraserMode();
        }
        // During an offline sync the progress dialog stays open; it closes on other dots.
        if(!mIsUpdatingOffline){
            dismissProgress();
        }
        // Every dialog and popup closes so the page being written is visible.
        dismissShareDialog();
        dismissDeleteOfflineDataDialog();
        dismissRenameDialog();
        dismissConnectPenDialog();
        dismissPersonalizePopup();
        dismissMorePopup();
        dismissOfflineDataMenuPopup();
        if (!isOffline) {
            // Live dot on a new page: the old page's canvas is snapshotted as its image before
            // setupPageView clears it, and a sticky code 2 event reports the note changed.
            if (isPageChanged && mCurrentNote != null) {
                if (mSaveImageEnabled) {
                    mViewModel.saveDotsImage(
                            mCurrentNote,
                            snapshotView(mDataBinding.drawView));
                }
                // 2: note changed
                EventBus.getDefault().postSticky(new NoteFileChangedEvent(
                        2,
                        Lists.newArrayList(mCurrentNote)));
            }
            // Set after the save above so the new page is marked as changed by this dot.
            mSaveImageEnabled = true;
        }

        // Book size and page size are recomputed before the page view is rebuilt below, which uses
        // them.
        if (isBookChanged) {
            /* Fit actual dimension */
            fitActualDimension(bookID, mCurBookID);
            /* Re-calculate background image size */
            calcBackgroundSize();
        }

        // The ids switch here, but mCurrentNote still names the old page until the lookup below,
        // which saveCacheOfflineBitmapIfExist relies on to snapshot the old page while it is still
        // drawn.
        if (isPageChanged) {
            mCurBookID = bookID;
            mCurPageID = pageID;
            if(isOffline){
                // Live dots skip this; their page image is saved in the branch above.
                saveCacheOfflineBitmapIfExist();
            }
            // Same lookup or create as in onBeforeLoadView, with the added-note event, so pages
            // first written with the pen get notes.
            mCurrentNote = mViewModel.getNote(mCurBookID, mCurPageID);
            if (mCurrentNote == null) {
                mCurrentNote = mViewModel.createNewNote(
                        mCurBookID,
                        mCurPageID,
                        ConstantUtil.generateDefaultTitle(this));

                // 0: note added
                EventBus.getDefault().postSticky(new NoteFileChangedEvent(
                        0,
                        Lists.newArrayList(mCurrentNote)));
            }
            // The title follows the note, and the page view is rebuilt and redrawn before this dot
            // is drawn on it.
            mDataBinding.topBar.tvTitle.setText(mCurrentNote.getName());
            setupPageView(mCurBookID, mCurPageID);
        }
        // Every page touched during an offline sync gets exactly one cache entry, the page open
        // when it starts included. It must be added after mCurrentNote is set, because its ids
        // are read from the note.
        if(isOffline){
            addCacheOfflinePageIfNotExist();
        }
        // Combines the integer and fractional coordinate parts through DrawViewUtil.numeric; the
        // result is what gets saved.
        float dotX = DrawViewUtil.numeric(dot.x, dot.fx);
        float dotY = DrawViewUtil.numeric(dot.y, dot.fy);

        // Mapped to canvas pixels for drawing only.
        float mapX = DrawViewUtil.convertPoint(dotX, BG_WIDTH, A5_WIDTH, XDIST_PER_UNIT, A5_X_OFFSET);
        float mapY = DrawViewUtil.convertPoint(dotY, BG_HEIGHT, A5_HEIGHT, YDIST_PER_UNIT, A5_Y_OFFSET);

        //判断Y 坐标是否在可视范围内 根据可视范围滚动
        int scrollY=mDataBinding.scrollView.getScrollY();
        // The visible band of the scroll view runs from scrollY to scrollY plus its height.
        int visibleBottom=scrollY+mDataBinding.scrollView.getHeight();
        // Above the band the view scrolls up by the gap; below it the point is brought to 10 px
        // under the top edge.
        if(mapY<scrollY){
            mDataBinding.scrollView.smoothScrollBy(0,(int)mapY-scrollY);
        }else if(mapY>visibleBottom){
            mDataBinding.scrollView.smoothScrollTo(0,(int)mapY-10);
        }


        // Width comes from the current width index and this dot's force, so pressure varies the
        // stroke.
        mPenWidth = DrawViewUtil.convertPenWidth(mPenWidthIndex, force);
        // The three branches differ only in where they invalidate and in the up-dot fallback
        // position; each saves the dot after drawing it.
        if (dot.type == Dot.DotType.PEN_DOWN) {//pen down
            drawSubFountainPen(mDataBinding.drawView, mColor, gScale, gOffsetX, gOffsetY, mPenWidth, mapX, mapY, force, dotX, dotY, dot.type);
            saveData(dot.BookID, dot.PageID, DotMode.BRUSH, dot.force, dot.type, mCurColorIndex, mPenWidthIndex, dotX, dotY, dot.timelong, isOffline);
            // Remembered so a following pen-up with a zero coordinate can reuse this spot.
            mov_x = mapX;
            mov_y = mapY;
        } else if (dot.type == Dot.DotType.PEN_MOVE) {//pen move
            mov_x = mapX;
            mov_y = mapY;
            drawSubFountainPen(mDataBinding.drawView, mColor, gScale, gOffsetX, gOffsetY, mPenWidth, mapX, mapY, force, dotX, dotY, dot.type);
            // Each move invalidates so the stroke appears while writing.
            mDataBinding.drawView.invalidate();
            saveData(dot.BookID, dot.PageID, DotMode.BRUSH, dot.force, dot.type, mCurColorIndex, mPenWidthIndex, dotX, dotY, dot.timelong, isOffline);
        } else {//pen up
            //坐标为0时沿用上一个点的位置
            if (dot.x == 0 || dot.y == 0) {
                // Only the drawn position is replaced; saveData below still records the dot's own
                // coordinates.
                mapX = mov_x;
                mapY = mov_y;
            }
            drawSubFountainPen(mDataBinding.drawView, mColor, gScale, gOffsetX, gOffsetY, mPenWidth, mapX, mapY, force, dotX, dotY, dot.type);
            saveData(dot.BookID, dot.PageID, DotMode.BRUSH, dot.force, dot.type, mCurColorIndex, mPenWidthIndex, dotX, dotY, dot.timelong, isOffline);
            mDataBinding.drawView.invalidate();
        }
    }

    /**
     * Brush dots carry the pen's own timelong plus the DOT_DATA_START_TIME_TS offset, while eraser dots already
     * carry System.currentTimeMillis. Offline dots are only buffered here and written in bulk once
     * the sync finishes. The dot is linked to mCurrentNote, so the caller must have switched notes
     * first.
     */
    private void saveData(int bookId, int pageId, DotMode mode, int force, Dot.DotType type, int colorIndex, int widthIndex, float x, float y, long timelong, boolean isOffline) {

        // The time written with each dot; for brush dots the pen's value is shifted by the
        // constant offset.
        long newTime;
        if (mode == DotMode.BRUSH) {
            newTime = timelong + ConstantUtil.DOT_DATA_START_TIME_TS;
        } else {
            newTime = timelong;
        }
        // Example: an eraser dot stamped 1,000,000 ms keeps that value; a brush dot adds
        // DOT_DATA_START_TIME_TS to the pen's time.
        Date date = new Date(newTime);
        DotEntity dot = new DotEntity();
        dot.setBookId(bookId);
        dot.setPageId(pageId);
        dot.setMode(mode);
        dot.setWidthIndex(widthIndex);
        dot.setColorIndex(colorIndex);
        dot.setX(x);
        dot.setY(y);
        dot.setZ(force);
        dot.setDotType(type);
        dot.setDrewAt(date);
        // Links the dot to whichever note is current, so handleDot must have switched notes before
        // calling.
        dot.setNote(mCurrentNote);

        // Offline dots are only added to the buffer; saveCachedOfflinePagesAsync writes them.
        if(!isOffline) {
            mViewModel.saveNewDot(mCurrentNote,dot);
        } else {
            synchronized (mOfflineDots) {
                mOfflineDots.add(dot);
            }
        }
    }

    /**
     * Draws one sample of a stroke with variable width: each new sample closes a segment from the
     * last midpoint to the next, outlined by offsets of half the pen width along each normal;
     * gPIndex tracks the position in the stroke.
     */
    private void drawSubFountainPen(DrawView canvas, String color, float scale, float offsetX,
                                     float offsetY, float penWidth, float x, float y, int z, float fx, float fy, Dot.DotType type) {
        // Any exception while drawing is printed and the sample is skipped, leaving the stroke
        // state as it was.
        try {
            setPenColor(canvas, color);
            // A pen-down restarts the stroke at index 0; moves and ups advance it; a type outside
            // these three keeps the index.
            if (type == Dot.DotType.PEN_DOWN) {
                gPIndex = 0;
            } else if (type == Dot.DotType.PEN_MOVE) {
                ++gPIndex;
            } else if (type == Dot.DotType.PEN_UP) {
                ++gPIndex;
            }
            // The first sample only draws a tiny dot and stores start point and width.
            if (gPIndex == 0) {
                g_x0 = x * scale + offsetX + 0.1f;
                g_y0 = y * scale + offsetY;
                g_p0 = penWidth;
                canvas.getCanvas().drawCircle(g_x0, g_y0, 0.5f,canvas.getPaint());
            } else if (gPIndex == 1) {
                // Example: down at (0,0) and move at (10,0) with width 4 give a direction of
                // length 10, so g_vx01 = 10 / 20 * 4 = 2, g_vy01 = 0, half the width along the
                // stroke.
                g_x1 = x * scale + offsetX + 0.1f;
                g_y1 = y * scale + offsetY;
                g_p1 = penWidth;
                g_vx01 = g_x1 - g_x0;
                g_vy01 = g_y1 - g_y0;
                // The small constant under the square root keeps the norm above zero when two
                // samples coincide.
                g_norm = 2 * (float)Math.sqrt(g_vx01 * g_vx01 + g_vy01 * g_vy01 + 0.0001f);
                g_vx01 = g_vx01 / g_norm * g_p0;
                g_vy01 = g_vy01 / g_norm * g_p0;
                // Rotates the direction by a right angle: with direction (2,0) the normal is
                // (0,-2), the offset to each edge.
                g_n_x0 = g_vy01;
                g_n_y0 = -g_vx01;
                // A stroke of two samples ends here: it is drawn as a straight line and closed.
                if (type == Dot.DotType.PEN_UP) {
                    canvas.getPaint().setStrokeWidth(g_p1);
                    canvas.getCanvas().drawLine(g_x0, g_y0, g_x1, g_y1, canvas.getPaint());
                    gPIndex = -1;
                }
            } else if (gPIndex > 1 && gPIndex < 10000) {
                // From the third sample on, the pending segment ends at the midpoint of the
                // previous and newest samples, and the previous sample becomes its curve control
                // point.
                g_x3 = x * scale + offsetX + 0.1f;
                g_y3 = y * scale + offsetY;
                g_p3 = penWidth;
                // Example: previous x 10.1, newest 20.1 gives midpoint 15.1 and width the mean of
                // both.
                g_x2 = (g_x1 + g_x3) / 2;
                g_y2 = (g_y1 + g_y3) / 2;
                g_p2 = (g_p1 + g_p3) / 2;
                Logger.d(TAG, " drawSubFountainPen  g_p2 =" + g_p2);
                // Direction points back from the midpoint to the previous sample; for the example
                // it is (-5,0), scaled to -0.5 * width.
                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = 2 * (float)Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f);
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                // The normal is rotated the opposite way from the first normal because this
                // direction points backward, so both edges stay on the same sides.
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                // The closed outline runs along one edge to the midpoint, rounds the end, returns
                // along the other edge and rounds the start, and is filled with the paint.
                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0,
                        g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21,
                        g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2,
                        g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01,
                        g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                // A pen-up also draws a straight line to the final sample at its width, then
                // closes the stroke.
                canvas.getCanvas().drawPath(mDrawPath, canvas.getPaint());
                if (type == Dot.DotType.PEN_UP) {
                    canvas.getPaint().setStrokeWidth(g_p3);
                    canvas.getCanvas().drawLine(g_x1, g_y1, g_x3, g_y3, canvas.getPaint());
                    gPIndex = -1;
                }

                // Shifts the window: the midpoint becomes the next start, the newest sample the
                // next control point, and the end direction reversed becomes the next start
                // direction.
                g_x0 = g_x2;
                g_y0 = g_y2;
                g_p0 = g_p2;
                g_x1 = g_x3;
                g_y1 = g_y3;
                g_p1 = g_p3;
                g_vx01 = -g_vx21;
                g_vy01 = -g_vy21;
                g_n_x0 = g_n_x2;
                g_n_y0 = g_n_y2;
            } else if (gPIndex >= 10000) {
                // From index 10000 on, the new sample is the segment end directly, with no
                // midpoint, and the window is not shifted afterwards.
                g_x2 = x * scale + offsetX + 0.1f;
                g_y2 = y * scale + offsetY;
                g_p2 = penWidth;
                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = 2 * (float)Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f);
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0,
                        g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21,
                        g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2,
                        g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01,
                        g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                canvas.mCanvas.drawPath(mDrawPath, canvas.getPaint());
                if (type == Dot.DotType.PEN_UP) {
                    canvas.getPaint().setStrokeWidth(g_p3);
                    canvas.getCanvas().drawLine(g_x1, g_y1, g_x3, g_y3,canvas.getPaint());
                    gPIndex = -1;
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so drawing continues with the next sample.
            e.printStackTrace();
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param canvas 画布
     * @param color  颜色字符串
     */
    public void setPenColor(DrawView canvas, String color) {
        // A string Color.parseColor rejects is logged and the previous paint color stays.
        try {
            canvas.setPaintColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger.e(TAG, "setPenColor 异常" + e.getMessage() + "  color " + color);
        }
    }

    /**
     * When saving temp dots is enabled, the flag is cleared first so this happens only once, and
     * the stored temp dots are replayed before the incoming dot.
     */
    @Override
    protected void onProcessDot(Dot dot) {
        // Live dots wait while an offline sync runs; renderCachedDots replays them after it.
        if (mIsUpdatingOffline) {
            mViewModel.cacheNewDot(dot);
            return;
        }
        Logger.e(TAG, "onProcessDot: dot counter="+dot.Counter);
        if(getApp().isSaveTempDotEnabled()){
            getApp().setSaveTempDotEnabled(false);
            renderTempOrCachedDots();
        }
        // Live dots are never buffered; isOffline false saves each one immediately.
        handleDot(dot, false);
    }

    /**
     * Handles rows of the more popup and the offline data popup; each checks the pen connection
     * where the action needs the pen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With offline data the offline menu opens beside the more popup, which stays open;
            // otherwise the more popup closes and a message or connect prompt shows.
            case R.id.pop_offline_data:
                if(getApp().isPenConnected()){
                    if(getApp().getPenManager().isHasOfflineData()){
                        showOfflineDataMenuPopup();
                    } else {
                        dismissMorePopup();
                        showToast(getString(R.string.empty_offline_data));
                    }
                } else{
                    dismissMorePopup();
                    showConnectPenDialog();
                }
                break;
            case R.id.pop_share:
                //share
                dismissMorePopup();
                showShareDialog();
                break;
            case R.id.pop_pen_parameter:
                dismissMorePopup();
                if(getApp().isPenConnected()) {
                    gotoPage(PenParameterActivity.class);
                } else {
                    showConnectPenDialog();
                }
                break;
            case R.id.pop_about:
                dismissMorePopup();
                gotoPage(AboutActivity.class);
                break;
            // Fetching starts only when the pen reports offline data; when connected without data
            // nothing happens after the popups close.
            case R.id.tv_get_data:
                dismissMorePopup();
                dismissOfflineDataMenuPopup();
                if(getApp().isPenConnected()) {
                    if(getApp().getPenManager().isHasOfflineData()) {
                        showOfflineDataDialog();
                    }
                } else {
                    showConnectPenDialog();
                }

                break;
            // Deleting needs a connected pen; the dialog checks the connection again on confirm.
            case R.id.tv_clear_data:
                dismissMorePopup();
                dismissOfflineDataMenuPopup();
                if(getApp().isPenConnected()) {
                    showDeleteOfflineDataDialog();
                } else {
                    showConnectPenDialog();
                }
                break;
        }

    }
    /**
     * Copies the view's drawing cache into a new bitmap before the cache is turned off, so the
     * result outlives the cache; returns null when no cache could be built.
     */
    private Bitmap snapshotView(View v) {
        long start=System.currentTimeMillis();
        Bitmap bitmap=null;
        v.setDrawingCacheEnabled(true);
        //打开图像缓存
        v.buildDrawingCache();
        //获得图像缓存
       final Bitmap cacheBm=v.getDrawingCache();
       if(cacheBm!=null) {
           Logger.d(TAG, "snapshotView:w=" + cacheBm.getWidth() + ",h=" + cacheBm.getHeight());
           // createBitmap makes a separate copy, needed because disabling the cache on the next
           // line releases the cached bitmap.
           bitmap=Bitmap.createBitmap(cacheBm);
       }
       v.setDrawingCacheEnabled(false);
        long interval = System.currentTimeMillis() - start;
        Logger.d(TAG, "snapshotView: spent " + (interval) + " ms!");
        return bitmap;
    }

    /**
     * Builds a new bottom sheet each time, offering image or PDF; both snapshot rlPage, so the
     * paper background is shared with the strokes.
     */
    private void showShareDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.FullScreenDialogStyle);
        //获取布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        builder.setView(view);
        // The window is sized and placed after create, spanning the full width at the bottom.
        mShareDialog = builder.create();
        Window window = mShareDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.color_bar);
        window.setGravity(Gravity.BOTTOM);       // 设置控件显示的位置
        mShareDialog.show();
        // 点击分享到图片
        view.findViewById(R.id.rl_share_image).setOnClickListener(v -> {
            // The two choices are exclusive; the flags start as image selected and drive the next
            // button.
            isSelectImage = true;
            isSelectPdf = false;
            view.findViewById(R.id.iv_select_image).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_select_pdf).setVisibility(View.INVISIBLE);
        });
        // 点击分享到pdf
        view.findViewById(R.id.rl_share_pdf).setOnClickListener(v -> {
            isSelectImage = false;
            isSelectPdf = true;
            view.findViewById(R.id.iv_select_image).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.iv_select_pdf).setVisibility(View.VISIBLE);
        });
        // 点击下一步
        view.findViewById(R.id.btn_share_next).setOnClickListener(v -> {
            // Each share writes a new time-stamped file into the output folder before the chooser
            // opens.
            if (isSelectImage) {
                shareFileName = "share-" + System.currentTimeMillis() + ".jpg";
                // The same path is used to write the image and to publish or reference it below.
                shareThumbnailPath = StorageUtil.getInstance().getOutputFilePath(shareFileName);
                Bitmap bitmap=snapshotView(mDataBinding.rlPage);
                mViewModel.saveImageToFile(bitmap,shareThumbnailPath);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // 由文件得到uri
                Uri imageUri = null;
                // On Android N and above, with a target of N or above, the image is published
                // through MediaStore and the returned content Uri is shared instead of a file Uri.
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // 处理图片
                        imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), shareThumbnailPath, shareFileName, null));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Older targets or devices share a plain file Uri.
                    imageUri = Uri.fromFile(new File(shareThumbnailPath));
                }
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(shareIntent, "分享轻松记"));
            } else {
                // The PDF path converts the snapshot to PNG bytes and writes a one-page A4 PDF
                // from them.
                Bitmap bitmap=snapshotView(mDataBinding.rlPage);
                byte[] bytes = BitmapToBytes(bitmap);
                shareFileName = "share-" + System.currentTimeMillis() + ".pdf";
                String filePath = StorageUtil.getInstance().getOutputFilePath(shareFileName);
                imgTransformPdf(bytes, filePath);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                File file = new File(filePath);
                // The PDF is shared through a FileProvider content Uri.
                Uri uri = getUriForFile(EditNoteActivity.this, file);

                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "分享轻松记"));
            }
        });
    }

    /**
     * Clears the reference so a later show builds a fresh dialog.
     */
    private void dismissShareDialog(){
        if(mShareDialog!=null){
            mShareDialog.dismiss();
            mShareDialog=null;
        }
    }

    /**
     * The authority is the package name plus ".fileProvider" and has to match a provider declared
     * in the manifest, or FileProvider throws.
     */
    private static Uri getUriForFile(Context context, File file) {
        String authority = context.getPackageName() + ".fileProvider";
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Log.e(TAG, "onSuccess: 文件路径：" + authority);
        Log.e(TAG, "onSuccess: 文件路径：" + uri.toString());
        Log.e(TAG, "onSuccess: 文件路径：" + (file.toString()));
        return uri;
    }

    /**
     * 把Bitmap转Byte
     *
     * @param bm 图片bitmap
     */
    public static byte[] BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed losslessly as PNG; the quality value does not apply to PNG.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    /**
     * pdf生成方式 第一种，保存为pdf
     * @param image 图片b
     * @param filePath 保存路径
     */
    public void imgTransformPdf(byte[] image, String filePath) {
        Logger.d("Tam pdf imgTransformPdf");
        // A4 with zero margins so the image can fill the page.
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);
        try {
            //必须要有一个实例化PdfWriter的动作，不然接下来会找不到文档内容
            PdfWriter.getInstance(document, new FileOutputStream(filePath));
            document.open();
            document.newPage();
            Image instance = Image.getInstance(image);
            //按比例缩放图片，以适应打印
            instance.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
            document.add(instance);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("Tam pdf Exception "+ e);
        } finally {
            // Closing in finally finishes the document even when adding the image fails.
            document.close();
        }
    }

    /**
     * Enters finger erasing; the container's intercept flag and isEraser change together.
     */
    private void enterEraserMode(){
        //  切换橡皮擦模式
        isEraser = true;
        mDataBinding.rlContainer.setEnableIntercept(true);
        Toast.makeText(this,getString(R.string.enter_eraser),Toast.LENGTH_SHORT).show();
    }

    private void exitEraserMode(){
        isEraser = false;
        // The indicator is removed so it does not stay over the page after erasing ends.
        removeFloatBtn();
        mDataBinding.rlContainer.setEnableIntercept(false);
        Toast.makeText(this,getString(R.string.exit_eraser),Toast.LENGTH_SHORT).show();
    }

    /**
     * A new popup each time, a third of the screen in both directions, dropped below the bottom
     * bar and shifted to the right edge by mWidth minus popWidth.
     */
    private void showMorePopup(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.more_layout, null);
        mMorePopup = new PopupWindow(contentView, popWidth, popHeight, true);
        mMorePopup.setOutsideTouchable(true);
        mMorePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMorePopup.setFocusable(true);
        mMorePopup.setAnimationStyle(R.style.RightToLeftAnimation);
        RelativeLayout popOfflineData = contentView.findViewById(R.id.pop_offline_data);
        RelativeLayout popShare = contentView.findViewById(R.id.pop_share);
        RelativeLayout popParam = contentView.findViewById(R.id.pop_pen_parameter);
        RelativeLayout popAbout = contentView.findViewById(R.id.pop_about);
        popOfflineData.setOnClickListener(this);
        popShare.setOnClickListener(this);
        popParam.setOnClickListener(this);
        popAbout.setOnClickListener(this);
        // Example: on a 1080 px screen the x offset is 720, so the popup spans 720 to 1080.
        mMorePopup.showAsDropDown(mDataBinding.llBottom, mWidth - popWidth, 0);
    }

    private void dismissMorePopup(){
        if(mMorePopup!=null){
            mMorePopup.dismiss();
            mMorePopup=null;
        }
    }

    private void showOfflineDataMenuPopup() {
        //拿到自訂的XML檔
        View contentView = LayoutInflater.from(this).inflate(R.layout.offlinedata_layout, null);
        // Half the height of the more popup, since it holds only the fetch and clear rows.
        mOfflineDataMenuPopup = new PopupWindow(contentView, popWidth,popHeight/2 , true);
        mOfflineDataMenuPopup.setOutsideTouchable(true);
        mOfflineDataMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mOfflineDataMenuPopup.setFocusable(true);
        //設定動畫
        mOfflineDataMenuPopup.setAnimationStyle(R.style.RightToLeftAnimation);

        TextView tvGetData = contentView.findViewById(R.id.tv_get_data);
        TextView tvClearData = contentView.findViewById(R.id.tv_clear_data);
        tvGetData.setOnClickListener(this);
        tvClearData.setOnClickListener(this);

        // Placed one popup width left of the more popup and raised by popHeight less 20 px, so
        // both menus show side by side.
        mOfflineDataMenuPopup.showAsDropDown(mDataBinding.scrollView, mWidth - popWidth-popWidth,  20- popHeight);
        Logger.d("Tam showOfflineDataPop show");

    }

    private void dismissOfflineDataMenuPopup(){
        if(mOfflineDataMenuPopup!=null){
            mOfflineDataMenuPopup.dismiss();
            mOfflineDataMenuPopup=null;
        }
    }

    /**
     * Built once and reused until dismissDeleteOfflineDataDialog clears it; not shown while the
     * activity is finishing.
     */
    private void showDeleteOfflineDataDialog(){
        if(mDeleteOfflineDataDialog == null){
            mDeleteOfflineDataDialog = new EasyDialog.Builder(this)
                    .setMessage(R.string.delete_data_message)
                    .setPositiveButton(R.string.confirm)
                    .setNegativeButton(R.string.cancel)
                    .setOnButtonClickListener((dialog, which) -> {
                        // Removing offline data is sent to the pen only if it is still connected
                        // when confirmed, and then the offline flag is cleared.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            if(getApp().isPenConnected()){
                                mAgent.RemoveOfflineData();
                                getApp().getPenManager().setHasOfflineData(false);
                                showToast(getString(R.string.deleted_successfully));
                            }
                        }
                        dialog.dismiss();
                    }).create();
        }
        if(!isFinishing()){
            mDeleteOfflineDataDialog.show();
        }

    }

    /**
     * Clears the reference so the next show rebuilds the dialog.
     */
    private void dismissDeleteOfflineDataDialog(){
        if(mDeleteOfflineDataDialog!=null) {
            mDeleteOfflineDataDialog.dismiss();
            mDeleteOfflineDataDialog=null;
        }
    }

    /**
     * Reused like the delete dialog; confirming opens the connect screen.
     */
    protected void showConnectPenDialog(){
        if(mConnectPenDialog == null) {
            mConnectPenDialog = new EasyDialog.Builder(this)
                    .setMessage(getString(R.string.connect_message))
                    .setPositiveButton(R.string.connect)
                    .setNegativeButton(R.string.cancel)
                    .setOnButtonClickListener((dialog, which) ->{
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            ARouter.getInstance().build("/app/pen/connect").navigation();
                        }
                        dialog.dismiss();
                    }).create();
        }
        if(!isFinishing()){
            mConnectPenDialog.show();
        }

    }

    private void dismissConnectPenDialog(){
        if(mConnectPenDialog!=null) {
            mConnectPenDialog.dismiss();
            mConnectPenDialog=null;
        }
    }

    /**
     * Callbacks from the personalize dialog; each stores the choice in the field used for new dots
     * and in preferences.
     */
    @Override
    public void onColorChanged(int which) {
        mCurColorIndex = which;
        mColor = ConstantUtil.getPaintColor(mCurColorIndex);
        SharedPreferenceUtil.putInt(this, "color_index", mCurColorIndex);
    }

    @Override
    public void onPenWidthChanged(int which) {
        mPenWidthIndex = which;
        Logger.d("Tam onPenWidthChanged "+mPenWidthIndex);
        SharedPreferenceUtil.putInt(this, "pen_width_index", mPenWidthIndex);
    }


    /**
     * Picking an eraser size in the dialog also enters eraser mode with the same steps as
     * enterEraserMode.
     */
    @Override
    public void onEraserRangeChanged(int index) {
        //  切换橡皮擦模式
        Logger.d("Tam onEraserRangeChanged");
        isEraser = true;
        mDataBinding.rlContainer.setEnableIntercept(true);
        Toast.makeText(this,getString(R.string.enter_eraser),Toast.LENGTH_SHORT).show();
        mEraserSizeIndex = index;
        SharedPreferenceUtil.putInt(this, "erase_range", mEraserSizeIndex);
    }

    private void setCurrentEraserWidth() {}

    @Override
    public void onClearClick() {
    }

    @Override
    public void onCloseClick() {

    }

    /**
     * Created once and kept until dismissed; each show sets the selected color, width and eraser
     * indices so the popup matches the current fields.
     */
    private void showPersonalizePopup(){
        if(mPersonalizePopup == null) {
            // Full screen width and 168 dp high.
            mPersonalizePopup = new PersonalizePopup(this, mWidth, SystemUtil.dip2px(this, 168));
            mPersonalizePopup.setAnimationStyle(R.style.LeftToRightAnimation);
            mPersonalizePopup.setOnStyleItemSelectedListener(this);
        }
        mPersonalizePopup.setCurrentColorSelectedIndex(mCurColorIndex);
        mPersonalizePopup.setCurrentFontSelectedIndex(mPenWidthIndex);
        mPersonalizePopup.setCurrentEraserSelectedIndex(mEraserSizeIndex);
        mPersonalizePopup.showAsDropDown(mDataBinding.llBottom, 0, 0);
    }

    private void dismissPersonalizePopup(){
        if(mPersonalizePopup!=null){
            mPersonalizePopup.dismiss();
            mPersonalizePopup=null;
        }
    }

    /**
     * The input is prefilled with the name passed on the first build; dismissing clears the
     * dialog, so each later open starts from the current title.
     */
    private void showRenameDialog(String name) {
        if (mRenameDialog == null) {
            mRenameDialog = new EasyInputDialog.Builder(this)
                    .setTitle(R.string.rename_note_name)
                    .setLabel(R.string.note_name)
                    .setInputText(name)
                    .setInputHintText(getString(R.string.pls_type_new_name))
                    .setPositiveButton(R.string.save)
                    .setOnButtonClickListener((dialog, which) -> {
                        Logger.d(TAG, "rename dialog:" + which);
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            String currentName=mDataBinding.topBar.tvTitle.getText().toString();
                            String newName=dialog.getInputText();
                            // Only a changed name is written; the title, note and database are
                            // updated and a sticky code 2 event reports the change.
                            if(currentName.equals(newName)==false){
                                mDataBinding.topBar.tvTitle.setText(dialog.getInputText());
                                if (mCurrentNote !=null) {
                                    mCurrentNote.setName(mDataBinding.topBar.tvTitle.getText().toString());
                                    mViewModel.saveNote(mCurrentNote);
                                    // 2: note changed
                                    EventBus.getDefault().postSticky(
                                            new NoteFileChangedEvent(
                                                    2,
                                                    Lists.newArrayList(mCurrentNote)));
                                }
                            }
                        }
                        // Runs for every button, so the dialog is rebuilt on the next open.
                        dismissRenameDialog();
                    })
                    .setCancelable(true)
                    .create();
        }
        mRenameDialog.show();
    }

    private void dismissRenameDialog(){
        if(mRenameDialog!=null){
            mRenameDialog.dismiss();
            mRenameDialog=null;
        }
    }

    /**
     * Color and width choices keep the popup open; an eraser size choice closes it and enters
     * eraser mode.
     */
    @Override
    public void onStyleItemSelected(int style, int which) {
        Logger.d(TAG, "onStyleItemSelected:style type=" + style + ",index=" + which);
        switch (style) {
            case PersonalizePopup.COLOR:
                mCurColorIndex = which;
                mColor = ConstantUtil.getPaintColor(mCurColorIndex);
                SharedPreferenceUtil.putInt(this, "color_index", mCurColorIndex);
                break;
            case PersonalizePopup.FONT_SIZE:
                mPenWidthIndex = which;
                SharedPreferenceUtil.putInt(this, "pen_width_index", mPenWidthIndex);
                break;
            case PersonalizePopup.ERASER_SIZE:
                mEraserSizeIndex = which;
                SharedPreferenceUtil.putInt(this, "erase_range", mEraserSizeIndex);
                dismissPersonalizePopup();
                enterEraserMode();
                break;
        }
    }

    /**
     * Called when an offline dot moves to another page: if the page still on the canvas (named by
     * mCurrentNote) is in the offline cache, its canvas is saved to a temp file and the path
     * stored in its entry.
     */
    private void saveCacheOfflineBitmapIfExist() {
        if(mCurrentNote != null) {
            CacheOfflinePage target=null;
            for(CacheOfflinePage c : mCachedOfflinePages) {
                // Matched by the note's ids, not mCurBookID and mCurPageID, which already name the
                // new page at this point.
                if(c.bookId == mCurrentNote.getBookId() && c.pageId == mCurrentNote.getPageId()) {
                    target=c;
                    break;
                }
            }
            if(target!=null) {
                long start = System.currentTimeMillis();
                // The temp file name is note id, book id and page id, so it is stable per page and
                // a revisit overwrites it.
                String filePath = StorageUtil.getInstance().getTempFilePath(
                        String.format("%d_%d_%d.png", target.noteId, target.bookId, target.pageId));
                mViewModel.saveImageToFile(snapshotView(mDataBinding.drawView), filePath);
                // showCurrentPage uses this path when the page is revisited during the same sync,
                // keeping offline strokes drawn so far.
                target.tmpDotsImagePath = filePath;
                long end = System.currentTimeMillis();
                Logger.d(TAG, "saveCacheOfflineBitmapIfExist:save image spent " + (end - start) + " ms!");
            }
        }
    }

    /**
     * Returns null when there is no current note, no entry for its page, or no snapshot saved yet.
     */
    private String findOfflineTempDotsImagePath() {
        if(mCurrentNote != null) {
            for(CacheOfflinePage p : mCachedOfflinePages) {
                if(p.bookId == mCurrentNote.getBookId() && p.pageId == mCurrentNote.getPageId()) {
                    return p.tmpDotsImagePath;
                }
            }
        }
        return null;
    }

    /**
     * Adds an entry for the current page unless one exists, so pages revisited during a sync keep
     * one entry.
     */
    private void addCacheOfflinePageIfNotExist() {
        CacheOfflinePage target=null;
        for(CacheOfflinePage c : mCachedOfflinePages) {
            if(c.bookId == mCurBookID && c.pageId == mCurPageID) {
                target=c;
                break;
            }
        }
        if (target ==null) {
            CacheOfflinePage c = new CacheOfflinePage();
            // Ids come from the note, which handleDot has just switched to this page.
            c.noteId = mCurrentNote.getId();
            c.bookId = mCurrentNote.getBookId();
            c.pageId = mCurrentNote.getPageId();
            mCachedOfflinePages.add(c);
        }
    }
    /**
     * Writes the sync: each cached page's temp image to its note, then all buffered offline dots,
     * then one event listing the changed notes; it runs when subscribed, on the schedulers
     * RxJavaUtil applies.
     */
    private Completable saveCachedOfflinePagesAsync(){
        return Completable.create(emitter -> {
            List<NoteEntity> fileChangedNotes = new ArrayList<>();
            NoteEntity note;
            // An empty cache means no page received offline dots; the flag is raised so the finish
            // step saves the current canvas.
            if(mCachedOfflinePages.size() > 0) {
                for(CacheOfflinePage cache : mCachedOfflinePages) {
                    // A page whose save returns null is left out of the event.
                    note=mViewModel.saveOfflineDotsImage(cache.noteId, cache.tmpDotsImagePath);
                    if(note!=null){
                        fileChangedNotes.add(note);
                    }
                }
                // Cleared after the loop so each page is saved once.
                mCachedOfflinePages.clear();
            } else{
                mSaveImageEnabled = true;
            }
            // Saved and cleared under the lock, so no offline dot is added between the two.
            synchronized(mOfflineDots) {
                mViewModel.saveDots(mOfflineDots);
                mOfflineDots.clear();
            }
            // One sticky code 2 event covers all changed notes.
            if(fileChangedNotes.size() > 0) {
                // 2: note changed
                EventBus.getDefault().postSticky(new NoteFileChangedEvent(2,fileChangedNotes));
            }
            emitter.onComplete();
        });
    }

    /**
     * Ends an offline sync: snapshots the page still on the canvas into its temp file, writes
     * everything, then on success stores the current image, removes the data from the pen and
     * clears the sync flags.
     */
    public void handleSyncOfflineDataFinish() {
        CacheOfflinePage target=null;
        if (mCurrentNote != null) {

            // The last page written offline has no snapshot yet, because snapshots are only taken
            // when leaving a page.
            for(CacheOfflinePage c : mCachedOfflinePages) {
                if(c.bookId == mCurrentNote.getBookId() && c.pageId == mCurrentNote.getPageId()) {
                    target=c;
                    break;
                }
            }
            if(target != null) {
                // Same temp file name as saveCacheOfflineBitmapIfExist, so an earlier snapshot of
                // this page is replaced.
                String tmpPath = StorageUtil.getInstance().getTempFilePath(
                        String.format("%d_%d_%d.png", target.noteId, target.bookId, target.pageId));
                Bitmap bmp=  snapshotView(mDataBinding.drawView);
                if(bmp!=null){
                    mViewModel.saveImageToFile(bmp,tmpPath);
                    target.tmpDotsImagePath= tmpPath;
                }
            }
        }
        // Both outcomes leave sync mode and replay the live dots cached while it ran.
        saveCachedOfflinePagesAsync()
                .compose(RxJavaUtil.applyCompletableSchedulers())
                .subscribe(() -> {
                    // Set when no page received offline dots, or by a live page change; the
                    // current canvas is saved as the note's image.
                    if(mCurrentNote != null && mSaveImageEnabled) {
                        Bitmap bmp=  snapshotView(mDataBinding.drawView);
                        if(bmp!=null)
                        {
                            mViewModel.saveDotsImage(mCurrentNote, bmp);
                            mSaveImageEnabled = false;
                        }
                    }
                    dismissProgress();
                    // Offline data is removed from the pen only after everything was written and
                    // only if the pen is still connected.
                    if(getApp().isPenConnected()) {
                        mAgent.RemoveOfflineData();
                    }
                    mIsUpdatingOffline=false;
                    getApp().getPenManager().setHasOfflineData(false);
                    getApp().getPenManager().setTransferOfflineDataEnabled(false);
                    renderCachedDots();
                }, e -> {
                    // On failure the offline flags in the pen manager are left as they were, apart
                    // from the transfer flag.
                    Logger.e(TAG, e.toString());
                    // The pen keeps its offline data; the page leaves sync mode.
                    dismissProgress();
                    mIsUpdatingOffline=false;
                    getApp().getPenManager().setTransferOfflineDataEnabled(false);
                    renderCachedDots();
                });
    }

    /**
     * Receives pen events from the Bluetooth service; only the offline download events are acted
     * on here, since live dots reach onProcessDot.
     */
    private OnDataReceiveListener mOnDataReceiveListener = new OnDataReceiveListener() {
        @Override
        public void onDataReceive(Dot dot) {
           //do nothing
        }

        @Override
        public void onOfflineDataReceive(Dot offlineDot) {
            // Offline dots arrive off the main thread and handleDot touches views, so each is
            // posted to the UI thread.
            runOnUiThread(() -> {
                handleDot(offlineDot,true);
            });

        }

        @Override
        public void onWriteCmdResult(int result) {
            //do nothing
        }

        @Override
        public void onReceiveOIDSize(int size) {
            //do nothing
        }

        @Override
        public void onReceivePenAllStatus(PenStatus penStatus) {
            //do nothing
        }

        @Override
        public void onReceivePenColor(int color) {
            //do nothing
        }

        @Override
        public void onReceivePenType(String type) {

        }

        @Override
        public void onReceivePenMac(String mac) {
            //do nothing
        }

        @Override
        public void onReceivePenLED(int led) {

        }

        @Override
        public void onReceivePenBattery(int battery, boolean batteryChanged) {

        }

        @Override
        public void onReceivePenBtFirmware(String fw) {
            //do nothing
        }

        @Override
        public void onOfflineDataNum(int dataLength) {
            //do nothing
        }

        @Override
        public void onFinishedOfflineDown(boolean isFinish) {
            Logger.d(TAG,"onFinishedOfflineDown:"+isFinish);
        }

        @Override
        public void onStartOfflineDownload(boolean isStart) {
            // Sync mode starts only when the app enabled the transfer; a download started
            // otherwise leaves live dots drawing normally.
            if (getApp().getPenManager().isTransferOfflineDataEnabled() && isStart) {
                mIsUpdatingOffline = true;
            }
        }

        @Override
        public void onStopOfflineDownload(boolean isStop) {
            // Stopping the download leaves sync mode without writing the buffered dots.
            mIsUpdatingOffline = false;
        }

        @Override
        public void onReceiveOfflineProgress(int progress) {
            // Progress updates the dialog on the UI thread; at 100 or more the finish message is
            // rescheduled 200 ms later, and pending copies are removed first so repeated full
            // reports finish once.
            runOnUiThread(() -> {
                showProgress(progress);
                if(progress >= 100) {
                    mHandler.removeMessages(MSG_SYNC_OFFLINE_DATA_FINISH);
                    mHandler.sendEmptyMessageDelayed(MSG_SYNC_OFFLINE_DATA_FINISH,200);
                }
            });
        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onConnectFailed() {

        }

    };

    /**
     * Per-page record of an offline sync: the page's note and ids, and the temp snapshot path,
     * null until the canvas is saved while leaving the page or at the finish.
     */
    static class CacheOfflinePage {
        public long noteId;
        public int bookId;
        public int pageId;
        public String tmpDotsImagePath;
    }

}
