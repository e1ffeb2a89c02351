/*
 * Binds the oak_picker layout: a LinearLayout root with three text lines, a value container, a
 * value and a sub-value, and an arrow image. inflate creates the tree and calls bind.
 * OakPickerLayoutBinding also calls bind directly on the clickable area it finds, so this binding
 * can also cover a picker nested inside a larger tree. All view references are final and exposed
 * as public fields.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class OakPickerBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final AppCompatTextView firstLine;
    public final AppCompatTextView secondLine;
    public final AppCompatTextView thirdLine;
    public final LinearLayout valueContainer;
    public final AppCompatTextView value;
    public final AppCompatTextView subValue;
    public final ImageView arrow;

    /**
     * Public and unchecked; only bind guarantees that every field is non-null.
     */
    public OakPickerBinding(LinearLayout rootView, AppCompatTextView firstLine, AppCompatTextView secondLine, AppCompatTextView thirdLine, LinearLayout valueContainer, AppCompatTextView value, AppCompatTextView subValue, ImageView arrow) {
        this.rootView = rootView;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
        this.valueContainer = valueContainer;
        this.value = value;
        this.subValue = subValue;
        this.arrow = arrow;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The parent only supplies layout params during inflation; the view joins it only when
     * attachToParent is true, and a null parent with true throws at addView.
     */
    public static OakPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.oak_picker, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Each child is looked up in turn; the exception names the first one missing. */
    public static OakPickerBinding bind(View view) {
        // A view under this ID that is not an AppCompatTextView throws ClassCastException here
        // instead of being reported as missing.
        int id0 = R.id.first_line;
        AppCompatTextView firstLine = (AppCompatTextView) ViewBindings.findChildViewById(view, id0);
        if (firstLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id0)));
        }
        int id1 = R.id.second_line;
        AppCompatTextView secondLine = (AppCompatTextView) ViewBindings.findChildViewById(view, id1);
        if (secondLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id1)));
        }
        int id2 = R.id.third_line;
        AppCompatTextView thirdLine = (AppCompatTextView) ViewBindings.findChildViewById(view, id2);
        if (thirdLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id2)));
        }
        int id3 = R.id.value_container;
        LinearLayout valueContainer = (LinearLayout) ViewBindings.findChildViewById(view, id3);
        if (valueContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id3)));
        }
        int id4 = R.id.value;
        AppCompatTextView value = (AppCompatTextView) ViewBindings.findChildViewById(view, id4);
        if (value == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id4)));
        }
        int id5 = R.id.sub_value;
        AppCompatTextView subValue = (AppCompatTextView) ViewBindings.findChildViewById(view, id5);
        if (subValue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id5)));
        }
        // arrow is looked up last, so it is reported as missing only when all six views before it
        // exist.
        int id6 = R.id.arrow;
        ImageView arrow = (ImageView) ViewBindings.findChildViewById(view, id6);
        if (arrow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id6)));
        }
        // Casting the root to LinearLayout means the view passed in, including the clickable area
        // handed over by OakPickerLayoutBinding, must itself be a LinearLayout.
        return new OakPickerBinding((LinearLayout) view, firstLine, secondLine, thirdLine, valueContainer, value, subValue, arrow);
    }
}
