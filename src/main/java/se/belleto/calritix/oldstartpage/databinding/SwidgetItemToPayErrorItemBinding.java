/*
 * Gives typed access to the to-pay error item: a retry button inside a LinearLayout root. bind
 * builds the binding when the button is found. Otherwise it throws a NullPointerException naming
 * R.id.to_pay_retry_button, the only id it checks.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

public final class SwidgetItemToPayErrorItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final OakButton toPayRetryButton;

    public SwidgetItemToPayErrorItemBinding(LinearLayout rootView, OakButton toPayRetryButton) {
        this.rootView = rootView;
        this.toPayRetryButton = toPayRetryButton;
    }

    public static SwidgetItemToPayErrorItemBinding bind(View view) {
        OakButton toPayRetryButton = (OakButton) ViewBindings.findChildViewById(view, R.id.to_pay_retry_button);
        if (toPayRetryButton != null) {
            // The root is cast to LinearLayout; a different root type fails with
            // ClassCastException even though the button was found.
            return new SwidgetItemToPayErrorItemBinding((LinearLayout) view, toPayRetryButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.to_pay_retry_button)));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
