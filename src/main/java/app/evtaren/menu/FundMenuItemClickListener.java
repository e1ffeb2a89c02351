/*
 * Routes a popup menu selection to one of three handlers chosen by kind, reading the untyped first
 * and second fields as the types that kind expects. Kind 0 passes a fund search item to a handler
 * as a change-percent or remove action. Kind 1 passes a fund transfer item as a change-percent
 * action. Other kinds show a short toast naming the chosen budget action and then dismiss the
 * popup. Every branch returns true, so the selection counts as handled even when the item id
 * matches nothing.
 */
package app.evtaren.menu;

import numeric.ChipSectionHandler;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.evtaren.udf.ui.external.menu.MenuActions;
import se.belleto.calritix.feature.evtaren.udf.ui.internal.model.FundTransferItem;
import se.belleto.calritix.feature.evtaren.udf.ui.model.FundSearchItem;

public final class FundMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    /**
     * Its type depends on kind: a ChipSectionHandler for 0 and 1, a View otherwise, and a mismatch
     * fails at the cast with ClassCastException.
     */
    public final Object first;
    public final Object second;

    public FundMenuItemClickListener(int i, Object first, Object second) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int i = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                ChipSectionHandler searchHandler = (ChipSectionHandler) first;
                FundSearchItem fundSearchItem = (FundSearchItem) second;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.menu_change) {
                    searchHandler.invoke(MenuActions.CHANGE_PERCENT, fundSearchItem);
                } else if (itemId == R.id.menu_remove) {
                    searchHandler.invoke(MenuActions.REMOVE, fundSearchItem);
                }
                return true;
            case 1:
                ChipSectionHandler transferHandler = (ChipSectionHandler) first;
                FundTransferItem fundTransferItem = (FundTransferItem) second;
                if (menuItem.getItemId() == R.id.menu_change) {
                    // Uses the internal MenuActions enum, a different type from the external one
                    // imported for the search case.
                    transferHandler.invoke(se.belleto.calritix.feature.evtaren.udf.ui.internal.menu.MenuActions.CHANGE_PERCENT, fundTransferItem);
                }
                return true;
            default:
                View view = (View) first;
                PopupMenu popupMenu = (PopupMenu) second;
                int budgetItemId = menuItem.getItemId();
                if (budgetItemId == R.id.contextualmenu_easy_budget_delete) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(view.getContext(), R.string.generic_delete, 0).show();
                } else if (budgetItemId == R.id.contextualmenu_easy_budget_change) {
                    Toast.makeText(view.getContext(), R.string.generic_change, 0).show();
                }
                // The popup is dismissed after any item, including ids that match neither budget
                // action.
                popupMenu.dismiss();
                return true;
        }
    }
}
