/*
 * Provides typed fields for the security details screen, either by inflating
 * fragment_security_details itself or by binding an existing hierarchy. inflate never attaches
 * during inflation, adds the root to parent only when attachToParent is set, and then binds that
 * root. bind looks up four ids in order, throws naming the first missing one, and otherwise casts
 * the root to LinearLayout.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.mikephil.charting.charts.LineChart;

import se.sparbankerna.calritix.R;

/** Binding of fragment_security_details: a security's quote, its price graph and its rows. */
public final class FragmentSecurityDetailsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final ProgressBar progressBar7;
    /**
     * Chart view from the MPAndroidChart library; the binding only holds the reference and sets no
     * data or styling on it.
     */
    public final LineChart securityGraph;
    public final RecyclerView recyclerView;

    private FragmentSecurityDetailsBinding(LinearLayout rootView, Toolbar toolbar, ProgressBar progressBar7, LineChart securityGraph, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.progressBar7 = progressBar7;
        this.securityGraph = securityGraph;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, because addView is then never called
     * on it.
     */
    public static FragmentSecurityDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_security_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSecurityDetailsBinding bind(View rootView) {
        int id;
        // If, for example, securityGraph is absent, the break leaves id at R.id.securityGraph, and
        // recyclerView is never looked up.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.progressBar7;
            ProgressBar progressBar7 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar7 == null) {
                break missingId;
            }
            id = R.id.securityGraph;
            LineChart securityGraph = ViewBindings.findChildViewById(rootView, id);
            if (securityGraph == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new FragmentSecurityDetailsBinding((LinearLayout) rootView, toolbar, progressBar7, securityGraph, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
