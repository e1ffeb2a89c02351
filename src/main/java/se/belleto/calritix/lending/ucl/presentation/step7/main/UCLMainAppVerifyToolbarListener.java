/*
 * Handles the verify screen's toolbar: a tap on the help item asks the verify view model to open
 * the dialer and returns true, while every other item returns false so the click is not marked
 * consumed.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.main;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import se.sparbankerna.calritix.R;

public final class UCLMainAppVerifyToolbarListener implements Toolbar.OnMenuItemClickListener {

    public final UCLMainAppVerifyFragment fragment;


    public UCLMainAppVerifyToolbarListener(UCLMainAppVerifyFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_ucl_flow_help_item) {
            UCLMainAppVerifyViewModel viewModel = fragment.getVerifyViewModel();
            viewModel.openDialer();
            return true;
        }
        return false;
    }

}
