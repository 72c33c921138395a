/*
 * A ViewPager that steps through a caller-supplied list of views on a timer and keeps a row of
 * indicator dots in step. start stores the views and drawables, inflates one dot per view,
 * installs an adapter that adds and removes those exact View objects, and posts scrollTask. Every
 * page change, whether from the timer or a swipe, reaches showDot through onPageSelected. showDot
 * records curIndex and repaints the dots, and scrollTask reads curIndex to choose the next page.
 */
package cn.j0.yijiao.ui.activity.ireader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that turns to the next view every interval and wraps around. One dot per view is added
 * to the dot layout; the dot of the shown view is focused.
 */
public class ImgViewScroll extends ViewPager {
    private List<View> views;
    private List<View> dots;
    /**
     * Set only in showDot. It holds the index of the selected page, which is also the index of the
     * focused dot.
     */
    private int curIndex;
    private int interval;
    private int focusedDrawable;
    private int normalDrawable;

    /**
     * Reposts itself after each step, so one post keeps the pager turning. For example, with 3
     * views and curIndex 2, (2 + 1) % 3 = 0 wraps back to the first page.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((curIndex + 1) % views.size());
            postDelayed(this, interval);
        }
    };

    public ImgViewScroll(Context context) {
        super(context);
    }

    public ImgViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param dotLayoutRes layout inflated once per view into dotLayout
     * @param dotViewId    the view in it whose background shows the dot
     */
    public void start(Context context, List<View> views, int interval, LinearLayout dotLayout,
                      int dotLayoutRes, int dotViewId, int focusedDrawable, int normalDrawable) {
        this.views = views;
        this.interval = interval;
        this.focusedDrawable = focusedDrawable;
        this.normalDrawable = normalDrawable;
        // dots.get(i) is the dot for views.get(i); showDot relies on that match of indexes.
        dots = new ArrayList<View>(views.size());
        // Clears the old dots so calling start again does not leave a second set in the layout.
        dotLayout.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View item = LayoutInflater.from(context).inflate(dotLayoutRes, dotLayout, false);
            dotLayout.addView(item);
            dots.add(item.findViewById(dotViewId));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ImgViewScroll.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The caller's View instances are added directly. A view can have only one parent,
                // so destroyItem must remove a view before the same page is built again.
                View view = ImgViewScroll.this.views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        // The page listener was added after setAdapter, so the first page's dot is painted here
        // directly.
        showDot(0);
        // Cancels any task posted by an earlier start, so only one chain of steps runs at a time.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public int getCurIndex() {
        return curIndex;
    }

    private void showDot(int position) {
        curIndex = position;
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(i == position ? focusedDrawable : normalDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting chain once the pager leaves the window.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
