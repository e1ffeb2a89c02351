/*
 * Binds an inflated double-signing confirmation layout. It finds a content view and a toolbar
 * under the root, wraps the content in its own binding, and returns both together with the root.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;

public final class FragmentDoubleSigningConfirmationBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final ContentDoubleSigningConfirmationBinding content;
    public final Toolbar toolbar;

    public FragmentDoubleSigningConfirmationBinding(LinearLayout rootView, ContentDoubleSigningConfirmationBinding content, Toolbar toolbar) {
        this.rootView = rootView;
        this.content = content;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * id is set before each lookup so the exception below names whichever view was missing first.
     * The content binding is built before the toolbar is checked, so anything it throws escapes
     * earlier. The root must be a LinearLayout, or the cast in the return throws
     * ClassCastException.
     */
    public static FragmentDoubleSigningConfirmationBinding bind(View view) {
        int id;
        id = R.id.content;
        View contentView = ViewBindings.findChildViewById(view, id);
        if (contentView != null) {
            ContentDoubleSigningConfirmationBinding content = ContentDoubleSigningConfirmationBinding.bind(contentView);
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                return new FragmentDoubleSigningConfirmationBinding((LinearLayout) view, content, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
