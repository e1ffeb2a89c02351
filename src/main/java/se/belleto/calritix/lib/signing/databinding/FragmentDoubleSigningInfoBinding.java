/*
 * Binds an inflated double-signing info layout. bind finds a prominent bullet list, a done button
 * and a toolbar under the root, in that order, and returns them with the root. It fails on the
 * first view that is missing.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.bullet.OakProminentBulletList;
import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

public final class FragmentDoubleSigningInfoBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakProminentBulletList bulletList;
    public final OakButton doneButton;
    public final Toolbar toolbar;

    public FragmentDoubleSigningInfoBinding(LinearLayout rootView, OakProminentBulletList bulletList, OakButton doneButton, Toolbar toolbar) {
        this.rootView = rootView;
        this.bulletList = bulletList;
        this.doneButton = doneButton;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup runs only after the previous one succeeded, and id always holds the id of the
     * last lookup tried. If the bullet list and done button are found but the toolbar is not, the
     * message names the toolbar. The root must be a LinearLayout, or the cast throws
     * ClassCastException.
     */
    public static FragmentDoubleSigningInfoBinding bind(View view) {
        int id = R.id.bulletList;
        OakProminentBulletList bulletList = (OakProminentBulletList) ViewBindings.findChildViewById(view, id);
        if (bulletList != null) {
            id = R.id.doneButton;
            OakButton doneButton = (OakButton) ViewBindings.findChildViewById(view, id);
            if (doneButton != null) {
                id = R.id.toolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    return new FragmentDoubleSigningInfoBinding((LinearLayout) view, bulletList, doneButton, toolbar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
