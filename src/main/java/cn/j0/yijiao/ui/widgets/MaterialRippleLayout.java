/*
 * Subclasses the library ripple layout under a local name, with its three constructors passed
 * straight through. All ripple drawing and touch handling come from the library.
 */
package cn.j0.yijiao.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library ripple layout. Views get wrapped through the inherited static
 * on(View).rippleOverlay(..).rippleAlpha(..).rippleColor(..).rippleHover(..).create().
 */
public class MaterialRippleLayout extends com.balysv.materialripple.MaterialRippleLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
