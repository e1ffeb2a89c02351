/*
 * Base activity that shows a single full-frame fragment container instead of the shared shell
 * layout. Because usesAwesomeLayout returns false, the parent onCreate sets activity_frame_layout
 * directly as the content view, and this class then looks up the frame and uses it as the root
 * view. Fragments are placed into that frame with an optional fade, and back presses pop them
 * until one remains.
 */
package se.belleto.calritix.common;

import android.os.Bundle;
import android.widget.FrameLayout;

import se.sparbankerna.calritix.R;

public abstract class FocusedActivity extends AwesomeActivity {
    public FrameLayout contentLayout;

    @Override
    public final int getNavigationMode() {
        return 0;
    }

    public final void showFragmentWithAnimation(AwesomeFragment fragment, boolean showMenu, boolean animated) {
        // A resource id of 0 for either animation means the transition runs without animation.
        int animIn = animated ? R.animator.fragment_fade_in : 0;
        int animOut = animated ? R.animator.fragment_fade_out : 0;
        int containerId = R.id.activity_frame_layout;
        showFragment(fragment, containerId, true, showMenu, animIn, animOut);
    }

    @Override
    public void onBackPressed() {
        // With one entry or fewer the activity finishes instead of popping, so the last fragment
        // is never removed to leave an empty frame: a count of 1 calls finish.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the parent onCreate sets the content view that the lookups below
        // rely on.
        super.onCreate(savedInstanceState);
        this.contentLayout = (FrameLayout) findViewById(R.id.activity_frame_layout);
        FrameLayout frameLayout = this.contentLayout;
        if (frameLayout != null) {
            frameLayout.setFitsSystemWindows(true);
        }
        // The same frame serves as rootView, so code reading rootView gets the content frame here
        // instead of a shell root.
        this.rootView = findViewById(R.id.activity_frame_layout);
    }

    @Override
    public final boolean usesAwesomeLayout() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_frame_layout;
    }
}
