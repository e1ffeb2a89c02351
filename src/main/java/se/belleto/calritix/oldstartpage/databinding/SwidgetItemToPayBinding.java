/*
 * Gives typed access to the to-pay swidget item: a progress bar and a recycler view inside a
 * FrameLayout root. bind finds the progress bar, then the recycler view, and builds the binding
 * only when both exist.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SwidgetItemToPayBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    public SwidgetItemToPayBinding(FrameLayout rootView, ProgressBar progressBar, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    public static SwidgetItemToPayBinding bind(View view) {
        // id is set before each lookup only for the error message; the lookups themselves pass the
        // constant ids.
        int id = R.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
        if (progressBar != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
            if (recyclerView != null) {
                return new SwidgetItemToPayBinding((FrameLayout) view, progressBar, recyclerView);
            }
        }
        // A missing progress bar leaves id as R.id.progress_bar; a missing recycler view sets it
        // to R.id.recycler_view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
