/*
 * Binds three OakButtons, for buy, sell and switch, under a LinearLayout root. Only bind() is
 * offered, so it takes a view that was inflated elsewhere. It looks the buttons up in that order
 * and builds the binding only when all three exist, otherwise throwing with the first missing id.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

/** The buy, sell and switch buttons of a holding. */
public final class ItemBuySellButtonsBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakButton buyButton;
    public final OakButton sellButton;
    public final OakButton switchButton;

    public ItemBuySellButtonsBinding(LinearLayout rootView, OakButton buyButton, OakButton sellButton, OakButton switchButton) {
        this.rootView = rootView;
        this.buyButton = buyButton;
        this.sellButton = sellButton;
        this.switchButton = switchButton;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static ItemBuySellButtonsBinding bind(View view) {
        // id is updated before each lookup. If buyButton and sellButton are found but switchButton
        // is not, the exception names R.id.switchButton.
        int id = R.id.buyButton;
        OakButton buyButton = ViewBindings.findChildViewById(view, id);
        if (buyButton != null) {
            id = R.id.sellButton;
            OakButton sellButton = ViewBindings.findChildViewById(view, id);
            if (sellButton != null) {
                id = R.id.switchButton;
                OakButton switchButton = ViewBindings.findChildViewById(view, id);
                if (switchButton != null) {
                    // The view itself must be a LinearLayout, since it is cast to one to become
                    // the root.
                    return new ItemBuySellButtonsBinding((LinearLayout) view, buyButton, sellButton, switchButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
