package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import androidx.annotation.StringRes

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.mortgageoffering.fragment.FragmentActionLambda
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.fromResId

/**
 * Only the companion builder is shown producing items, and it takes its own rename lambda rather
 * than using renameAction.
 */
class AccountDetailsSection(private val renameAction: () -> Unit) : Section() {

    companion object {

        /**
         * Returns exactly one row: the account number under the given label, with a trailing
         * pencil icon when renaming is possible.
         */
        fun buildItems(
            accountNumber: CharSequence,
            @StringRes accountNumberLabelRes: Int,
            isAccountNameEditable: Boolean,
            onRenameLambda: FragmentActionLambda?
        ): List<Item<*>> {
            return listOf(
                OakListItem(titleConfig = fromResId(accountNumberLabelRes),
                    textConfig = MaxTextConfig.maxText(OakText(accountNumber)),
                    imageEndConfig = if (isAccountNameEditable && onRenameLambda != null) DrawableConfig(
                        R.drawable.oak_ic_write,
                        descriptionText = OakText(R.string.pension_portfolio_details_rename_account_accessibility),
                        clickListener = { onRenameLambda.invoke() }
                    ) else null

                ).withFormattedDescription()
            )
        }
    }
}
