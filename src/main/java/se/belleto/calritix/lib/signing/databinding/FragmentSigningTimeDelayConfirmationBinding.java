/*
 * Binds an inflated signing time-delay confirmation layout. It finds a content view and a toolbar
 * under the root, wraps the content in its own binding, and returns both with the root.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentSigningTimeDelayConfirmationBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final ContentSigningTimeDelayConfirmationBinding content;
    public final Toolbar toolbar;

    public FragmentSigningTimeDelayConfirmationBinding(LinearLayout rootView, ContentSigningTimeDelayConfirmationBinding content, Toolbar toolbar) {
        this.rootView = rootView;
        this.content = content;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The content binding is built before the toolbar is checked, so anything it throws escapes
     * first. A missing toolbar leaves id at R.id.toolbar for the message. The root must be a
     * LinearLayout, or the cast throws ClassCastException.
     */
    public static FragmentSigningTimeDelayConfirmationBinding bind(View view) {
        int id = R.id.content;
        View content = ViewBindings.findChildViewById(view, id);
        if (content != null) {
            ContentSigningTimeDelayConfirmationBinding contentBinding = ContentSigningTimeDelayConfirmationBinding.bind(content);
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                return new FragmentSigningTimeDelayConfirmationBinding((LinearLayout) view, contentBinding, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
