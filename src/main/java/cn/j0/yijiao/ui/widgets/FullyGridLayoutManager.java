package cn.j0.yijiao.ui.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a RecyclerView that sits inside a ListView header and must show all of its rows. The
 * header is measured with an unspecified height, and with auto-measure the RecyclerView then lays
 * out every row and takes their full height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}
