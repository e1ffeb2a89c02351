/*
 * Binds the amount-unit chip row of a fund trading list item. When run, it checks the chip mapped
 * to the cached amount unit. It shows every chip in the chip group only if a fund account is
 * selected, otherwise hiding them while keeping their space, and gives each chip a PickerCallbacks
 * built from the callback map and the trading logic. Finally it decides whether the percent chip
 * is shown, from the selected account, the trading restriction in UiLogic and a launch intent
 * extra. All view lookups go through the holder's item view.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems;

import android.content.Intent;
import android.view.View;

import androidx.core.view.ViewGroupKt$children$1;
import androidx.core.view.ViewGroupKt$iterator$1;
import androidx.lifecycle.LiveData;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.chip.Chip;
import com.xwray.groupie.ViewHolder;

import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import listeners.PickerCallbacks;
import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.TradingLogic;
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UiLogic;
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UserDataCache;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAccount;
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundAmountUnit;
import se.belleto.calritix.ui.chip.OakChipGroup;

public final class FundUnitChipsBinder implements Function0 {
    /**
     * Maps each FundAmountUnit to the view id of its chip; a unit with no entry leaves every
     * chip's checked state as it was.
     */
    public final Object unitChipMap;
    public final UserDataCache userData;
    public final OakChipGroup chipGroup;
    public final ViewHolder holder;
    public final UiLogic uiLogic;
    /**
     * Handed, together with each chip and the trading logic, to the PickerCallbacks installed on
     * that chip.
     */
    public final Object chipCallbacks;
    public final TradingLogic tradingLogic;

    public FundUnitChipsBinder(Map map, UserDataCache userDataCache, OakChipGroup oakChipGroup, ViewHolder viewHolder, UiLogic uiLogic, Map map2, TradingLogic tradingLogic) {
        this.unitChipMap = map;
        this.userData = userDataCache;
        this.chipGroup = oakChipGroup;
        this.holder = viewHolder;
        this.uiLogic = uiLogic;
        this.chipCallbacks = map2;
        this.tradingLogic = tradingLogic;
    }

    @Override
    public final Object invoke() {
        View view = holder.itemView;
        int itemId = AmountUnitListItem.ITEM_ID;
        UserDataCache userData = this.userData;
        FundAccount selectedAccount = null;
        FundAmountUnit amountUnit = userData != null ? userData.getAmountUnit() : null;
        // This step only ever checks a chip; it never unchecks one.
        Integer chipId = (Integer) ((Map) unitChipMap).get(amountUnit);
        Chip chip;
        if (chipId != null) {
            chip = (Chip) view.findViewById(chipId);
        } else {
            chip = null;
        }
        if (chip != null) {
            chip.setChecked(true);
        }
        LiveData fundAccountData;
        FundAccount fundAccount;
        // The account is read from the LiveData's current value at bind time, so later account
        // changes do not reach the chips unless this binder runs again.
        if (userData != null && (fundAccountData = userData.fundAccount) != null) {
            fundAccount = (FundAccount) fundAccountData.getValue();
        } else {
            fundAccount = null;
        }
        // Starts as View.VISIBLE; each hiding branch below sets View.GONE, so the percent chip
        // gives up its space.
        int percentVisibility = View.VISIBLE;
        // Unit chips are only shown once an account is selected
        int chipVisibility = fundAccount != null ? View.VISIBLE : View.INVISIBLE;
        OakChipGroup chipGroup = this.chipGroup;
        if (chipGroup != null) {
            Iterator children = new ViewGroupKt$children$1(chipGroup).iterator();
            while (true) {
                ViewGroupKt$iterator$1 viewGroupKt$iterator$1 = (ViewGroupKt$iterator$1) children;
                if (!childIterator.hasNext()) {
                    break;
                }
                View child = (View) childIterator.next();
                // Non-chip children are skipped; each chip gets the shared visibility and a fresh
                // PickerCallbacks every time the binder runs.
                if ((child instanceof Chip ? (Chip) child : null) != null) {
                    ((Chip) child).setVisibility(chipVisibility);
                    InstrumentationCallbacks.q(child, new PickerCallbacks(10, chipCallbacks, child, this.tradingLogic));
                }
            }
        }
        // Looked up in the whole item view; if this chip is also a child of the chip group, the
        // value set below overrides the one the loop gave it.
        View percentChip = (Chip) view.findViewById(R.ViewIds.fundTradingUUnitChipPercent);
        if (percentChip != null) {
            if (userData != null) {
                LiveData accountData = userData.fundAccount;
                if (accountData != null) {
                    selectedAccount = (FundAccount) accountData.getValue();
                }
            }
            // The percent chip is hidden without an account, when trading is restricted
            // or when coming from a pension insurance
            if (selectedAccount != null) {
                UiLogic uiLogic = this.uiLogic;
                if (uiLogic != null && !uiLogic.tradingLogic.isRestricted()) {
                    Intent intent = uiLogic.intentHolder.intent;
                    // Example: with an account selected and trading not restricted, the extra set
                    // to true gives GONE, while false or a missing intent keeps VISIBLE; a null
                    // uiLogic is handled like restricted trading.
                    if (intent != null ? intent.getBooleanExtra("extraIsFromPensionAndIsInsurance", false) : false) {
                        percentVisibility = View.GONE;
                    }
                } else {
                    percentVisibility = View.GONE;
                }
            } else {
                percentVisibility = View.GONE;
            }
            percentChip.setVisibility(percentVisibility);
        }
        return Unit.INSTANCE;
    }
}
