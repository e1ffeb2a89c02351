/*
 * Routes the other-loans toolbar's help item to the loans view model's openDialer. Returning true
 * marks that click handled; any other item id returns false, so it is not consumed here.
 */
package se.belleto.calritix.lending.ucl.presentation.step5;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;


import se.sparbankerna.calritix.R;

public final class UCLOtherLoansToolbarListener implements
        Toolbar.OnMenuItemClickListener {

    public final UCLOtherLoansFragment fragment;


    public UCLOtherLoansToolbarListener(UCLOtherLoansFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_ucl_flow_help_item) {
            UCLOtherLoansViewModel model = fragment.getLoansViewModel();
            model.openDialer();
            return true;
        }
        return false;
    }

}
