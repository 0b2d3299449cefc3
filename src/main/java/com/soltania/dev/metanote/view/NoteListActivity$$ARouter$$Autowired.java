/*
 * Copies the long extra "note_group_id" from the launching intent into
 * NoteListActivity.mNoteGroupId, keeping the field's current value when the extra is absent, and
 * looks up a SerializationService through ARouter.
 */
package com.soltania.dev.metanote.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NoteListActivity$$ARouter$$Autowired implements ISyringe
{
    private SerializationService serializationService;

    @Override
    public void inject(Object target)
    {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        NoteListActivity substitute = (NoteListActivity) target;
        substitute.mNoteGroupId = substitute.getIntent().getLongExtra("note_group_id", substitute.mNoteGroupId);
    }
}
