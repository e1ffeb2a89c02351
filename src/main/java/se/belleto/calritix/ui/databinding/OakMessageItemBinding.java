/*
 * Holds references to the nine views of the oak_message_item layout: a LinearLayout root and eight
 * children. Callers read the views from public final fields instead of calling findViewById again.
 * inflate builds the layout and passes the new view to bind. bind resolves each child by ID,
 * checks that it exists and casts it to its declared type before the constructor stores it. A
 * binding keeps no state beyond these references, so it stays tied to the one view tree it was
 * built from.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class OakMessageItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout dotFrame;
    public final ImageView dot;
    public final TextView firstLineInvisible;
    public final TextView firstLine;
    public final TextView secondLine;
    public final TextView thirdLine;
    public final TextView date;
    public final ImageView icon;

    /**
     * Stores the arguments without any checks, so a binding built here directly can hold null
     * fields that only fail on first use; only bind guarantees every field is non-null.
     */
    public OakMessageItemBinding(LinearLayout rootView, FrameLayout dotFrame, ImageView dot, TextView firstLineInvisible, TextView firstLine, TextView secondLine, TextView thirdLine, TextView date, ImageView icon) {
        this.rootView = rootView;
        this.dotFrame = dotFrame;
        this.dot = dot;
        this.firstLineInvisible = firstLineInvisible;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
        this.date = date;
        this.icon = icon;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with attachToRoot false even when attaching, so the parent only supplies layout
     * params for the root; the view is then added by hand only if attachToParent is true. A null
     * parent with attachToParent true throws NullPointerException at addView.
     */
    public static OakMessageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.oak_message_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Each child is looked up in turn; the exception names the first one missing. */
    public static OakMessageItemBinding bind(View view) {
        // findChildViewById searches the subtrees of the root's direct children, never the root
        // itself, and returns null for a view that is not a ViewGroup, so such a view fails on
        // this first lookup.
        int id0 = R.id.dot_frame;
        FrameLayout dotFrame = (FrameLayout) ViewBindings.findChildViewById(view, id0);
        if (dotFrame == null) {
            // getResourceName turns the integer ID into its resource name, so a missing dot_frame
            // is reported by name rather than as a bare number.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id0)));
        }
        int id1 = R.id.dot;
        ImageView dot = (ImageView) ViewBindings.findChildViewById(view, id1);
        if (dot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id1)));
        }
        int id2 = R.id.first_line_invisible;
        TextView firstLineInvisible = (TextView) ViewBindings.findChildViewById(view, id2);
        if (firstLineInvisible == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id2)));
        }
        int id3 = R.id.first_line;
        TextView firstLine = (TextView) ViewBindings.findChildViewById(view, id3);
        if (firstLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id3)));
        }
        int id4 = R.id.second_line;
        TextView secondLine = (TextView) ViewBindings.findChildViewById(view, id4);
        if (secondLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id4)));
        }
        int id5 = R.id.third_line;
        TextView thirdLine = (TextView) ViewBindings.findChildViewById(view, id5);
        if (thirdLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id5)));
        }
        int id6 = R.id.date;
        TextView date = (TextView) ViewBindings.findChildViewById(view, id6);
        if (date == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id6)));
        }
        int id7 = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id7);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id7)));
        }
        // The root cast assumes the bound view is a LinearLayout; any other root type throws
        // ClassCastException, but only after all eight children were found.
        return new OakMessageItemBinding((LinearLayout) view, dotFrame, dot, firstLineInvisible, firstLine, secondLine, thirdLine, date, icon);
    }
}
