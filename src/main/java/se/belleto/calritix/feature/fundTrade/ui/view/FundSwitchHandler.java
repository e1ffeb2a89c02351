/*
 * Handles two kinds of fund switch callbacks for a FundSwitchFragment, chosen by the type given at
 * construction. Type 0 takes a list position and starts the switch trade flow through the
 * fragment's switchFundLauncher. Any other type takes a FundEntry and shows a dialog with the
 * fund's name and minimum buy amount, and the dialog's cancel button hands the fragment and entry
 * to FundSwitchCancelListener. Both paths return Unit.INSTANCE, as the Kotlin function contract
 * requires.
 */
package se.belleto.calritix.feature.fundTrade.ui.view;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import listeners.SharedClickListener;
import se.belleto.calritix.feature.fundTrade.extentions.FundFragmentExtKt;
import se.belleto.calritix.savingsinvestments.extensions.StringExtenstionsKt;
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FundEntry;
import se.belleto.calritix.ui.text.OakBodyHeader;
import se.belleto.calritix.ui.text.OakCopyText;

/**
 * Uses the raw Function1 type, so the argument arrives as Object and each branch casts it; a value
 * of the wrong type throws a ClassCastException.
 */
public final class FundSwitchHandler implements Function1 {
    public final int type;
    public final FundSwitchFragment fragment;

    public FundSwitchHandler(FundSwitchFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object o) {
        // 0: start the switch trade flow, otherwise show the minimum buy dialog for the chosen fund
        switch (type) {
            case 0:
                {
                    // Unboxing means a null argument throws a NullPointerException here.
                    int position = (Integer) o;
                    FundSwitchFragment fragment = this.fragment;
                    // createBaseIntent builds the intent from the position, the switch fund title
                    // string, the fragment and a fixed string.
                    fragment.switchFundLauncher.launch(FundFragmentExtKt.createBaseIntent(position,
                            se.sparbankerna.calritix.R.string.fund_trade_switch_fund, fragment,
                            "CES_SNI_SwitchFund_FNZ"));
                    return Unit.INSTANCE;
                }
            default:
                {
                    FundEntry entry = (FundEntry) o;
                    // A null entry shows nothing, and the call still returns Unit.INSTANCE.
                    if (entry != null) {
                        FundSwitchFragment fragment = this.fragment;
                        // requireContext throws an IllegalStateException if the fragment is not
                        // attached, so this branch must run while it is attached.
                        View view = LayoutInflater.from(fragment.requireContext())
                                .inflate(se.sparbankerna.calritix.R.layout.minimum_buy_alert_dialog, null);
                        OakBodyHeader header = (OakBodyHeader) view
                                .findViewById(se.sparbankerna.calritix.R.id.fund_switch_dialog_body_header);
                        String name = entry.getName();
                        // A missing fund name becomes an empty header rather than null text.
                        header.setText(name == null ? "" : name);
                        OakCopyText text = (OakCopyText) view
                                .findViewById(se.sparbankerna.calritix.R.id.fund_switch_dialog_message_copy);
                        String minimumBuyAmount = entry.getMinimumBuyAmount();
                        // The minimum amount is reduced by firstCommaSeparatedPart before
                        // formatting; when the amount is null, null is passed as the format
                        // argument.
                        text.setText(fragment.getString(
                                se.sparbankerna.calritix.R.string.fund_trade_switch_fund_dialog_message,
                                minimumBuyAmount != null
                                        ? StringExtenstionsKt.firstCommaSeparatedPart(minimumBuyAmount)
                                        : null));
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                                fragment.requireContext(), se.sparbankerna.calritix.R.style.OakAlertDialogTheme);
                        builder.setView(view);
                        builder.setPositiveButton(se.sparbankerna.calritix.R.string.fund_trade_switch_fund_dialog_continue,
                                new SharedClickListener(18));
                        builder.setNegativeButton(se.sparbankerna.calritix.R.string.fund_trade_switch_fund_dialog_cancel,
                                new FundSwitchCancelListener(fragment, entry));
                        builder.create().show();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
