/*
 * Builds five dot views in onCreate, each with its own endlessly repeating animator. onStart
 * starts every animator and onStop cancels them, so the dots move only while the dialog is shown.
 * The animators array is shared by these three callbacks.
 */
package cn.j0.yijiao.ui.widgets.dialog.LoadingDialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.j0.yijiao.R;

/**
 * Waiting dialog: "加载中..." above a row of dots that run across it one after the other, each
 * hesitating in the middle.
 */
public class SpotsDialog extends AlertDialog {

    private static final int SPOT_COUNT = 5;
    private static final int DURATION = 1500;
    /**
     * Dot i waits i × DELAY ms, so the fifth dot starts 600 ms after the first. The delay applies
     * to the first run only, but all dots share DURATION, so the gaps between them last.
     */
    private static final int DELAY = 150;

    private Animator[] animators;

    public SpotsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_spots_loading);

        final FrameLayout progress = (FrameLayout) findViewById(R.id.spots_progress);
        // The dot side is 8 dp in pixels; on a screen with density 2.0 that is 16 px.
        final int size = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        animators = new Animator[SPOT_COUNT];
        for (int i = 0; i < SPOT_COUNT; i++) {
            final View spot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFF3F51B5);
            spot.setBackgroundDrawable(dot);
            // Starts a full dot width left of the row, so a dot still waiting out its delay sits
            // outside the row.
            spot.setTranslationX(-size);
            progress.addView(spot, new FrameLayout.LayoutParams(size, size));

            // Runs each dot from just left of the row to just right of it.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION);
            animator.setStartDelay(i * DELAY);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new HesitateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    // Maps fraction 0 to 1 onto −size to width. With width 300 px and size 16 px,
                    // 0 gives −16, 0.5 gives 142 and 1 gives 300. The width is read on every
                    // frame, so the dots follow a change in size.
                    spot.setTranslationX(fraction * (progress.getWidth() + size) - size);
                }
            });
            animators[i] = animator;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs before the first onStart, so the array is already filled here.
        for (Animator animator : animators) {
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Animator animator : animators) {
            // cancel stops each dot where it is; the next onStart runs every animator again from
            // the start, with its delay.
            animator.cancel();
        }
    }
}
