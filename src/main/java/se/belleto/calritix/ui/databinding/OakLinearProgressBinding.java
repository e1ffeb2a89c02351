/*
 * Holds a progress bar and its label and value texts under a root view, as given to its
 * constructor; it has no inflate or bind, so the caller supplies views it has already found.
 */
package se.belleto.calritix.ui.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/** Views of oak_linear_progress; OakLinearProgress inflates into itself and looks them up. */
public final class OakLinearProgressBinding implements ViewBinding {
    public final ViewGroup rootView;
    public final ProgressBar progressBar;
    public final MaterialTextView label;
    public final MaterialTextView value;

    /**
     * Stores what it is given without checking for null or for where the views came from.
     */
    public OakLinearProgressBinding(ViewGroup rootView, ProgressBar progressBar, MaterialTextView label, MaterialTextView value) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.label = label;
        this.value = value;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
