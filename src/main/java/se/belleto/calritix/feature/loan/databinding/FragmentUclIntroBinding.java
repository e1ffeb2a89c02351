/*
 * Binds the loan flow intro layout, whose root is a FrameLayout, and exposes its one required
 * child, the loading indicator. inflate creates the layout and delegates to bind, which throws
 * when the indicator is missing.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of the loan flow's intro (fragment_ucl_intro). */
public final class FragmentUclIntroBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ProgressBar loadingIndicator;

    private FragmentUclIntroBinding(FrameLayout rootView, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null. Inflating with attachToRoot false
     * keeps the parent's layout params while leaving the actual adding to this method.
     */
    public static FragmentUclIntroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ucl_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentUclIntroBinding bind(View view) {
        int id = R.id.loadingIndicator;
        ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(view, id);
        if (loadingIndicator != null) {
            return new FragmentUclIntroBinding((FrameLayout) view, loadingIndicator);
        }
        // The message names the loading indicator's ID, because it is the only view looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
