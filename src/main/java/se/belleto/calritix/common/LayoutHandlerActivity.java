/*
 * Base activity that sets the content view in onCreate and can dim a view with an animated scrim.
 * Subclasses supply a layout through getLayoutResource and choose through usesAwesomeLayout
 * whether it is placed inside the shared awesome shell or used as the whole content view. rootView
 * and contentFrame are set only on the shell path.
 */
package se.belleto.calritix.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import se.sparbankerna.calritix.R;

public abstract class LayoutHandlerActivity extends LoginHandlerActivity {
    public static final int defaultLayoutFlag = 0;
    public View rootView;
    public FrameLayout contentFrame;

    public boolean usesAwesomeLayout() {
        return true;
    }

    public LayoutHandlerActivity(int navigationMode) {
        super(navigationMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResource();
        // On the shell path the shell layout is set first, and the subclass layout is then
        // inflated into its content frame.
        if (usesAwesomeLayout()) {
            super.setContentView(R.layout.awesome);
            this.rootView = findViewById(R.id.awesome_root);
            this.contentFrame = (FrameLayout) findViewById(R.id.awesome_content_frame);
            // A layout resource of 0 means the subclass adds no layout of its own.
            if (layoutResId != 0) {
                getLayoutInflater().inflate(layoutResId, this.contentFrame);
                return;
            }
            return;
        }
        // Without the shell, the subclass layout becomes the whole content view and rootView and
        // contentFrame stay unset here.
        if (layoutResId != 0) {
            super.setContentView(layoutResId);
        }
    }

    /**
     * Layout to show; 0 for none.
     */
    public abstract int getLayoutResource();

    /**
     * Fades a scrim foreground over the view in (alpha 0 to 255) or out (255 to 0) over the short
     * animation duration with a linear curve.
     */
    public final void animateForeground(View view, boolean show) {
        ValueAnimator animator;
        if (show) {
            view.setForeground(new ColorDrawable(ContextCompat.getColor(this, R.color.appinfra_scrim)));
            view.getForeground().setAlpha(0);
            animator = ValueAnimator.ofInt(0, 255);
        } else {
            // Hiding animates whatever foreground the view already has, so the view must have one,
            // usually from an earlier show call.
            animator = ValueAnimator.ofInt(255, 0);
            // The foreground is removed on end and on cancel alike, so an interrupted fade-out
            // leaves no scrim behind.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setForeground(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    view.setForeground(null);
                }
            });
        }
        animator.setDuration((long) getResources().getInteger(R.integer.animation_duration_short));
        animator.setInterpolator(new LinearInterpolator());
        // Each frame writes the animated value as the foreground alpha.
        animator.addUpdateListener(update -> view.getForeground().setAlpha((Integer) update.getAnimatedValue()));
        animator.start();
    }
}
