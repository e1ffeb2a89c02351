/*
 * Shows the user's regular fund orders in a toolbar-topped list, or an introductory title and text
 * when there are none, followed by two action cards that open fund selection screens. When the
 * view is created, the fragment asks the view model for the orders and then collects its state
 * flow for the lifetime of that view. Each state toggles a loading indicator, fills or clears an
 * error banner section, and rebuilds the content section. Both sections live in one Groupie
 * adapter, so the banner always sits above the content. Tapping an order navigates to its details
 * with the order wrapped in a RegularSavingData argument.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.corp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.ViewModelFactoryProvider
import se.belleto.calritix.feature.monthlysavings.databinding.FragmentRegularInvestmentBinding
import se.belleto.calritix.feature.monthlysavings.ui.args.RegularSavingData
import se.belleto.calritix.savingsinvestments.extensions.calendarToString
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class RegularInvestmentFragment : Fragment(R.layout.fragment_regular_investment) {
    /**
     * The view model comes from the shared ViewModelFactoryProvider and is scoped to this
     * fragment, so it survives view recreation.
     */
    private val viewModel by viewModels<RegularInvestmentViewModel> { ViewModelFactoryProvider }

    /**
     * The adapter and its two sections are fragment fields, not view fields, so they keep their
     * items when the view is destroyed and created again.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()
    private val bannerSection = Section()
    private val contentSection = Section()

    /**
     * Holds a value only between onViewCreated and onDestroyView, and collectors reach it through
     * binding?.run so they do nothing when it is null.
     */
    private var binding: FragmentRegularInvestmentBinding? = null

    /**
     * Adding the sections once, in this order, fixes the banner above the content for every later
     * update.
     */
    init {
        adapter.add(bannerSection)
        adapter.add(contentSection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The orders are requested before the binding exists and before collection starts, so the
        // result reaches the UI only through the state collected below.
        viewModel.handleAction(RegularInvestmentAction.GetRegularOrders)

        binding = FragmentRegularInvestmentBinding.bind(view)

        binding?.run {
            toolbar.setupToolbar(
                OakText(R.string.regular_investments_title)
            ) {
                // Back in the toolbar goes through the activity's back dispatcher, so it behaves
                // the same as the system back action.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            recyclerView.adapter = adapter

            // The decoration is configured through its builder with dividers turned off and the
            // standard list item layout registered, and only then attached to the list.
            val itemDecoration = OakItemDecoration(context)
            OakItemDecoration.Builder().apply {
                decoration = itemDecoration
                itemDecoration.showDividers = false
                setItemLayout(R.layout.oak_list_item, true)
            }
            recyclerView.addItemDecoration(itemDecoration)
        }

        // Both collectors are child coroutines of the view lifecycle scope, so they run side by
        // side and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectTransferState() }
            launch { collectTransferEffect() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private suspend fun collectTransferState() {
        viewModel.transferState.collect { state ->
            binding?.run {
                // While loading, the list is hidden and only the indicator shows, and the reverse
                // once loading ends.
                recyclerView.isVisible = !state.isLoading
                loadingIndicator.isVisible = state.isLoading

                (state.orders).let { orders ->
                    if (state.error.isError) { // Error scenario
                        // Multiple error messages are joined with a blank line between them. The
                        // banner's button acts as back navigation. A non-error state clears this
                        // section.
                        bannerSection.update(
                            listOf(
                                OakBannerItem(
                                    type = OakBanner.OakBannerType.ERROR,
                                    message = OakText(
                                        state.error.messages.joinToString("\n\n")
                                    ),
                                    buttonConfig = { requireActivity().onBackPressedDispatcher.onBackPressed() },
                                )
                            )
                        )

                        // Scrolling to the top makes the banner, which is the first item, visible
                        // even if the user had scrolled down.
                        recyclerView.scrollToPosition(0)
                    } else {
                        // Any state without an error removes a banner left by an earlier error.
                        bannerSection.clear()
                    }

                    // The content section is replaced as a whole on every state, so the list
                    // always matches the latest orders.
                    contentSection.update(
                        buildList {
                            // With at least one order the list shows a header and one row per
                            // order, and with none it shows a page title and body copy instead;
                            // both cases end with the same two action cards.
                            if (orders.isNotEmpty()) {
                                OakSpaceItem(OakSpacingSize.DEFAULT)

                                add(
                                    OakHeaderActionItem(
                                        OakText(R.string.regular_investments_title),
                                        OakText()
                                    )
                                )

                                addAll(
                                    orders.map {
                                        // Each row shows the source account name, then the target
                                        // account name with the periodicity in lower case, then
                                        // the formatted start date, with the formatted amount as
                                        // the value; the row's listener opens the order details
                                        // for that order.
                                        OakListItem(
                                            primaryText = TextConfig(
                                                text = OakText(it.fromAccount?.name)
                                            ),
                                            extraText = TextConfig(
                                                text = OakText(
                                                    getString(
                                                        R.string.sni_monthly_savings_overview_from_periodicity,
                                                        it.toAccount?.name,
                                                        it.periodicity?.getLowerCaseString(requireContext())
                                                    )
                                                )
                                            ),
                                            tertiaryText = TextConfig(
                                                text = OakText(
                                                    getString(
                                                        R.string.sni_monthly_savings_date_format,
                                                        it.startDate?.calendarToString()
                                                    )
                                                )
                                            ),
                                            value = ValueConfig(
                                                text = OakText(
                                                    it.amount?.value.formatAmount()
                                                )
                                            ),
                                            checkedChangeListener = { _, _ ->
                                                RegularInvestmentFragmentDirections.ToFundOrderDetailsFragment(
                                                    RegularSavingData(it)
                                                ).run { findNavController().navigate(this) }
                                            }
                                        )
                                    }
                                )
                            } else {
                                OakSpaceItem(OakSpacingSize.DEFAULT)
                                add(OakPageTitleItem(R.string.regular_investment_title))
                                add(OakCopyTextItem(OakText(R.string.regular_investment_body_copy)))
                            }

                            // The first card opens fund selection through a navigation action id
                            // rather than a generated directions class.
                            add(
                                OakActionCardImageRightItem(
                                    titleConfig = OakTextConfig(
                                        text = OakText(R.string.regular_investment_invest_in_future_card_title)
                                    ),
                                    copyConfig = OakTextConfig(
                                        text = OakText(R.string.regular_investment_invest_in_future_card_copy)
                                    ),
                                    themeId = R.style.OakActionCardImageRight_Apricot,
                                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                                    actionButtonConfig = OakActionCardImageRightItem.ButtonConfig(
                                        actionText = OakText(
                                            R.string.regular_investment_invest_in_future_card_link,
                                        ),
                                        onClickListener = {
                                            findNavController().navigate(R.id.toFundSelectionFragment)
                                        }
                                    )
                                )
                            )

                            // The second card opens sustainable fund selection and, unlike the
                            // first card, sets explicit margins.
                            add(
                                OakActionCardImageRightItem(
                                    titleConfig = OakTextConfig(
                                        text = OakText(R.string.regular_investment_save_sustainable_card_title)
                                    ),
                                    copyConfig = OakTextConfig(
                                        text = OakText(R.string.regular_investment_save_sustainable_card_copy)
                                    ),
                                    themeId = R.style.OakActionCardImageRight_Turquoise,
                                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                                    actionButtonConfig = OakActionCardImageRightItem.ButtonConfig(
                                        actionText = OakText(
                                            R.string.regular_investment_save_sustainable_card_link,
                                        ),
                                        onClickListener = {
                                            findNavController().navigate(R.id.toSustainableSelectionFragment)
                                        }
                                    ),
                                    margins = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                        // The vertical margins are zero and the left and right
                                        // margins use the double spacing dimension, falling back
                                        // to 0 when the resources are null.
                                        topMargin = 0
                                        bottomMargin = 0
                                        leftMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(
                                            R.dimen.oak_spacing_double
                                        ) ?: 0
                                        rightMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(
                                            R.dimen.oak_spacing_double
                                        ) ?: 0
                                    }
                                )
                            )
                        }
                    )
                }
            }
        }
    }

    private suspend fun collectTransferEffect() {
        viewModel.transferEffects.collect {
        }
    }
}
