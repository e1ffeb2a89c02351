/*
 * Keeps the pager layout's root and its ViewPager2 together, so callers reach the pager through a
 * field. getRoot returns the root to place on screen.
 */
package se.belleto.calritix.feature.engagementmanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/** Binds the introduction's pager of pages (`fragment_page_indicator`). */
public final class FragmentPageIndicatorBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ViewPager2 viewPager;

    /**
     * Both views are stored as given, with no lookup.
     */
    public FragmentPageIndicatorBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
