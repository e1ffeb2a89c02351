/*
 * Navigates from a fund trading section to another fragment as a Kotlin no-argument function, with
 * the destination picked by the variant given at construction. Every branch navigates only when a
 * TradingLogic is present and not blocked; otherwise the call does nothing and still returns Unit.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.sections;

import androidx.fragment.app.Fragment;
import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.TradingLogic;

/** Navigation from trading sections; {@code variant} selects the destination. */
public final class TradingNavigationAction implements Function0 {
    public final int variant;
    /**
     * May be null, which stops navigation in every branch just as isBlocked does.
     */
    public final TradingLogic logic;
    public final Fragment fragment;

    public TradingNavigationAction(TradingLogic tradingLogic, Fragment fragment, int variant) {
        this.variant = variant;
        this.logic = tradingLogic;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Variant 1 goes to fund details, while 0 and every other value go to cost and charges, so
        // changing the cost and charges route means editing both of those branches.
        switch (variant) {
            case 0:
                {
                    TradingLogic tradingLogic = logic;
                    if (tradingLogic != null && !tradingLogic.isBlocked()) {
                        ActionOnlyNavDirections directions = new ActionOnlyNavDirections(R.id.toCostAndChargesFragment);
                        // The directions carry only the action id, so the destination gets no
                        // arguments from this call.
                        FragmentExtensionsKt.navigate(fragment, directions);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    TradingLogic tradingLogic = logic;
                    if (tradingLogic != null && !tradingLogic.isBlocked()) {
                        ActionOnlyNavDirections directions = new ActionOnlyNavDirections(R.id.toFundDetailsFragment);
                        FragmentExtensionsKt.navigate(fragment, directions);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    TradingLogic tradingLogic = logic;
                    if (tradingLogic != null && !tradingLogic.isBlocked()) {
                        ActionOnlyNavDirections directions = new ActionOnlyNavDirections(R.id.toCostAndChargesFragment);
                        FragmentExtensionsKt.navigate(fragment, directions);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
