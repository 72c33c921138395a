/*
 * Maps animation progress with two square-root halves: fast near 0 and 1, slow around 0.5. For
 * example, 0.125 maps to 0.5·√0.25 = 0.25.
 */
package cn.j0.yijiao.ui.widgets.dialog.LoadingDialog;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {

    private static double POW = 0.5;

    @Override
    public float getInterpolation(float input) {
        return input < 0.5f ? 0.5f * (float) Math.pow(2.0f * input, POW) : -0.5f
                * (float) Math.pow(2.0f * (1.0f - input), POW) + 1f;
    }

}
