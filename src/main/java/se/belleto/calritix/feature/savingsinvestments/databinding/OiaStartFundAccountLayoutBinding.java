/*
 * Binds the fund account card, which has a link to read about funds and a button to open a fund
 * account, both under a LinearLayout. The views are found by id once, in bind, and kept in final
 * public fields. getRoot hands back the same LinearLayout that bind received.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;

import se.sparbankerna.calritix.R;

/** Binding of oia_start_fund_account_layout: the fund account card of the open investment account start page. */
public final class OiaStartFundAccountLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final OakLink readMoreAboutFundLinkButton;
    public final OakButton openFundAccountButton;

    private OiaStartFundAccountLayoutBinding(LinearLayout rootView, OakLink readMoreAboutFundLinkButton, OakButton openFundAccountButton) {
        this.rootView = rootView;
        this.readMoreAboutFundLinkButton = readMoreAboutFundLinkButton;
        this.openFundAccountButton = openFundAccountButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent only decides whether the new root is added to parent; the inflation itself is
     * always detached. A null parent with attachToParent true fails at addView.
     */
    public static OiaStartFundAccountLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.oia_start_fund_account_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up readMoreAboutFundLinkButton, then openFundAccountButton. A missing view becomes a
     * NullPointerException carrying its resource name rather than a null field.
     */
    public static OiaStartFundAccountLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.readMoreAboutFundLinkButton;
            OakLink readMoreAboutFundLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (readMoreAboutFundLinkButton == null) {
                break missingId;
            }
            id = R.id.openFundAccountButton;
            OakButton openFundAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (openFundAccountButton == null) {
                break missingId;
            }
            return new OiaStartFundAccountLayoutBinding((LinearLayout) rootView, readMoreAboutFundLinkButton, openFundAccountButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
