/*
 * Binds the equity trader card: a read-more OakLink and an open-account OakButton inside a
 * LinearLayout root. inflate creates the layout and passes its root to bind, while bind alone
 * serves a root made elsewhere. The binding exists only once both children are found, so holders
 * can use its public fields without null checks.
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

/** Binding of oia_start_equity_trader_layout: the equity trader card of the open investment account start page. */
public final class OiaStartEquityTraderLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final OakLink readMoreAboutEquityTraderLinkButton;
    public final OakButton openEquityTraderAccountButton;

    private OiaStartEquityTraderLayoutBinding(LinearLayout rootView, OakLink readMoreAboutEquityTraderLinkButton, OakButton openEquityTraderAccountButton) {
        this.rootView = rootView;
        this.readMoreAboutEquityTraderLinkButton = readMoreAboutEquityTraderLinkButton;
        this.openEquityTraderAccountButton = openEquityTraderAccountButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false and adds the view by hand, so the layout params come from
     * parent either way. Parent may be null only when attachToParent is false.
     */
    public static OiaStartEquityTraderLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.oia_start_equity_trader_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The labeled block is left on the first null lookup, with id still holding that lookup's id;
     * for example, if only openEquityTraderAccountButton is missing, the message names that
     * resource. The cast to LinearLayout throws for any other root type.
     */
    public static OiaStartEquityTraderLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.readMoreAboutEquityTraderLinkButton;
            OakLink readMoreAboutEquityTraderLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (readMoreAboutEquityTraderLinkButton == null) {
                break missingId;
            }
            id = R.id.openEquityTraderAccountButton;
            OakButton openEquityTraderAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (openEquityTraderAccountButton == null) {
                break missingId;
            }
            return new OiaStartEquityTraderLayoutBinding((LinearLayout) rootView, readMoreAboutEquityTraderLinkButton, openEquityTraderAccountButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
