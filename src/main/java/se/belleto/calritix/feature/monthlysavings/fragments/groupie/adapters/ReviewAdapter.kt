/*
 * Builds the review list of the monthly savings flow once, in the constructor, from values already
 * held by the activity singleton and the shared view model. No observers are registered, so the
 * rows show the cart and account values as they were at construction. The account section holds a
 * title, a highlight with the total and withdrawal date, one block per fund allocation, a costs
 * row, and the target and source accounts. Fund and fact-sheet clicks go to the view model, while
 * the costs and edit actions use the lambdas passed in. A cancel/approve button section is
 * appended last.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.monthlysavings.fragments.ReviewFragment
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.PageTitleItemApricotBg
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.model.RequestCache
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.MonthlySavingCartResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Account
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccount
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class ReviewAdapter(
    val fragment: ReviewFragment,
    val onEditClick: () -> Unit,
    val onConfirmClick: () -> Unit,
    val onCostsClick: () -> Unit
) :
    GroupAdapter<ViewHolder>() {

    val summarySection = Section()

    val accountSection = Section()

    /**
     * Null when the activity singleton lookup returns null; the highlight and account rows then
     * get null values to display.
     */
    val userData : UserData?

    val requestCache: RequestCache?

    val viewModel : MonthlySavingsViewModel


    init {
        // Receives the fragment and onEditClick. It is added last, so the buttons render below the
        // account details.
        val buttonsSection = ButtonsCancelApproveSection(fragment, onEditClick)

        val activitySingleton = monthlySavingsActivitySingleton(fragment.activity)

        userData = activitySingleton?.userData
        requestCache = activitySingleton?.requestCache
        // Looked up from the fragment's activity. Fund row and fact-sheet clicks report to it by
        // fund name.
        viewModel = monthlySavingsViewModel(fragment.activity)

        val context = ApplicationContext.context!!

        // Display order is summary, account details, then buttons.
        add(summarySection)
        add(accountSection)
        add(buttonsSection)

        val items = mutableListOf<Item<*>>().apply {
            add(
                PageTitleItemApricotBg(
                    title = OakText(R.string.oia_isk_review_title)
                )
            )

            val highlightContext = ApplicationContext.context!!

            // The `as MonthlySavingCartResponse?` cast keeps null as null but throws
            // ClassCastException if the LiveData holds any other type.
            val cartResponse = userData?.cartResponse?.value as MonthlySavingCartResponse?

            val amount = highlightContext.getString(
                R.string.generic_amount_format,
                Convert.toAmountText(cartResponse?.totalAmount?.amount)
            )

            val withdrawDate = highlightContext.getString(
                R.string.monthly_saving_highlight_amount_withdrawn_at,
                cartResponse?.withdrawalDate
            )
            add(
                OakHighlightAreaItem(
                    header = OakText(R.string.monthly_saving_highlight_your_monthly),
                    description = OakText(amount),
                    bulletText =  OakText(withdrawDate)
                )
            )

            // Allocations come from the request cache's cart LiveData, not from the userData cart
            // used for the highlight above.
            val allocations =
                (requestCache?.cartLiveData?.currentData() as MonthlySavingCartResponse?)?.allocations

            // The plural form is chosen from the allocation count, and 0 is used when there is no
            // cart. For example, two allocations pick the plural branch for quantity 2.
            add(OakHeaderItem(
                title = OakText(context.resources.getQuantityString(R.plurals.sni_monthly_savings_funds_title, allocations?.size ?: 0))
            ))

            // Each allocation adds six items: divider, fund row, divider, fact-sheet row, divider
            // and spacer. Three allocations therefore add eighteen items.
            allocations?.forEach { item ->
                val itemContext = ApplicationContext.context!!
                val allocationItem = OakListItem(
                    textCell1 = TextConfig(
                        OakText(item.getName()), null
                    ),
                    textCell2 = TextConfig(
                        OakText(
                            itemContext.getString(
                                R.string.monthly_saving_amount_and_percent,
                                item.amount?.amount,
                                item.percentage
                            )
                        ), null
                    ),
                    onClick = {
                        viewModel.onOpenFundDetails(item.getName())
                    }
                )
                val factSheetItem = OakListItem(
                    leadingIconRes = R.drawable.oak_ic_pdf,
                    textCell1 = TextConfig(OakText(R.string.sni_fund_trading_fact_sheet), null),
                    onClick = {
                        viewModel.onOpenFactSheet(item.getName())
                    }
                )
                add(OakFullBleedDividerItem())
                add(allocationItem)
                add(OakFullBleedDividerItem())
                add(factSheetItem)
                add(OakFullBleedDividerItem())
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }

            add(OakFullBleedDividerItem())

            // The lambda is passed through directly, so a tap calls the caller's costs handler
            // with no extra step.
            add(OakListItem(
                textCell1 = TextConfig(OakText(R.string.sni_monthly_savings_cost_and_charges_title), null),
                onClick = onCostsClick
            ))

            add(OakFullBleedDividerItem())

            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add(OakHeaderItem(
                title = OakText(R.string.sni_fund_buy_sell_account_information)
            ))

            add(OakSubHeaderItem(
                title = OakText(R.string.sni_fund_trading_account_to_save_in)
            ))

            // Cast like the cart above, so a null value leaves both text cells null.
            val baseAccount = userData?.baseAccount?.value as BaseAccount?

            add(OakListItem(
                textCell1 = TextConfig(
                    OakText(baseAccount?.getName()), null
                ),
                textCell2 = TextConfig(
                    OakText(baseAccount?.getFullyFormattedNumber()), null
                )
            ))

            add(OakSubHeaderItem(
                title = OakText(R.string.sni_monthly_savings_from_account_label)
            ))

            // The account funds are drawn from, read from userData the same way as baseAccount.
            val fromAccount = userData?.fromAccount?.value as Account?

            add(OakListItem(
                textCell1 = TextConfig(
                    OakText(fromAccount?.getName()), null
                ),
                textCell2 = TextConfig(
                    OakText(fromAccount?.getFullyFormattedNumber()), null
                )
            ))
        }

        // Groupie replaces the contents in one diff; the true argument asks it to detect moved
        // items.
        accountSection.update(items, true)
    }

}
