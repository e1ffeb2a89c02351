/*
 * Wraps a loading placeholder with no child views, so bind only rejects a null view with a
 * NullPointerException and otherwise stores any view as the root.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SwidgetItemTransactionLoadingBinding implements ViewBinding {
    public final View rootView;

    public SwidgetItemTransactionLoadingBinding(View rootView) {
        this.rootView = rootView;
    }

    public static SwidgetItemTransactionLoadingBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new SwidgetItemTransactionLoadingBinding(view);
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
