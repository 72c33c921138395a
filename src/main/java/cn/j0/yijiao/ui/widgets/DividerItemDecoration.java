package cn.j0.yijiao.ui.widgets;

import android.content.Context;

/**
 * The support library's list divider; orientation 1 is vertical, 0 horizontal.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
