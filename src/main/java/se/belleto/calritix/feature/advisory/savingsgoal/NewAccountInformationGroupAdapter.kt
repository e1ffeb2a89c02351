/*
 * Builds, once in the constructor, a fixed list of items that shows which new accounts the user
 * may open, reading permission from the cached responses in the logic's request cache. When the
 * "SAT_FH_LimitedSavingsGoal" flag is off, an ISK section with the page title comes first. The
 * e-savings section always follows: it gets a header when the flag is off and the page title when
 * it is on. Each section ends with an open button when opening is allowed, or with an information
 * area otherwise. The list is not rebuilt, so later changes in the cache are not shown.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalOpenAccountAllowedResponse
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountBaseInfoResponse
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Lists the accounts the user can open, with a button for each one that is allowed
 */
class NewAccountInformationGroupAdapter(
    logic: SavingsGoalsLogic?,
    private val onOpenIskClick: () -> Unit,
    private val onOpenESavingAccountClick: () -> Unit
) : GroupAdapter<ViewHolder>() {

    init {
        // This is null when logic is null, and then both allowed checks below come out false, so
        // only the not-allowed information areas are shown.
        val requestCache = logic?.requestCache
        // With the flag on, this whole ISK section is skipped, and the e-savings title further
        // down becomes the page title instead.
        if (!featureFlagStore.isEnabled("SAT_FH_LimitedSavingsGoal")) {
            add(
                OakPageTitleItem(
                    title = OakText(R.string.sni_savings_goal_open_new_account_title)
                )
            )
            add(OakCopyTextItem(OakText(R.string.sni_savings_goal_open_new_account_msg)))
            // ISK counts as allowed when a cached response is present, whatever it holds; a
            // missing cache or a missing response means not allowed.
            val openIskAllowed = requestCache?.allow401Request?.u() as OpenAccountBaseInfoResponse? != null
            add(
                OakHeaderItem(
                    titleText = OakText(R.string.sni_savings_goal_open_new_account_isk_title)
                )
            )
            add(OakCopyTextItem(OakText(R.string.sni_savings_goal_open_new_account_isk_body)))
            // Exactly one of the button or the information area is added, so the section always
            // ends with one item.
            if (openIskAllowed) {
                add(
                    OakButtonsItem(
                        combination = Combination.TEXT,
                        primaryButton = ButtonConfig(
                            config = OakText(R.string.sni_savings_goal_open_new_account_isk_open_button),
                            onClick = {
                                if (openIskAllowed) onOpenIskClick()
                            }
                        )
                    )
                )
            } else {
                add(
                    OakInformationAreaItem(
                        title = OakText(R.string.sni_savings_goal_not_allowed_open_isk_account_title),
                        message = OakText(R.string.sni_savings_goal_not_allowed_open_isk_account_messsage)
                    )
                )
            }
        }

        // This response supplies both the allowed flag and the message shown when opening is
        // refused.
        val openESavingAccountResponse = requestCache?.customerRequest?.u() as SavingsGoalOpenAccountAllowedResponse?
        val esavingAccountAllowed = openESavingAccountResponse?.allowed == true
        // The same flag check as above picks the item type, so the e-savings title is a header
        // under the ISK section, or the page title when that section is hidden.
        if (!featureFlagStore.isEnabled("SAT_FH_LimitedSavingsGoal")) {
            add(
                OakHeaderItem(
                    titleText = OakText(R.string.sni_savings_goal_open_new_account_e_account_title)
                )
            )
        } else {
            add(
                OakPageTitleItem(
                    title = OakText(R.string.sni_savings_goal_open_new_account_e_account_title)
                )
            )
        }
        add(OakCopyTextItem(OakText(R.string.sni_savings_goal_open_new_account_e_account_body)))

        if (esavingAccountAllowed) {
            add(
                OakButtonsItem(
                    Combination.TEXT,
                    primaryButton = ButtonConfig(
                        config = OakText(R.string.sni_savings_goal_open_new_account_e_account_open_button),
                        onClick = {
                            if (esavingAccountAllowed) onOpenESavingAccountClick()
                        }
                    )
                )
            )
        } else {
            // The title reuses the open-button string, and the message comes from the response,
            // falling back to empty text when there is no response.
            add(
                OakInformationAreaItem(
                    title = OakText(R.string.sni_savings_goal_open_new_account_e_account_open_button),
                    message = OakText(openESavingAccountResponse?.message ?: "")
                )
            )
        }
    }
}
