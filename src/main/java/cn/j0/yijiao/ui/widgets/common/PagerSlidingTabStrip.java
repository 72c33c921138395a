/*
 * Keeps the tab of the pager's current page in its own text colour. Each setter that can repaint
 * the tabs, and each page selection heard through a listener added in setViewPager, ends in
 * updateSelectedTextColor. That method walks the tab views and recolours all of them. Nothing is
 * recoloured until a pager has been set.
 */
package cn.j0.yijiao.ui.widgets.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The library tab strip, plus a text colour for the tab of the current page.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    private ViewPager pager;
    private int selectedTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Until setSelectedTextColor is called, the selected tab gets the same colour as the
        // others, so nothing stands out.
        selectedTextColor = getTextColor();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        // The pager is stored before super.setViewPager, so any override below that the library
        // calls during it can already recolour.
        this.pager = pager;
        super.setViewPager(pager);
        // The listener is added beside the library's own page listener, not in place of it, and
        // each selected page repaints every tab.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelectedTextColor();
            }
        });
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateSelectedTextColor();
    }

    // The library gives every tab the plain text colour again in these three.

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateSelectedTextColor();
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        updateSelectedTextColor();
    }

    @Override
    public void setTextSize(int textSizePx) {
        super.setTextSize(textSizePx);
        updateSelectedTextColor();
    }

    private void updateSelectedTextColor() {
        // Without a pager there is no current item to compare against, so calls made before
        // setViewPager do nothing.
        if (pager == null) {
            return;
        }
        // Takes the strip's first child as the row of tabs. With current item 2 of four tabs, tab
        // 2 gets selectedTextColor and tabs 0, 1 and 3 get getTextColor(); tabs that are not
        // TextViews keep their colour.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == pager.getCurrentItem() ? selectedTextColor : getTextColor());
            }
        }
    }
}
