package cn.j0.yijiao.ui.widgets.recyclerviewdraghelper;

/**
 * View holder that reacts to being selected for and released from a drag or swipe.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item is selected for a move or swipe.
     */
    void onItemSelected();

    /**
     * Called when the move or swipe has completed and the active item state should be cleared.
     */
    void onItemClear();

}
