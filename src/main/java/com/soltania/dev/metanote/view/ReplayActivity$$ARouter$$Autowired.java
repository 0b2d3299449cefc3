/*
 * Copies the book, page and note ids from the launching intent into a ReplayActivity, keeping each
 * field's current value when an extra is absent, and fetches a SerializationService from the
 * router.
 */
package com.soltania.dev.metanote.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReplayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes the target is a ReplayActivity; any other object throws ClassCastException.
    ReplayActivity substitute = (ReplayActivity)target;
    substitute.mCurBookID = substitute.getIntent().getIntExtra("book_id", substitute.mCurBookID);
    substitute.mCurPageID = substitute.getIntent().getIntExtra("page_id", substitute.mCurPageID);
    substitute.mNoteId = substitute.getIntent().getLongExtra("note_id", substitute.mNoteId);
  }
}
