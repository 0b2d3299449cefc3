/*
 * Binds NoteCell items into a data-bound cell that shows either a notebook folder or a single
 * note. In edit mode each cell shows a check icon that reflects the item's checked state. Folder
 * cells show a name and a note count. Note cells use Glide to load a page background and a strokes
 * image with the same crop and corner options. When a holder is recycled, both image loads are
 * cleared.
 */
package com.soltania.dev.metanote.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.databinding.ItemNoteCellBinding;
import com.soltania.dev.metanote.util.PaperUtils;
import com.soltania.dev.metanote.vo.NoteCell;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.SystemUtil;

public class NoteCellAdapter extends BaseQuickAdapter<NoteCell, BaseDataBindingHolder<ItemNoteCellBinding>> {
    private static final String TAG = NoteCellAdapter.class.getSimpleName();
    /**
     * setEdit only changes this flag. Rows show the new mode the next time they are bound, so the
     * caller must refresh the list.
     */
    private boolean mIsEdit = false;

    public NoteCellAdapter() {
        super(R.layout.item_note_cell);


    }

    public boolean isEdit() {
        return mIsEdit;
    }

    public void setEdit(boolean edit) {
        mIsEdit = edit;
    }

    @Override
    protected void convert(BaseDataBindingHolder<ItemNoteCellBinding> holder, NoteCell item) {
        ItemNoteCellBinding binding = holder.getDataBinding();
        if (binding != null) {
            // The listener returns false, so it only logs the release and lets clicks and
            // long-clicks handle the touch.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The position is read when the touch happens, not when the row is bound,
                        // so it stays correct after items move.
                        Logger.d(TAG, "ACTION_UP:pos=" + holder.getBindingAdapterPosition());
                    }

                    return false;
                }
            });

            if(isEdit()) {
                binding.ivCheck.setVisibility(View.VISIBLE);
                // The check icon is taken from the item itself, so a recycled row shows the state
                // of its new item.
                if(item.isChecked()) {
                    binding.ivCheck.setImageResource(R.drawable.ic_selected);
                } else {
                    binding.ivCheck.setImageResource(R.drawable.ic_unselect);
                }

            } else {
                binding.ivCheck.setVisibility(View.GONE);
            }

            // 类型0为笔记本（文件夹）
            if (item.getCellType() == NoteCell.NOTE_CELL_TYPE_FOLDER) {
                // Folder cells are cast to NoteGroupEntity and all other cell types to NoteEntity,
                // so the attached entity must match the cell type.
                NoteGroupEntity entity = (NoteGroupEntity)item.getAttachEntity();
                //设置显示笔记本
                binding.rlFolder.setVisibility(View.VISIBLE);
                binding.rlFile.setVisibility(View.GONE);

                binding.tvFolderName.setText(entity.getName());
                // The note_count format string is filled with the size of the group's notes list;
                // a notebook with 3 notes passes 3.
                binding.tvFileCount.setText(String.format(getContext().getString(R.string.note_count), entity.notes.size()));
            } else {
                NoteEntity entity = (NoteEntity)item.getAttachEntity();
                //设置显示笔记
                binding.rlFolder.setVisibility(View.GONE);
                binding.rlFile.setVisibility(View.VISIBLE);

                binding.tvFileName.setText(entity.getName());

                String dotsImage = entity.getDotsImagePath();
                // Both images load only when a strokes image path exists, so a note without one
                // gets no background either.
                if (!TextUtils.isEmpty(dotsImage)) {
                    // Both images share these options so that the strokes line up with the page:
                    // center-crop, then 6dp corners converted to pixels.
                    RequestOptions options = new RequestOptions()
                        .transform(new CenterCrop(),
                                new RoundedCorners(SystemUtil.dip2px(getContext(), 6)));

                    Glide.with(getContext())
                        .load(PaperUtils.getBackgroundImageIdentifier(getContext(), entity.getBookId(), entity.getPageId()))
                        .apply(options)
                        .into(binding.ivPageBg);
                    Glide.with(getContext())
                     .load(dotsImage)
                     .apply(options)
                     .into(binding.ivDots);
                }

            }

            // Applies the binding now rather than on the next frame, so the row is measured with
            // its data.
            binding.executePendingBindings();
        }


    }

    @Override
    public void onViewRecycled(BaseDataBindingHolder<ItemNoteCellBinding> holder) {
        if (holder.getDataBinding() != null) {
            // Clearing cancels pending loads, so a reused holder never receives the images of its
            // previous item.
            Glide.with(getContext()).clear(holder.getDataBinding().ivPageBg);
            Glide.with(getContext()).clear(holder.getDataBinding().ivDots);
        }

        super.onViewRecycled(holder);
    }
}
