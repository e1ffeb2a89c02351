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

    public FragmentNbaDisclaimerBinding(LinearLayout rootView2, Toolbar toolbar2, TextView textView2, OakButton button2) {
        this.rootView = rootView2;
        this.toolbar = toolbar2;
        this.fragmentNbaDisclaimerTextview = textView2;
        this.nbaDisclaimerActionButton = button2;
    }

    public static FragmentNbaDisclaimerBinding bind(View view) {
        int id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar != null) {
            id = R.id.fragment_nba_disclaimer_textview;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.fragment_nba_disclaimer_textview);
            if (textView != null) {
                id = R.id.nba_disclaimer_action_button;
                OakButton button = (OakButton) ViewBindings.findChildViewById(view, R.id.nba_disclaimer_action_button);
                if (button != null) {
                    return new FragmentNbaDisclaimerBinding((LinearLayout) view, toolbar, textView, button);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
