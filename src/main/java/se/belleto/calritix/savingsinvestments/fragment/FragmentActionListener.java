/*
 * Serves as both the refresh listener and the toolbar listener for several savings fragments.
 * onRefresh picks the order-details fragment by mode, 1 for the Eti fragment and any other value
 * for the Tsl fragment. onMenuItemClick always treats the fragment as the holdings performance
 * graph.
 */
package se.belleto.calritix.savingsinvestments.fragment;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.TimeZone;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceAction;

public final class FragmentActionListener implements Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final Fragment fragment;

    public FragmentActionListener(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The fragment must match the mode, or the cast throws ClassCastException.
        switch(this.mode) {
            case 1:
                ((OrderDetailsEtiFragment)this.fragment).getViewModel().refresh();
                break;
            default:
                ((OrderDetailsTslFragment)this.fragment).getViewModel().refresh();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        HoldingsPerformanceGraphFragment fragment = (HoldingsPerformanceGraphFragment)this.fragment;
        TimeZone timeZone = HoldingsPerformanceGraphFragment.timeZone;
        int itemId = item.getItemId();
        // Help and settings each pass their HoldingsPerformanceAction to the view model and
        // consume the click.
        if (itemId == R.id.action_help) {
            fragment.getViewModel().h(HoldingsPerformanceAction.HelpClicked.a);
            return true;
        }
        if (itemId == R.id.action_settings) {
            fragment.getViewModel().h(HoldingsPerformanceAction.SettingsClicked.a);
            return true;
        }
        // Unmatched items return false so the toolbar can let other handlers process them.
        return false;
    }
}
