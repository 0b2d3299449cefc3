/*
 * Replays a stored handwritten note dot by dot onto a drawing view laid over a page background.
 * The ids come from the launching intent, and the view model loads the dots asynchronously. The
 * view model's handler-driven playback then emits render positions, which the observer turns into
 * strokes, seek bar progress and elapsed time. Strokes come from a renderer that keeps the last
 * points of the open stroke in fields, so dots must be fed in order starting from a pen-down;
 * seeking clears the canvas and redraws from the first dot. Dragging the seek bar pauses playback,
 * and releasing it resumes playback if it was running.
 */
package com.soltania.dev.metanote.view;

import android.graphics.Color;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.collect.ImmutableList;
import com.tqltech.tqlpencomm.bean.Dot;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.DotMode;
import com.soltania.dev.metanote.databinding.ActivityReplayBinding;
import com.soltania.dev.metanote.util.BookSize;
import com.soltania.dev.metanote.util.ConstantUtil;
import com.soltania.dev.metanote.util.DrawViewUtil;
import com.soltania.dev.metanote.util.PaperUtils;
import com.soltania.dev.metanote.vm.ReplayViewModel;
import com.soltania.dev.metanote.vm.ViewModelFactory;
import com.soltania.dev.metanote.widget.DrawView;
import com.soltania.dev.sdk.common.LifecycleHandler;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.RxJavaUtil;
import com.soltania.dev.sdk.common.util.SystemUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public class ReplayActivity extends BasePenCommActivity<ActivityReplayBinding>
        implements View.OnClickListener {

    private static final String TAG = "ReplayActivity";

    private static final boolean LOG_ENABLED = false;

    // 播放间隔步长，单位：ms
    private static final int INTERVAL_STEP = 6;

    /**
     * Five speed icons; the same index sets the play interval as (5 - index) * 6 ms, so index 0
     * gives 30 ms per dot and index 4 gives 6 ms.
     */
    private static final int SPEED_RES_IDS[] = {
            R.drawable.ic_speed_1,
            R.drawable.ic_speed_2,
            R.drawable.ic_speed_3,
            R.drawable.ic_speed_4,
            R.drawable.ic_speed_5,
    };

    /**
     * The generated injector fills these from intent extras; -1 stays when an extra is missing.
     */
    int mCurBookID = -1;

    int mCurPageID = -1;

    long mNoteId = -1L;

    private int mWidth;

    private int mHeight;

    /**
     * Position of the current dot within its stroke for drawSubFountainPen; -1 means no stroke is
     * open.
     */
    private int gPIndex = -1;

    protected Path mDrawPath = new Path();

    /**
     * Scale and offsets applied to mapped coordinates before drawing; they stay at identity here.
     */
    private float gScale = 1;

    private float gOffsetX = 0;

    private float gOffsetY = 0;

    /**
     * Pixel size of the page area and the paper size it is scaled from; the paper size keeps these
     * defaults until fitActualDimension replaces them with the book's size.
     */
    private int BG_WIDTH;
    private int BG_HEIGHT;
    private double A5_WIDTH = 182.86;
    private double A5_HEIGHT = 256;
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;

    private int mCurSpeedIndex = 0;

    /**
     * 是否正在拖动进度条
     */
    private boolean mIsTracking = false;

    /**
     * 是否拖动后，继续播放
     */
    private boolean mIsContinuePlay = false;

    private ReplayViewModel mViewModel;

    private LifecycleHandler mPlayHandler;

    /**
     * Dots of the note in replay order; null until the asynchronous load succeeds, so code that
     * can run earlier must check it.
     */
    ImmutableList<DotEntity> mDotList;

    @Override
    public void onBeforeLoadView() {
        initData();
    }

    @Override
    public void onAfterLoadView() {
        super.onAfterLoadView();
        mDataBinding.setLifecycleOwner(this);
        // initView relies on the ids injected in initData and sets the page size fields that
        // renderCurrentDot uses to map dots.
        initView();
        initListener();
        initObserve();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_replay;
    }

    /**
     * The view model is scoped to the activity, so a recreated screen gets the same instance and
     * keeps its playback state.
     */
    public static ReplayViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, factory).get(ReplayViewModel.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the activity pauses, so it does not keep advancing while the
        // screen is not in front.
        if (mViewModel.isPlaying()) {
            mViewModel.pause();
        }
    }

    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Injection must come before initDotListAsync, which reads mNoteId.
        ARouter.getInstance().inject(this);
        mPlayHandler = new LifecycleHandler(this);
        mViewModel = obtainViewModel(this);
        mViewModel.setHandler(mPlayHandler);
        // With the start index 0 this sets 30 ms per dot; the total count is 0 here because
        // mDotList is still null, and the load callback sets it again.
        mViewModel.setPlayInterval((SPEED_RES_IDS.length - mCurSpeedIndex) * INTERVAL_STEP);
        mViewModel.setTotalPlayCount(mDotList != null ? mDotList.size() : 0);
        Logger.d(TAG, "initData:current book id=" + mCurBookID + ",page id=" + mCurPageID);
        initDotListAsync();
    }

    private void updateCurrentTime() {
        if ((mDotList == null)) {
            return;
        }
        // The shown time always assumes the slowest step of 5 * 6 = 30 ms per dot, whatever speed
        // is chosen, e.g. index 1000 gives 1000 * 30 / 1000 = 30 s.
        int interval = SPEED_RES_IDS.length * INTERVAL_STEP; // ms
        int curTime = mViewModel.getCurrentPlayIndex() * interval / 1000; // s
        mDataBinding.tvCurrentTime.setText(formatTime(curTime));
    }

    private void updateTotalTime() {
        if (mDotList == null) {
            return;
        }
        int interval = SPEED_RES_IDS.length * INTERVAL_STEP; // ms
        // Same fixed 30 ms per dot: 4000 dots give 120 s, shown as 02:00.
        int totalTime = mDotList.size() * interval / 1000; // s
        mDataBinding.tvTotalTime.setText(formatTime(totalTime));
    }

    private String formatTime(int second) {
        // Minutes are not capped at 59, so 125 s gives "02:05" and 6000 s gives "100:00".
        int min = second / 60;
        int sec = second % 60;
        return String.format("%02d:%02d", min, sec);
    }

    private void initDotListAsync() {
        showLoading("");
        Single
                .create((SingleOnSubscribe<ImmutableList<DotEntity>>) emitter -> emitter
                        .onSuccess(ImmutableList.copyOf(mViewModel.getDotList(mNoteId))))
                .compose(RxJavaUtil.applySingleSchedulers())
                .subscribe(list -> {
                    // The seek bar max is the last dot index, clamped to 0 for an empty list so
                    // the range never goes negative.
                    mDotList = list;
                    dismissLoading();
                    mViewModel.setTotalPlayCount(mDotList != null ? mDotList.size() : 0);
                    mDataBinding.seekBar.setMax(Math.max(mDotList.size() - 1, 0));
                    updateTotalTime();
                }, err -> {
                    // A failed load, including a null list rejected by ImmutableList.copyOf,
                    // leaves mDotList null, so the time labels and the seek release handling stay
                    // inactive.
                    Logger.e(TAG, err.toString());
                    dismissLoading();
                });
    }

    private void initView() {
        mDataBinding.setVm(mViewModel);

        // Sets the range only if the list has already arrived; otherwise the load callback sets
        // it.
        if (mDotList != null) {
            mDataBinding.seekBar.setMax(mDotList.size() - 1);
        }
        mDataBinding.topBar.tvTitle.setText(R.string.playback);
        mDataBinding.topBar.ivLeft.setVisibility(View.VISIBLE);

        // fitActualDimension must run before calcBackgroundSize, because the background height is
        // derived from the paper size it sets.
        fitActualDimension(mCurBookID, -1);
        calcBackgroundSize();
        setupPageView(mCurBookID, mCurPageID);
    }

    private void initListener() {
        mDataBinding.topBar.ivLeft.setOnClickListener(this);
        mDataBinding.seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mDataBinding.ivSpeed.setOnClickListener(this);
    }

    private void initObserve() {
        mViewModel.getPlaying().observe(this, playing ->
                mDataBinding.ivPlay.setImageResource(playing
                        ? R.drawable.ic_pause_circle
                        : R.drawable.ic_play_circle));
        mViewModel.getRenderPositionEvent().observe(this, positionEvent -> {
            Integer position = positionEvent.getContentIfNotHandled();
            // A redelivered event (after the screen is recreated) has been drawn already.
            if (position != null) {
                renderCurrentDot(position);
            }
            // While the user drags, the playback position must not move the thumb under their
            // finger.
            if (!mIsTracking) {
                mDataBinding.seekBar.setProgress(mViewModel.getCurrentPlayIndex());
            }
            updateCurrentTime();
        });
        // A replay notification clears the canvas and resets the stroke state.
        mViewModel.getReplayNotifyEvent().observe(this, replayEvent -> clearDrawView());
    }

    private void clearDrawView() {
        Logger.d(TAG, "clearDrawView");
        // Resetting gPIndex makes the next dot start a new stroke instead of joining the last one
        // drawn.
        gPIndex = -1;
        mDataBinding.drawView.clear();
    }

    @Override
    public void onClick(View v) {
        if (v == mDataBinding.topBar.ivLeft) {
            finish();
        } else if (v == mDataBinding.ivSpeed) {
            // Cycles 0 to 4 and back to 0; each step shortens the interval by 6 ms.
            mCurSpeedIndex++;
            mCurSpeedIndex = mCurSpeedIndex % SPEED_RES_IDS.length;
            Logger.d("mCurSpeedIndex = " + mCurSpeedIndex);
            mDataBinding.ivSpeed.setImageResource(SPEED_RES_IDS[mCurSpeedIndex]);
            mViewModel.setPlayInterval((SPEED_RES_IDS.length - mCurSpeedIndex) * INTERVAL_STEP);
        }
    }

    private void setupPageView(int classID, int num) {
        mDataBinding.ivPageBg.setImageResource(
                PaperUtils.getBackgroundImageIdentifier(this, classID, num));

        if (PaperUtils.isShowPageNo(classID, num)) {
            mDataBinding.tvPageNo.setVisibility(View.VISIBLE);
            PaperUtils.changePageNoLayout(mDataBinding.tvPageNo, classID, num);
            // A negative page id shows the page number view but leaves its text unset.
            if (num >= 0) {
                mDataBinding.tvPageNo.setText(String.format("%d",
                        PaperUtils.getPageNo(classID, num)));
            }

        } else {
            mDataBinding.tvPageNo.setVisibility(View.GONE);
        }

        // The page container and the draw view's bitmap are both sized BG_WIDTH x BG_HEIGHT, so
        // mapped dot coordinates line up with the background image.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BG_WIDTH, BG_HEIGHT);
        mDataBinding.rlPage.setLayoutParams(params);

        mDataBinding.drawView.clear();
        mDataBinding.drawView.setBitmapSize(BG_WIDTH, BG_HEIGHT);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BG_WIDTH, BG_HEIGHT);
        mDataBinding.drawView.setLayoutParams(lp);
        mDataBinding.drawView.requestLayout();
        mDataBinding.rlPage.requestLayout();
    }

    private void fitActualDimension(int bookID, int prevBookID) {
        // The paper size is looked up only when the book id differs from the previous one; with
        // prevBookID -1, a book id of -1 keeps the default size.
        if (bookID != prevBookID) {
            BookSize size = PaperUtils.getBookSize(bookID);
            A5_WIDTH = size.getWidth();
            A5_HEIGHT = size.getHeight();
        }
    }

    public void calcBackgroundSize() {
        try {
            BG_WIDTH = mWidth;
            // The page spans the screen width and keeps the paper's aspect ratio: a 1080 px screen
            // with 182.86 x 256 paper gives round(256 * 1080 / 182.86) = 1512 px.
            BG_HEIGHT = (int) Math.round(A5_HEIGHT * mWidth / A5_WIDTH);
            // BG_WIDTH equals mWidth, so the horizontal offset is 0, and the vertical offset is
            // also fixed at 0.
            A5_X_OFFSET = (mWidth - BG_WIDTH) / 2;
            float ppl = mWidth / BG_WIDTH;
            float rr = ppl * BG_HEIGHT;
            int topVis = mDataBinding.scrollView.getMeasuredHeight();
            int bottomVis = mDataBinding.rlBottom.getMeasuredHeight();
            int top_statuts_bar = SystemUtil.getStatusBarHeight(this);
            A5_Y_OFFSET = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stroke state kept between calls: points 0 and 1 are the start and control point of the next
     * segment, 2 is its midpoint end and 3 the latest dot, with g_p the matching widths.
     */
    private float g_x0;
    private float g_y0;
    private float g_x1;
    private float g_y1;
    private float g_x2;
    private float g_y2;
    private float g_x3;
    private float g_y3;

    private float g_p0;
    private float g_p1;
    private float g_p2;
    private float g_p3;

    /**
     * Half-width direction vectors at the segment's start and end, plus their normals, which
     * offset the two edges of the outline.
     */
    private float g_vx01;
    private float g_vy01;
    private float g_vx21;
    private float g_vy21;
    private float g_n_x0;
    private float g_n_y0;
    private float g_n_x2;
    private float g_n_y2;
    private float g_norm;


    /**
     * Draws one dot of a stroke as a variable-width outline: each new dot closes a segment from
     * the previous midpoint, around the previous dot, to the new midpoint, so the outline stays
     * continuous from call to call.
     */
    private void drawSubFountainPen(DrawView drawView, String color, float scale, float offset_x, float offset_y,
                                     float w, float in_x, float in_y, int z, float fx, float fy, Dot.DotType pen_state) {
        try {
            setPenColor(drawView, color);
            float cur_x;
            float cur_y;
            float cur_p;

            // gPIndex counts dots since the pen-down; any other dot type leaves it unchanged.
            if (pen_state == Dot.DotType.PEN_DOWN) {
                gPIndex = 0;
            } else if (pen_state == Dot.DotType.PEN_MOVE) {
                gPIndex++;
            } else if (pen_state == Dot.DotType.PEN_UP) {
                gPIndex++;
            }

            if (gPIndex == 0) {
                // The first dot only marks a small circle and becomes the segment start.
                g_x0 = in_x * scale + offset_x + 0.1f;
                g_y0 = in_y * scale + offset_y;
                g_p0 = w;
                drawView.getCanvas().drawCircle(g_x0, g_y0, 0.5f, drawView.getPaint());
                return;
            } else if (gPIndex == 1) {
                g_x1 = in_x * scale + offset_x + 0.1f;
                g_y1 = in_y * scale + offset_y;
                g_p1 = w;

                g_vx01 = g_x1 - g_x0;
                g_vy01 = g_y1 - g_y0;
                // Dividing by twice the length makes the vector half of width g_p0 long, and the
                // 0.0001 keeps the length above 0 when two dots coincide; from (0,0) to (3,4) with
                // width 2 the norm is about 10, giving (0.6, 0.8) and the normal (0.8, -0.6).
                g_norm = (float) Math.sqrt(g_vx01 * g_vx01 + g_vy01 * g_vy01 + 0.0001f) * 2;

                g_vx01 = g_vx01 / g_norm * g_p0;
                g_vy01 = g_vy01 / g_norm * g_p0;
                g_n_x0 = g_vy01;
                g_n_y0 = -g_vx01;
                // A stroke of two dots ends here: it is drawn as a straight line and closed.
                if (pen_state == Dot.DotType.PEN_UP) {
                    drawView.getPaint().setStrokeWidth(g_p1);
                    drawView.getCanvas().drawLine(g_x0, g_y0, g_x1, g_y1, drawView.getPaint());
                    gPIndex = -1;
                }

            } else if ((gPIndex > 1) && (gPIndex < 10000)) {
                cur_x = in_x * scale + offset_x + 0.1f;
                cur_y = in_y * scale + offset_y;
                cur_p = w;
                g_x3 = cur_x;
                g_y3 = cur_y;
                g_p3 = w;

                // The segment ends at the midpoint between the previous dot and this one, so the
                // previous dot acts as the curve's control point and joins stay smooth.
                g_x2 = (cur_x + g_x1) / 2;
                g_y2 = (cur_y + g_y1) / 2;
                g_p2 = (g_p1 + cur_p) / 2;

                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f) * 2;

                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                // The closed path runs along one edge to the midpoint, caps across it, returns
                // along the other edge and caps the start, with each edge offset by half the width
                // along the normals.
                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                drawView.getCanvas().drawPath(mDrawPath, drawView.getPaint());
                // On pen-up, the last half-segment from the previous dot to this one is drawn as a
                // line. Setting gPIndex to -1 makes any next dot, even a move, open a new stroke,
                // because a move increments it to 0.
                if (pen_state == Dot.DotType.PEN_UP) {
                    drawView.getPaint().setStrokeWidth(g_p3);
                    drawView.getCanvas().drawLine(g_x1, g_y1, g_x3, g_y3, drawView.getPaint());
                    gPIndex = -1;
                }

                // The midpoint and this dot become the next segment's start and control point, and
                // the reversed end direction becomes the new start direction, so consecutive
                // outlines meet edge to edge.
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
                cur_x = in_x * scale + offset_x + 0.1f;
                cur_y = in_y * scale + offset_y;

                g_x2 = cur_x;
                g_y2 = cur_y;
                g_p2 = w;
                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f) * 2;

                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                drawView.getCanvas().drawPath(mDrawPath, drawView.getPaint());
                if (pen_state == Dot.DotType.PEN_UP) {
                    drawView.getPaint().setStrokeWidth(g_p3);
                    drawView.getCanvas().drawLine(g_x1, g_y1, g_x3, g_y3, drawView.getPaint());
                    gPIndex = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPenColor(DrawView canvas, String color) {
        try {
            // An unparsable color string throws and is only logged, so this call leaves the paint
            // color unchanged.
            canvas.setPaintColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger.e(TAG, "setPenColor 异常" + e.getMessage() + "  color " + color);
        }
    }

    /**
     * 清空画布后，从第一个点重新绘制到指定进度
     *
     * @param progress 要绘制到的点的索引
     */
    private void changeProgress(int progress) {
        // Redrawing always starts from a cleared canvas with reset stroke state, since the
        // renderer needs every earlier dot of each stroke in order.
        clearDrawView();
        if (progress > 0) {
            // Draws dots 0 through progress inclusive; progress 0 draws only the first dot.
            for (int i = 0; i <= progress; i++) {
                renderCurrentDot(i);
            }
        } else {
            renderCurrentDot(progress);
        }
    }

    private void renderCurrentDot(int index) {
        DotEntity currentDot = mDotList.get(index);
        String color = ConstantUtil.getPaintColor(currentDot.getColorIndex());
        float dotX = currentDot.getX();
        float dotY = currentDot.getY();
        int z = (int) currentDot.getZ();
        // Raw pen coordinates are mapped to pixels on the BG_WIDTH x BG_HEIGHT page, using the
        // paper size and the distance per unit of each axis.
        float mapX = DrawViewUtil.convertPoint(currentDot.getX(), BG_WIDTH, A5_WIDTH, ConstantUtil.XDIST_PER_UNIT, A5_X_OFFSET);
        float mapY = DrawViewUtil.convertPoint(currentDot.getY(), BG_HEIGHT, A5_HEIGHT, ConstantUtil.YDIST_PER_UNIT, A5_Y_OFFSET);

        float w = DrawViewUtil.convertPenWidth(currentDot.getWidthIndex(), z);

        Dot.DotType pen_state = currentDot.getDotType();
        // The first dot is forced to pen-down, so a list that begins mid-stroke still opens a
        // stroke.
        if (index == 0) {
            if (pen_state != Dot.DotType.PEN_DOWN) {
                pen_state = Dot.DotType.PEN_DOWN;
            }
        }

        // Eraser dots go through the same renderer, with the eraser color and a radius taken from
        // their width index.
        if (currentDot.getMode() == DotMode.ERASER) {
            drawSubFountainPen(mDataBinding.drawView, ConstantUtil.ERASER_COLOR, gScale, gOffsetX, gOffsetY, ConstantUtil.getEraserRadius(currentDot.getWidthIndex()), mapX, mapY, 600, 0f, 0f, pen_state);
        } else {
            drawSubFountainPen(mDataBinding.drawView, color, gScale, gOffsetX, gOffsetY, w, mapX, mapY, z, dotX, dotY, pen_state);
        }

        // This method requests a view redraw only when a stroke ends.
        if (pen_state == Dot.DotType.PEN_UP) {
            mDataBinding.drawView.invalidate();
        }
    }

    public SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing during a drag and remembering it lets onStopTrackingTouch resume playback.
            mIsTracking = true;
            if (mViewModel.isPlaying()) {
                mIsContinuePlay = true;
                mViewModel.pause();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsTracking = false;
            if (mDotList != null && mDotList.size() > 0) {
                int progress = seekBar.getProgress();
                // The canvas is rebuilt up to the chosen dot before the view model moves its play
                // index there, so playback continues from a fully drawn state.
                changeProgress(progress);
                mViewModel.seekTo(progress);
                if (mIsContinuePlay) {
                    mIsContinuePlay = false;
                    if (!mViewModel.isPlaying()) {
                        mViewModel.play();
                    }
                }
            }
        }
    };
}
