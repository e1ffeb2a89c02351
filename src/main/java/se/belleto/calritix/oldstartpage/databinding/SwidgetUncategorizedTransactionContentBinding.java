/*
 * Typed holder for a transaction row's content: a ConstraintLayout root with title, subtitle and
 * value text views. The uncategorized-transaction item binding calls bind on its content child. It
 * checks subtitle, then title, then value, builds the holder only if all three are found, and
 * otherwise throws naming the first one absent.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SwidgetUncategorizedTransactionContentBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatTextView subtitle;
    public final AppCompatTextView title;
    public final AppCompatTextView value;

    public SwidgetUncategorizedTransactionContentBinding(ConstraintLayout rootView, AppCompatTextView subtitle, AppCompatTextView title, AppCompatTextView value) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.title = title;
        this.value = value;
    }

    public static SwidgetUncategorizedTransactionContentBinding bind(View view) {
        int id;
        id = R.id.subtitle;
        // With this explicit cast, a view under this id that is not an AppCompatTextView fails
        // with a ClassCastException instead of the missing-view error.
        AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (subtitle != null) {
            id = R.id.title;
            AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = R.id.value;
                AppCompatTextView value = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (value != null) {
                    return new SwidgetUncategorizedTransactionContentBinding((ConstraintLayout) view, subtitle, title, value);
                }
            }
        }
        // id still holds the last id tried, which is the one whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
