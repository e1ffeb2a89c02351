/*
 * Binds the disclaimer screen's toolbar, text view and action button under a LinearLayout root.
 * bind looks up the three views one after another, with each lookup nested inside the success of
 * the one before. It returns a binding only when all three are present.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

public final class FragmentNbaDisclaimerBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Toolbar toolbar;
    public final TextView fragmentNbaDisclaimerTextview;
    public final OakButton nbaDisclaimerActionButton;

    public FragmentNbaDisclaimerBinding(LinearLayout rootView, Toolbar toolbar, TextView fragmentNbaDisclaimerTextview, OakButton nbaDisclaimerActionButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fragmentNbaDisclaimerTextview = fragmentNbaDisclaimerTextview;
        this.nbaDisclaimerActionButton = nbaDisclaimerActionButton;
    }

    public static FragmentNbaDisclaimerBinding bind(View view) {
        // id tracks the lookup in progress: each branch sets it before its search, so if a search
        // returns null the throw below names that view and the later views are never searched.
        int id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar != null) {
            id = R.id.fragment_nba_disclaimer_textview;
            TextView fragmentNbaDisclaimerTextview = (TextView) ViewBindings.findChildViewById(view, R.id.fragment_nba_disclaimer_textview);
            if (fragmentNbaDisclaimerTextview != null) {
                id = R.id.nba_disclaimer_action_button;
                OakButton button = (OakButton) ViewBindings.findChildViewById(view, R.id.nba_disclaimer_action_button);
                if (button != null) {
                    return new FragmentNbaDisclaimerBinding((LinearLayout) view, toolbar, fragmentNbaDisclaimerTextview, button);
                }
            }
        }
        // Reached only when one of the nested checks failed; getResourceName turns the id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
