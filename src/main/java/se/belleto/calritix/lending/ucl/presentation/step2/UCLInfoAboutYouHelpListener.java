/*
 * Connects the about-you step's toolbar to its view model, which is fetched from the fragment at
 * click time instead of being held by the listener.
 */
package se.belleto.calritix.lending.ucl.presentation.step2;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import se.sparbankerna.calritix.R;

/**
 * Toolbar help item opens the view model's dialer; other items are left unhandled.
 */
public final class UCLInfoAboutYouHelpListener implements Toolbar.OnMenuItemClickListener {
   public final UCLInfoAboutYouFragment fragment;

   public UCLInfoAboutYouHelpListener(UCLInfoAboutYouFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      if (item.getItemId() == R.id.menu_ucl_flow_help_item) {
         UCLInfoAboutYouViewModel aboutYouViewModel = this.fragment.getInfoViewModel();
         aboutYouViewModel.openDialer();
         return true;
      }
      // Returning false marks any other item as not consumed, leaving it to other handlers.
      return false;
   }

}
