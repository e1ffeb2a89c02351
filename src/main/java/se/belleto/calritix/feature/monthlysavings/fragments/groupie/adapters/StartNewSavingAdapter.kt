/*
 * Builds the start page of the monthly-savings flow as four sections in a fixed order: header,
 * body, risk warning, footer. The body holds a title, an intro text and two action cards whose
 * clicks run the account and fund callbacks passed in. The warning section is always added but is
 * only filled when the savings-type selection screen is absent from the session's previous
 * screens. Header and footer start empty and are public so other code can fill them, and
 * createCardMargins supplies shared card margins.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import android.content.Context
import android.view.ViewGroup
import app.factory.RiskInfoCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.general.Session
import se.belleto.calritix.feature.monthlysavings.model.SavingsType
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class StartNewSavingAdapter(onAccountCardClick: () -> Unit,
                            onFundCardClick: () -> Unit,
                            val onTypeSelected: (SavingsType) -> Unit)
    : GroupAdapter<ViewHolder>() {
    /**
     * Empty at construction and placed above the body.
     */
    val headerSection = Section()
    /**
     * Empty at construction and placed last, after the warning.
     */
    val footerSection = Section()

    init {
        val bodySection = Section()
        // Created unconditionally so it holds its position even when no warning is shown, which
        // keeps the section order the same.
        val warningSection = Section()

        // Show a risk warning unless the savings type selection screen is already in the session.
        if (!Session.getInstance().previousScreens.contains("MonthlySavingsSelectSavingsTypeFragment")) {
            // The section is handed to RiskInfoCallback, so the close button's handler receives
            // the very section that holds the warning and its two spacers.
            warningSection.update(
                    listOf<Item<*>>(
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                            OakAttentionLargeItem(
                                    variant = OakAttention.Variant.PROMINENT,
                                    messageTextConfig = OakTextConfig(OakText(R.string.sni_monthly_savings_risk_info_title), null),
                                    supportingTextConfig = OakTextConfig(OakText(R.string.sni_monthly_savings_risk_info_text), null),
                                    closeButtonClickListener = RiskInfoCallback(warningSection, 1)
                            ),
                            OakSpaceItem(OakSpacingSize.DOUBLE)
                    ),
                    true
            )
        }

        // The order of the add calls sets the display order, so the header comes first.
        add(headerSection)

        add(bodySection)
        // Body content is set once here, and nothing else in this class changes it.
        bodySection.update(buildList<Item<*>> {
            add(OakPageTitleItem(R.string.sni_monthly_savings_select_savings_type_title))
            add(OakCopyTextItem(OakText(R.string.sni_monthly_savings_select_savings_type_info)))
            // Both cards share a background colour and differ only in their texts and in the
            // callback they run.
            add(
                    OakActionCardImageTopBottomItem(
                            OakText(R.string.sni_monthly_savings_savings_account_card_title),
                            OakText(R.string.sni_monthly_savings_savings_account_card_text),
                            OakText(R.string.sni_monthly_savings_savings_account_card_button),
                            null,
                            ActionCardClick(1, onAccountCardClick),
                            R.color.monthly_savings_action_card_background
                    )
            )
            add(
                    OakActionCardImageTopBottomItem(
                            OakText(R.string.sni_monthly_savings_fund_card_title),
                            OakText(R.string.sni_monthly_savings_fund_card_text),
                            OakText(R.string.sni_monthly_savings_fund_card_button),
                            null,
                            ActionCardClick(2, onFundCardClick),
                            R.color.monthly_savings_action_card_background
                    )
            )
        }, true)

        add(warningSection)
        add(footerSection)
    }

    /** The click of the action card [id] (1 the savings account, 2 the funds). */
    private class ActionCardClick(val id: Int, val onClick: () -> Unit) : () -> Unit {
        /**
         * Only onClick is run; id plays no part in the call.
         */
        override fun invoke() = onClick()
    }

    companion object {
        /**
         * Returns full-width, wrap-height margin params with default spacing above and below and
         * double spacing on the left and right; each margin falls back to 0 if context.resources
         * is null.
         */
        @JvmStatic
        fun createCardMargins(context: Context): ViewGroup.MarginLayoutParams {
            return ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        topMargin = context.resources?.getDimensionPixelSize(R.dimen.oak_spacing_default) ?: 0
                        bottomMargin = context.resources?.getDimensionPixelSize(R.dimen.oak_spacing_default) ?: 0
                        leftMargin = context.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
                        rightMargin = context.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
                    }
        }
    }

}
