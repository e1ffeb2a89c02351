/*
 * Binds oak_search_feedback, a LinearLayout root with an icon and two text lines. inflate attaches
 * the layout directly to the given parent and then binds that parent, so the parent becomes the
 * root. bind checks the three children in turn and stores them in public final fields.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class OakSearchFeedbackBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView icon;
    public final TextView firstLine;
    public final TextView secondLine;

    public OakSearchFeedbackBinding(LinearLayout rootView, ImageView icon, TextView firstLine, TextView secondLine) {
        this.rootView = rootView;
        this.icon = icon;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * bind returns the first view it finds for each ID, scanning the parent's children in order,
     * so on a parent that already holds these IDs the earlier views are the ones bound.
     */
    public static OakSearchFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.oak_search_feedback, parent);
        return bind(parent);
    }

    /** Each child is looked up in turn; the exception names the first one missing. */
    public static OakSearchFeedbackBinding bind(View view) {
        int id0 = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id0);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id0)));
        }
        int id1 = R.id.first_line;
        TextView firstLine = (TextView) ViewBindings.findChildViewById(view, id1);
        if (firstLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id1)));
        }
        int id2 = R.id.second_line;
        TextView secondLine = (TextView) ViewBindings.findChildViewById(view, id2);
        if (secondLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id2)));
        }
        // The root cast means inflate works only with a LinearLayout parent; any other parent
        // throws ClassCastException after the three children were found.
        return new OakSearchFeedbackBinding((LinearLayout) view, icon, firstLine, secondLine);
    }
}
