/*
 * Sends the redeem toolbar's help item to the redeem view model's openDialer and consumes it with
 * true; any other menu id yields false and is left unhandled here.
 */
package se.belleto.calritix.lending.ucl.presentation.step6;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;


import se.sparbankerna.calritix.R;

public final class UCLRedeemToolbarListener implements Toolbar.OnMenuItemClickListener {

    public final UCLRedeemFragment fragment;


    public UCLRedeemToolbarListener(UCLRedeemFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_ucl_flow_help_item) {
            UCLRedeemViewModel model = fragment.getRedeemViewModel();
            model.openDialer();
            return true;
        }
        return false;
    }

}
