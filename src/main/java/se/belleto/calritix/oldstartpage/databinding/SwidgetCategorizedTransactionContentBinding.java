/*
 * Gives typed access to one categorized-transaction row: an image, a title, a secondary text and a
 * value inside a ConstraintLayout root. bind nests one check per view and looks up image,
 * secondary, title and value in turn. The binding is built only when all four exist; otherwise
 * control falls through to the throw with id at the first failure.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SwidgetCategorizedTransactionContentBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView image;
    public final AppCompatTextView secondary;
    public final AppCompatTextView title;
    public final AppCompatTextView value;

    public SwidgetCategorizedTransactionContentBinding(ConstraintLayout rootView, ImageView image, AppCompatTextView secondary, AppCompatTextView title, AppCompatTextView value) {
        this.rootView = rootView;
        this.image = image;
        this.secondary = secondary;
        this.title = title;
        this.value = value;
    }

    public static SwidgetCategorizedTransactionContentBinding bind(View view) {
        // id is reassigned before each lookup so that, whichever check fails, it holds the id that
        // came back null. For example, a missing title leaves id as R.id.title.
        int id;
        id = R.id.image;
        ImageView image = (ImageView) ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = R.id.secondary;
            AppCompatTextView secondary = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (secondary != null) {
                id = R.id.title;
                AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (title != null) {
                    id = R.id.value;
                    AppCompatTextView value = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (value != null) {
                        return new SwidgetCategorizedTransactionContentBinding((ConstraintLayout) view, image, secondary, title, value);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the package-qualified
        // resource name of that view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
