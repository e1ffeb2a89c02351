/*
 * Renders a list of cost and charge figures for the funds passed in through navigation arguments,
 * with a PDF link row for each fund. When the view is created, a GroupAdapter is attached that
 * holds two sections in fixed order. The header section is filled only from the first fund's cost
 * data. The funds section is rebuilt by buildFundSections, where a tab index picks which
 * cumulative effect scenario every fund shows. The view binding exists only between onViewCreated
 * and onDestroyView, so code that touches it must tolerate null.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbarAction
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.SecuritiesTabListItem
import se.belleto.calritix.feature.savingsinvestments.tde.model.funds.CumulativeEffect
import se.belleto.calritix.savingsinvestments.viewmodel.FileDownloadViewModel
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * setLoadingVisible and reload override ManagedFragment members, and the fragment is wired up
 * through setUpManagedFragment in onViewCreated.
 */
class CostsAndChargesFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Fragment-scoped view model, handed to setUpManagedFragment and reset by reload.
     */
    private val viewModel by viewModels<FileDownloadViewModel>()
    /**
     * Its funds list is the only data source for both sections.
     */
    private val args by navArgs<CostsAndChargesFragmentArgs>()

    /**
     * Created once per fragment instance and added to a new adapter on each onViewCreated, so
     * update calls replace their contents in place.
     */
    private val headerSection: Section = Section()
    private val fundsSection: Section = Section()

    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private var loadingVisible: Boolean = false

    /**
     * Records the requested state and applies it to the loading indicator only while a view
     * exists. Outside the view lifetime, the safe-calls skip the UI part.
     */
    override fun setLoadingVisible(isVisible: Boolean) {
        loadingVisible = isVisible
        binding?.loadingIndicator?.isVisible = loadingVisible
    }

    /**
     * Tab 1 selects the mid cumulative effect, tab 2 the low one, and any other value, including
     * the initial 0, the high one. mapNotNull drops funds without costsAndCharges entirely. A fund
     * that has costsAndCharges but no effect for the chosen scenario still contributes its link
     * row and divider, without figures. For example, with three funds where the second lacks cost
     * data, the result holds only the first and third blocks.
     */
    fun buildFundSections(selectedTab: Int) {
        val combinedItems = args.funds.mapNotNull { holding ->
            val fundName = holding.fundName.orEmpty()
            val costs = holding.costInformation?.costsAndCharges

            val effect: CumulativeEffect? = costs?.run {
                when (selectedTab) {
                    1 -> cumulativeEffectMid
                    2 -> cumulativeEffectLow
                    else -> cumulativeEffectHigh
                }
            }

            // Null here removes the fund, while an empty list still keeps its link row.
            val items = if (costs == null) null else mutableListOf<com.xwray.groupie.Item<*>>().apply {
                if (effect != null) {
                    add(OakSpaceItem())
                    add(OakHeaderItem(title = OakText(fundName)))
                    add(OakSubHeaderItem(OakText(R.string.pension_confirmation_cost_and_charges_fees_in_sek_and_percentage)))
                    // The dividers' ids are fixed constants, so every fund reuses 10001 and 10002. Any
                    // two funds with data therefore share those item ids in the adapter.
                    add(OakFullBleedDividerItem(10001L))
                    // A missing value is formatted as a dash placeholder instead of hiding the
                    // row.
                    add(
                        OakDenseListItem(
                            OakText(R.string.pension_confirmation_cost_before_fees),
                            OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.generic_amount_sek_format,
                                        effect.amount ?: "\u2014"
                                    )
                                ),
                        )
                    )
                    add(
                        OakDenseListItem(
                            OakText(R.string.pension_confirmation_cost_after_fees),
                            OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.generic_amount_sek_format,
                                        effect.amountAfterFees ?: "\u2014"
                                    )
                                ),
                        )
                    )
                    // This row and the inducements row format two values into one string, amount
                    // first and then percentage.
                    add(
                        OakDenseListItem(
                            OakText(R.string.pension_confirmation_cost_total_fees),
                            OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.pension_confirmation_amount_sek_format,
                                        effect.totalFeesAmount ?: "\u2014",
                                        effect.totalFeesPercent ?: "\u2014"
                                    )
                                ),
                        )
                    )
                    add(
                        OakDenseListItem(
                            OakText(R.string.sni_fund_info_inducements),
                            OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.pension_confirmation_amount_sek_format,
                                        effect.provisionAmount ?: "\u2014",
                                        effect.provisionPercent ?: "\u2014"
                                    )
                                ),
                        )
                    )
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    add(OakFullBleedDividerItem(10002L))
                }
            }

            // A separate handler is made for each fund, so each link row carries its own holding.
            val clickHandler = AllocationEntryClickHandler(6, this, holding)

            // Wrapped in its own Section so it can be appended to the item list as one group.
            val list = Section().apply {
                update(
                    listOf(
                        OakListItem(
                            leftDrawable = R.drawable.oak_ic_pdf,
                            firstLineConfig = TextConfig(OakText(R.string.pension_confirmation_cost_and_fees), null),
                            onItemClick = clickHandler
                        ),
                        OakFullBleedDividerItem()
                    )
                )
            }
            // flatten merges the per-fund lists into one flat list in fund order.
            if (items != null) {
                items + list
            } else {
                null
            }
        }.flatten()

        // Replaces the whole funds section on each call, so every fund block is redrawn.
        fundsSection.update(combinedItems)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh adapter is made per view, while the long-lived sections keep their last contents
        // across view recreation.
        val adapter = GroupAdapter<GroupieViewHolder>()

        // The order of adding places the header above the fund blocks.
        adapter.add(headerSection)
        adapter.add(fundsSection)

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setToolbarAction(
                title = OakText(R.string.sni_generic_costs_and_charges_new),
                action = IntroductionClickAction(this@CostsAndChargesFragment, 4)
            )

            recyclerView.adapter = adapter
        }

        // Uses viewLifecycleOwner, so the wiring is tied to the view's lifetime rather than the
        // fragment's.
        setUpManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        // Only header if some information
        if (args.funds.isNotEmpty()) {
            // Only the first fund feeds the header. If it lacks costsAndCharges, the header stays
            // empty even when later funds have data.
            val costInformation = args.funds[0].costInformation?.costsAndCharges
            val items = if (costInformation == null) null else {
                val tabHandler = TabSelectionHandler(this, 1)

                // Holds a title, the first fund's cumulative effect description (empty when
                // absent) and a three-label tab row. The labels are listed in the same order as
                // buildFundSections' high, mid and low cases for indexes 0, 1 and 2.
                listOfNotNull<com.xwray.groupie.Item<*>>(
                    OakBodyHeaderItem(headerText = OakText(R.string.pension_confirmation_cost_charges_header)),
                    OakCopyTextItem(text = OakText(costInformation.descriptionCumulativeEffect.orEmpty())),
                    listOf(
                        ResourcesUtil.getString(R.string.pension_confirmation_positive_five_percent),
                        ResourcesUtil.getString(R.string.pension_confirmation_zero_percent),
                        ResourcesUtil.getString(R.string.pension_confirmation_negative_five_percent)
                    ).let { labels ->
                        if (labels.isEmpty()) null else {
                            SecuritiesTabListItem(labels, onTabSelected = tabHandler)
                        }
                    },
                )
            }

            if (items != null) {
                headerSection.update(items)
            }
        }

        // The initial build uses index 0, which selects the high scenario.
        buildFundSections(0)
    }

    /**
     * Only resets the view model; no section is rebuilt here.
     */
    override fun reload() {
        viewModel.reset()
    }
}
