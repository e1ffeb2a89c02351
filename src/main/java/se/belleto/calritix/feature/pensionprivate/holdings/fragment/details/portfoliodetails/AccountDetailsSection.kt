/*
 * Builds the single list row for a pension account's details. The row shows a labelled account
 * number and, when the account can be renamed, a pencil icon that runs a rename callback. The
 * section keeps its own renameAction, but buildItems takes the callback as an explicit argument,
 * so callers must pass it in.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import androidx.annotation.StringRes

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory.fromResId

/**
 * The pension's account details; [renameAction] is what the name row's pencil does.
 */
class AccountDetailsSection(val renameAction: () -> Unit) : Section() {

    companion object {

        /**
         * The pencil icon appears only when isAccountNameEditable is true and onRenameLambda is
         * non-null. For example, editable true with a null lambda gives a plain row with no icon.
         * The label comes from accountNumberLabelRes, so the same row can show different captions.
         */
        fun buildItems(
            accountNumber: CharSequence,
            @StringRes accountNumberLabelRes: Int,
            isAccountNameEditable: Boolean,
            onRenameLambda: (() -> Unit)?
        ): List<Item<*>> {
            return listOf(
                OakListItem(firstLineConfig = fromResId(accountNumberLabelRes),
                    secondLineConfig = MaxTextConfig.create(OakText(accountNumber)),
                    rightDrawableConfig = if (isAccountNameEditable && onRenameLambda != null) DrawableConfig(
                        R.drawable.oak_ic_write,
                        contentDescription = OakText(R.string.pension_portfolio_details_rename_account_accessibility),
                        clickListener = { onRenameLambda.invoke() }
                    ) else null

                ).withFormattedDescription()
            )
        }
    }
}
