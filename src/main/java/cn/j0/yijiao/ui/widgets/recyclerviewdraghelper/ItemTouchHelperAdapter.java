package cn.j0.yijiao.ui.widgets.recyclerviewdraghelper;

public interface ItemTouchHelperAdapter {

    /**
     * Called when an item is moved from one adapter position to another.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition The new position of the moved item.
     * @return True if the item was moved to the new adapter position.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed.
     *
     * @param position The position of the item dismissed.
     */
    void onItemDismiss(int position);


}
