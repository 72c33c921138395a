/*
 * Draws one extra view, not a child, over the top of the list. onMeasure sizes it to the list's
 * width, onLayout places it at the top and calls configureHeaderView for the first visible row,
 * and dispatchDraw paints it after the rows while mHeaderViewVisible is true. The adapter decides
 * for each position whether the header is hidden, pinned or pushed up, and fills in its content.
 * configureHeaderView is public, so a scroll listener can call it as well.
 */
package cn.j0.yijiao.ui.widgets.listviewfilter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.j0.yijiao.ui.widgets.listviewfilter.IPinnedHeader;

/**
 * ListView that draws the title of the current section over its top edge. The adapter must be an
 * IPinnedHeader; the header view is given with setPinnedHeaderView.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Null when the adapter does not implement IPinnedHeader, which makes configureHeaderView do
     * nothing.
     */
    private IPinnedHeader mAdapter;
    private View mHeaderView;
    /**
     * Written only by configureHeaderView and read by dispatchDraw.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // Requests a layout so the new header is measured and placed in the next pass.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Exactly as wide as the list, and as tall as its content asks.
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Puts the header back at the top before configureHeaderView may shift it.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Shows, hides or pushes up the header for the first visible row.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        // A state outside these three cases leaves the visibility as it was, though invalidate
        // still runs.
        switch (mAdapter.getPinnedHeaderState(position)) {
            case IPinnedHeader.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                // Laid out again only when an earlier push-up left it above the top edge.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                // Example: with a 40 px header and the first row ending at 25 px, y = 25 − 40 =
                // −15, so the header slides 15 px up and its bottom meets the row's bottom. Once
                // the row ends at 40 px or lower, y stays 0.
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    y = firstView.getBottom() - mHeaderViewHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it covers them. As it is not a child, drawChild is called
            // here with the list's drawing time.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
