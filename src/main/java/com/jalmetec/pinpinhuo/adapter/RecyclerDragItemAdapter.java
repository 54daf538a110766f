/*
 * Adds drag-to-reorder to a RecyclerView adapter through an ItemTouchHelper. attacthRecycle
 * attaches the helper, sets the layout manager and this adapter, and installs a default animator.
 * During a drag, each onMove call first lets the subclass reorder its data through move and then
 * notifies the moved row. When the finger is lifted, the whole list is rebound.
 */
package com.jalmetec.pinpinhuo.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerDragItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    /**
     * Subclasses must move their own data item from current to target. It is called before
     * notifyItemMoved so the data order matches the animated move.
     */
    public abstract void move(int current, int target);


    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder) {
            //首先回调的方法 返回int表示是否监听该方向
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            // No swipe direction is registered, so rows cannot be swiped even though
            // isItemViewSwipeEnabled returns true.
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // Called each time the dragged row passes a neighbour, with that neighbour's position
            // as the target.
            move(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            //拖动时 一直回调

            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            //侧滑时回调

        }

        // The default keeps long-press dragging on, so a long press starts a drag without any
        // extra touch handling.
        @Override
        public boolean isLongPressDragEnabled() {
            //是否开启长按拖动 默认true 可以自己写触摸监听 启动拖动 ooitemTouchHelper.startDrag(holder);
            return super.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            //是否开启侧滑
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            //选中时触发

            super.onSelectedChanged(viewHolder, actionState);
        }

        // Rebinds every row after the drop, so views whose positions changed during the drag show
        // their current data.
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            //手指松开时触发
            notifyDataSetChanged();
            super.clearView(recyclerView, viewHolder);
        }
    });

    public void attacthRecycle(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        itemTouchHelper.attachToRecyclerView(recyclerView);//添加监听
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
        // The 1000 ms duration applies only to add animations. Moves and removals keep the default
        // timing.
        DefaultItemAnimator defaultItemanimator = new DefaultItemAnimator();
        //动画执行时间
        defaultItemanimator.setAddDuration(1000);
        recyclerView.setItemAnimator(defaultItemanimator);
    }


}
