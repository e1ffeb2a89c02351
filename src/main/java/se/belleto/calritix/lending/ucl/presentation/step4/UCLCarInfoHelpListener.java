/*
 * Handles toolbar clicks on the car step. The help item makes the car view model open the dialer
 * and counts as handled, while other items return false.
 */
package se.belleto.calritix.lending.ucl.presentation.step4;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import se.sparbankerna.calritix.R;

public final class UCLCarInfoHelpListener implements Toolbar.OnMenuItemClickListener {
   public final UCLCarInfoFragment fragment;

   public UCLCarInfoHelpListener(UCLCarInfoFragment fragment) {
      this.fragment = fragment;
   }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
      if (item.getItemId() == R.id.menu_ucl_flow_help_item) {
         // The view model is read through the fragment's lazy holder, so the first access creates
         // it if nothing has used it yet.
         UCLCarViewModel carViewModel = this.fragment.getCarViewModelLazy().getValue();
         carViewModel.openDialer();
         return true;
      }
      return false;
   }

}
