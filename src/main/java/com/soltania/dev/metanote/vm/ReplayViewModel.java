/*
 * Drives stroke replay as a step-by-step timer. Each step publishes the current dot index through
 * mRenderPositionEvent and schedules the next step on the injected handler after the play
 * interval. mPlaying, mFinished, mCurPlayIndex and mTotalPlayCount are shared by play, pause,
 * seekTo, setPlayInterval and the runnable. setHandler and setTotalPlayCount must be called before
 * playback: scheduling dereferences the handler, and play refuses a count of zero or less.
 */
package com.soltania.dev.metanote.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.common.base.Optional;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.event.LiveEvent;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.sdk.common.LifecycleHandler;
import com.soltania.dev.metanote.util.Logger;

import java.util.List;

public class ReplayViewModel extends BaseViewModel {
    private static final String TAG = "ReplayViewModel";

    private LifecycleHandler mPlayHandler;

    private final MutableLiveData<Boolean> mPlaying = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mFinished = new MutableLiveData<>();

    /**
     * Index of the next dot to render. It is kept across pause, so play resumes from it, and is
     * reset to 0 only when playback starts after a finished run.
     */
    private int mCurPlayIndex = 0;
    private int mTotalPlayCount = 0;
    /**
     * Delay between steps in milliseconds; 0 schedules each step with no wait.
     */
    private int mPlayInterval = 0;

    private final MutableLiveData<LiveEvent<Integer>> mRenderPositionEvent = new MutableLiveData<>();
    private final MutableLiveData<LiveEvent<Object>> mReplayNotifyEvent = new MutableLiveData<>();

    private final NoteRepository mRepository;

    public ReplayViewModel(@NonNull Application application, NoteRepository repository) {
        super(application);
        this.mRepository = repository;
        mPlaying.setValue(false);
        // Starting as finished makes the first play reset the index to 0 and fire the replay
        // notify event.
        mFinished.setValue(true);
    }

    public void setHandler(LifecycleHandler playHandler) {
        this.mPlayHandler = playHandler;
    }

    public List<DotEntity> getDotList(int bookId, int pageId) {
        return mRepository.getDots(bookId, pageId, true);
    }

    public List<DotEntity> getDotList(long noteId) {
        return mRepository.getDots(noteId, true);
    }

    public MutableLiveData<Boolean> getPlaying() {
        return mPlaying;
    }

    public MutableLiveData<Boolean> getFinished() {
        return mFinished;
    }

    public MutableLiveData<LiveEvent<Integer>> getRenderPositionEvent() {
        return mRenderPositionEvent;
    }

    public MutableLiveData<LiveEvent<Object>> getReplayNotifyEvent() {
        return mReplayNotifyEvent;
    }

    public int getPlayInterval() {
        return mPlayInterval;
    }

    /**
     * set play interval(ms)
     */
    public void setPlayInterval(int interval) {
        this.mPlayInterval = interval;
        if (isPlaying()) {
            //如果之前已经在播放了，需要把当前正在进行的播放取消掉，重新按照新的时间间隔进行下一次播放；
            cancelSchedulePlay();
            // A delayed post is used, so the next step waits the full new interval counted from
            // now.
            playInternal(false);
        }
    }

    public void setTotalPlayCount(int count) {
        this.mTotalPlayCount = count;
    }

    public boolean isPlaying() {
        return Optional.fromNullable(mPlaying.getValue()).or(false);
    }

    public boolean isFinished() {
        return Optional.fromNullable(mFinished.getValue()).or(false);
    }

    public void onPlayPauseButtonClick() {
        if (!isPlaying()) {
            play();
        } else {
            pause();
        }
    }

    public void play() {
        if (isPlaying()) {
            return;
        }
        if (mTotalPlayCount <= 0) {
            Logger.w(TAG, "TotalPlayCount must be large than 0");
            return;
        }
        mPlaying.setValue(true);
        // After a finished run, playback restarts at 0. Observers of mReplayNotifyEvent receive it
        // before index 0 is posted for rendering.
        if (isFinished()) {
            mCurPlayIndex = 0;
            mFinished.setValue(false);
            mReplayNotifyEvent.setValue(new LiveEvent<>(new Object()));
        }
        playInternal(true);
    }

    public void pause() {
        if (isPlaying()) {
            mPlaying.setValue(false);
            cancelSchedulePlay();
        }
    }

    public int getCurrentPlayIndex() {
        return this.mCurPlayIndex;
    }

    public void seekTo(int index) {
        //当index大于等于0且小于最大播放index的时候才进行播放
        if(index >= 0 && index < mTotalPlayCount)
        {
            mCurPlayIndex = index;
            mRenderPositionEvent.setValue(new LiveEvent<>(index));
            //取消掉原有的调度任务
            cancelSchedulePlay();
            mFinished.setValue(false);
            if (isPlaying()) {
                playInternal(false);
            }
        }
    }

    private void cancelSchedulePlay() {
        mPlayHandler.removeCallbacks(mPlayRunnable);
    }

    private void playInternal(boolean immediate) {
        if (immediate) {
            mPlayHandler.post(mPlayRunnable);
        } else {
            mPlayHandler.postDelayed(mPlayRunnable, mPlayInterval);
        }
    }

    private void playInternal(long delta) {
        mPlayHandler.postDelayed(mPlayRunnable, delta);
    }

    private final Runnable mPlayRunnable = () -> {
        //每次任务一旦执行，先取消
        cancelSchedulePlay();
        long startTs = System.currentTimeMillis();
        // If the index is out of range, nothing is rendered or scheduled, and mPlaying keeps its
        // value.
        if (mCurPlayIndex >= 0 && mCurPlayIndex < mTotalPlayCount) {
            mRenderPositionEvent.setValue(new LiveEvent<>(mCurPlayIndex));
            // When the last index renders, playback stops and is marked finished without
            // scheduling another step; for example, with a count of 3 the steps render 0, 1 and 2,
            // then stop.
            if (mCurPlayIndex == mTotalPlayCount - 1) //当前已经播放最后一个笔画节点
            {
                mPlaying.setValue(false);
                mFinished.setValue(true);
                Logger.e(TAG, "finished :" + System.currentTimeMillis());
            } else {
                mCurPlayIndex++;
                // The elapsed time covers only the render event dispatch, and the wait is the
                // interval minus it. For example, a 50 ms interval with 12 ms elapsed gives a 38
                // ms delay; there is no wait when rendering took the whole interval.
                long elapsed = System.currentTimeMillis() - startTs;
                if (elapsed >= mPlayInterval) {
                    playInternal(true);
                } else //需要等待
                {
                    playInternal(mPlayInterval - elapsed);
                }
            }
        }
    };
}
