/*
 * Keeps the root of the texts above a small purchases' bar and its three text views as fields, so
 * whoever fills them sets each text directly. The constructor only stores them, and getRoot
 * returns the root.
 */
package se.belleto.calritix.feature.engagementmanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the texts above a small purchases' bar (`progress_bar_two_line_info_item`): the period, the number of
 * purchases and their sum.
 */
public final class ProgressBarTwoLineInfoItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final MaterialTextView subTitleTextView;
    public final MaterialTextView thirdTextView;
    public final MaterialTextView amountTextView;

    /**
     * No view is looked up here: all four come in already found, and none may be null.
     */
    public ProgressBarTwoLineInfoItemBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView subTitleTextView,
            @NonNull MaterialTextView thirdTextView, @NonNull MaterialTextView amountTextView) {
        this.rootView = rootView;
        this.subTitleTextView = subTitleTextView;
        this.thirdTextView = thirdTextView;
        this.amountTextView = amountTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
