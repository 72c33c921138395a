/*
 * Runs an auto-advancing image pager with a row of dots that marks the current page.
 * setImageResources rebuilds the dots and the pager adapter from a list of URLs, then starts
 * cycleTask on the shared handler. cycleTask moves one page ahead every INTERVAL and reposts
 * itself. A touch pauses the task, the end of the touch restarts it, and detaching from the window
 * removes it. Every page change, from the task or a swipe, reaches showSelected through
 * onPageSelected, while image loading and taps are left to the listener.
 */
package cn.j0.yijiao.ui.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Image carousel: a pager of images with one dot per image at the bottom. It moves on to the next
 * image every 4 s while not touched. The listener loads the images and gets the taps.
 */
public class ImageCycleView extends FrameLayout {

    private static final int INTERVAL = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final Handler handler = new Handler();
    /**
     * Number of images in the current list. cycleTask wraps on it, and startCycle posts only when
     * it is above 1.
     */
    private int count;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first image after the last: with count 3, page 2 goes to (2 + 1) % 3 =
            // 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            // Reposting itself keeps the cycle going until removeCallbacks cancels it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        // Bottom padding lifts the dots off the lower edge. The dots are added after the pager, so
        // they draw on top of it.
        dotLayout.setPadding(0, 0, 0, dp(8));
        addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // Keeps the dots in step with the page, whether the page changed by a swipe or by
        // cycleTask.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
    }

    /**
     * Shows imageUrls from the first image and restarts the automatic cycling. Can be called again
     * with new lists. The descriptions (the home screen passes the indexes) are not shown.
     */
    public void setImageResources(ArrayList<String> descriptions, final ArrayList<String> imageUrls,
                                  final ImageCycleViewListener listener) {
        count = imageUrls.size();

        dotLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Each dot gets its own drawable, so showSelected can recolour one dot without
            // touching the others.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the adapter index captured when the page was created, so the
                        // listener gets the image's index in imageUrls.
                        listener.onImageClick(position, imageView);
                    }
                });
                container.addView(imageView);
                // This runs each time the pager creates the page, so the same URL can be loaded
                // again after the page was destroyed and recreated.
                listener.displayImage(imageUrls.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pages are the ImageViews themselves, which matches the identity test in
                // isViewFromObject.
                container.removeView((View) object);
            }
        });
        // Marks the first dot to match the first page of the new list.
        showSelected(0);
        startCycle();
    }

    private void startCycle() {
        // Removing any pending task first keeps at most one chain posted, even when this runs on
        // every touch end or new list.
        handler.removeCallbacks(cycleTask);
        // With one image or none, nothing is posted and the pager stays still.
        if (count > 1) {
            handler.postDelayed(cycleTask, INTERVAL);
        }
    }

    private void showSelected(int position) {
        // The selected dot gets opaque white and the rest half-transparent white. A position with
        // no matching dot leaves every dot dimmed.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((GradientDrawable) dotLayout.getChildAt(i).getBackground())
                    .setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    /**
     * Cycling pauses while a finger is down and starts over when it is lifted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN stops the cycle so the page does not move under the finger. UP or CANCEL
        // restarts it with a full INTERVAL wait. The event is always passed on, so the pager still
        // gets its swipes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(cycleTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting task once the view is off the window.
        handler.removeCallbacks(cycleTask);
    }

    private int dp(int value) {
        // Converts dp to pixels with truncation, so 7 dp at density 1.5 gives 10 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }
}
