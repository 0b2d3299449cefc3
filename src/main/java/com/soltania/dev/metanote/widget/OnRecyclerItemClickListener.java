/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. Every event the
 * RecyclerView passes in, at interception or afterwards, is fed to a gesture detector. A single
 * tap or long press is mapped back to the child under the touch point, and that child's ViewHolder
 * is handed to the abstract callbacks. Touches that land between items produce no callback. The
 * same RecyclerView must be given to the constructor and registered with this listener, since
 * lookups use the stored reference.
 */
package com.soltania.dev.metanote.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltania.dev.metanote.util.Logger;

/**
 * Description: 针对RecyclerView设计的点击事件监听器
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView view) {
        recyclerView = view;
        mGestureDetector = new GestureDetectorCompat(view.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Up events are only logged together with the child under the finger. They do not change
        // the result.
        if(e.getAction()==MotionEvent.ACTION_UP){
            View view = rv.findChildViewUnder(e.getX(), e.getY());
            Logger.d("OnRecyclerItemClickListener","onInterceptTouchEvent: up ="+view);
        }
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView, so scrolling and child views
        // keep working while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if(e.getAction()==MotionEvent.ACTION_UP){
            View view = rv.findChildViewUnder(e.getX(), e.getY());
            Logger.d("OnRecyclerItemClickListener","onTouchEvent: up ="+view);
        }
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The event coordinates are relative to the RecyclerView, which is what
            // findChildViewUnder expects.
            View findView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (findView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(findView);
                onItemClick(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View findView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (findView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(findView);
                onItemLongClick(vh);
            }
        }
    }
}
