/*
 * Base activity for screens that take pen input: it obtains the pen agent, wires the optional
 * navigation views, reminds the user about offline pen data, and routes incoming dots. Dots arrive
 * as EventBus events; on the edit page they go to onProcessDot, and elsewhere the first dot after
 * each start opens the edit page while dots can be saved as temporary dots. The reminded flag
 * lives in the shared PenManager, so once any activity shows the reminder the others skip it.
 * Subclasses tune behaviour by overriding onProcessDot and isRemindOfflineDataAvailable.
 */
package com.soltania.dev.metanote.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.data.TempDotEntity;
import com.soltania.dev.metanote.dialog.EasyDialog;
import com.soltania.dev.metanote.event.DeviceStatusChangedEvent;
import com.soltania.dev.metanote.event.OfflineDataChangedEvent;
import com.soltania.dev.metanote.event.ReceiveDotEvent;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.metanote.util.PaperUtils;
import com.soltania.dev.metanote.view.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePenCommActivity<V extends ViewDataBinding> extends BaseDataBindingActivity<V> {

  private static final String TAG = "BasePenCommActivity";

  protected PenCommAgent mAgent;

  protected EasyDialog mOfflineDataDialog;
  /**
   * Keeps the edit page from being opened more than once per start; reset in onStart.
   */
  private boolean mEditActivityStarted = false;

  @Override
  public void onAfterLoadView() {
    // Kept so startToTransferOfflineData can request a transfer; stays null until this hook runs.
    mAgent = PenCommAgent.GetInstance(getApplication());

      // 在语音播放和个人库中操作，提示
      View.OnClickListener showFeatureTips = v -> showToast(getString(R.string.operate_in_the_notes));

      // Each view is optional, and layouts without the id get no listener. The folder entry opens
      // the main route and finishes this screen.
      View folderView = findViewById(R.id.rl_folder);
      if (folderView != null) {
          folderView.setOnClickListener(v -> {
              ARouter.getInstance()
                      .build("/app/main")
                      .navigation();
              finish();
          });
      }

      // The personal and playback entries only show the shared hint toast.
      View personalView = findViewById(R.id.rl_personal);
      if (personalView != null) {
          personalView.setOnClickListener(showFeatureTips);
      }
      View playbackView = findViewById(R.id.rl_playback);
      if (playbackView != null) {
          playbackView.setOnClickListener(showFeatureTips);
      }

      View moreView = findViewById(R.id.rl_more);
      if (moreView != null) {
          moreView.setOnClickListener(v -> ARouter.getInstance()
                  .build("/app/note/about")
                  .navigation());
      }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void onResume() {
    super.onResume();

    // All three must hold; marking the reminder as shown right away stops later resumes and
    // OfflineDataChangedEvent from showing it again.
    if (getApp().getPenManager().isHasOfflineData()
        && !getApp().getPenManager().isOfflineDataReminded()
        && isRemindOfflineDataAvailable()) {
      showOfflineDataDialog();
      getApp().getPenManager().setOfflineDataReminded(true);
    }

    // Pending temporary dots reopen the edit page on resume from any other screen.
    if (getApp().hasTempDots() && !getApp().isInEditPage()) {
      //有暂存笔记
      ARouter.getInstance()
          .build("/app/note/edit")
          .navigation();
    }
  }

  @Override protected void onStart() {
    super.onStart();
    mEditActivityStarted = false;
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    dismissOfflineDataDialog();
  }

  /**
   * The cast throws ClassCastException if the application is not a NoteApplication.
   */
  protected NoteApplication getApp() {
    return (NoteApplication) getApplication();
  }

  protected boolean isInMainPage() {
    return this instanceof MainActivity;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOfflineDataChanged(OfflineDataChangedEvent event) {
    if (getApplicationContext() != null) {
      Logger.d(TAG, "onOfflineDataChanged:offline data=" + event.isHasOfflineData());
      // Same conditions as in onResume, checked here when the pen reports a change in offline
      // data.
      if (event.isHasOfflineData()
          && !getApp().getPenManager().isOfflineDataReminded()
          && isRemindOfflineDataAvailable()) {

        showOfflineDataDialog();
        getApp().getPenManager().setOfflineDataReminded(true);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBaseConnectStatusChanged(DeviceStatusChangedEvent event) {
    final int status = event.getStatus();
    Logger.d(TAG, "onBaseConnectStatusChanged:" + status);
    // Either status means the pen link is gone, so the progress HUD and the offline-data prompt
    // are closed; other statuses change nothing here.
    if (status == PenManager.STATUS_DISCONNECTED || status == PenManager.STATUS_CONNECT_FAILED) {
      dismissProgress();
      dismissOfflineDataDialog();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveDot(ReceiveDotEvent event) {
    // Dots with a negative page id are dropped before any dialog, navigation or storage work.
    if (event.getDot().PageID < 0) {
      return;
    }
    runOnUiThread(() -> {
      dismissOfflineDataDialog();
      if (getApp().isInEditPage()) {
        onProcessDot(event.getDot());
      } else {
        // Only the first dot after onStart navigates: a dot on book 3, page 12 with no saved note
        // opens the edit page with is_edit_mode false and note_id 0, and later dots are only
        // stored.
        if (!mEditActivityStarted) {
          mEditActivityStarted = true;

          // Enabled before navigating so this dot and the ones after it are stored below until the
          // edit page is open.
          getApp().setSaveTempDotEnabled(true);
          final NoteRepository repository = NoteRepository.getInstance(LocalNoteDataSource.getInstance());
          final NoteEntity noteEntity = repository.getNote(event.getDot().BookID, event.getDot().PageID);
          // CLEAR_TOP clears activities above an edit page already in the back stack instead of
          // stacking another on top.
          ARouter.getInstance()
              .build("/app/note/edit")
              .withBoolean("is_edit_mode", noteEntity != null)
              .withInt("book_id", event.getDot().BookID)
              .withInt("page_id", event.getDot().PageID)
              .withLong("note_id", noteEntity!=null ? noteEntity.getId():0L)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .navigation();
        }
      }

      // Outside the edit page every dot is stored while saving is enabled; once it is open, the
      // edit page draws and stores them itself.
      if (!getApp().isInEditPage() && getApp().isSaveTempDotEnabled()) {
        Logger.d(TAG, "onReceiveDot:in edit counter=" + event.getDot().Counter + ",class="
            + getClass().getSimpleName());
        //保存暂存点到数据库
        final TempDotEntity tempDot = PaperUtils.dot2TempDotEntity(event.getDot());
        final NoteRepository repository = NoteRepository.getInstance(LocalNoteDataSource.getInstance());
        repository.addTempDot(tempDot);
      }
    });
  }

  /**
   * Does nothing by default; called only while the app reports being on the edit page.
   */
  protected void onProcessDot(Dot dot) {

  }

  protected void startToTransferOfflineData() {
    // Does nothing before onAfterLoadView has set the agent; the PenManager flag is set before the
    // request is sent.
    if (mAgent != null) {
      getApp().getPenManager().setTransferOfflineDataEnabled(true);
      mAgent.ReqOfflineDataTransfer(true);
    }
  }

  protected void showOfflineDataDialog() {
    // Built once and reused while it exists; dismissOfflineDataDialog drops it, so the next call
    // builds a new one.
    if (mOfflineDataDialog == null) {
      mOfflineDataDialog = new EasyDialog.Builder(this).setMessage(R.string.sync_offline_data)
          .setPositiveButton(R.string.confirm)
          .setNegativeButton(R.string.cancel)
          .setOnButtonClickListener((dialog, which) -> {
            // Only the positive button acts. Any other button just closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              // Off the edit page, the transfer is handed to a newly opened edit page through
              // need_sync_offline_data; on it, the transfer starts here directly.
              if (!getApp().isInEditPage()) {
                ARouter.getInstance().build("/app/note/edit")
                        .withBoolean("need_sync_offline_data", true)
                        .navigation();
              } else {
                startToTransferOfflineData();
              }
            }
            dialog.dismiss();
          })
          .create();
    }
    // Not shown while finishing, though the built dialog is kept.
    if (!isFinishing()) {
      mOfflineDataDialog.show();
    }
  }

  protected void dismissOfflineDataDialog() {
    if (mOfflineDataDialog != null) {
      mOfflineDataDialog.dismiss();
      mOfflineDataDialog = null;
    }
  }

  /**
   * Defaults to true; subclasses override it to keep the reminder off their screen.
   */
  protected boolean isRemindOfflineDataAvailable() {
    return true;
  }
}
