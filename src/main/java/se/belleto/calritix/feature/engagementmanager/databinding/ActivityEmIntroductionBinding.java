/*
 * Keeps the introduction layout's root and three of its child views as public final fields, so
 * callers reach them without looking them up. The constructor only stores what it is given, and
 * getRoot hands back that root for placing on the screen.
 */
package se.belleto.calritix.feature.engagementmanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;

/** Binds the expense control's introduction (`activity_em_introduction`): its error banner and buttons. */
public final class ActivityEmIntroductionBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final OakBanner generalErrorBanner;
    public final OakButton getStartedButton;
    public final OakButton optInDebugButton;

    /**
     * All four views must be non-null. Nothing is looked up or checked here, so the caller finds
     * the views first.
     */
    public ActivityEmIntroductionBinding(@NonNull ConstraintLayout rootView, @NonNull OakBanner generalErrorBanner,
            @NonNull OakButton getStartedButton, @NonNull OakButton optInDebugButton) {
        this.rootView = rootView;
        this.generalErrorBanner = generalErrorBanner;
        this.getStartedButton = getStartedButton;
        this.optInDebugButton = optInDebugButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
