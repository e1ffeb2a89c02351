/*
 * Shows an instrument's options screen as two lists: an upper one with a sort and filter toolbar,
 * the underlying quote and any futures, and a lower one with either calls or puts. Tab, search,
 * sort-menu and row clicks, plus fragment results from the filter screens, become
 * OptionsUserAction values sent to OptionsViewModel. Two coroutines tied to the view lifecycle
 * collect the view model's output. Each state emission rebuilds both lists from scratch. One-off
 * effects navigate to a filter screen or open the order choice dialog.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.options

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.Group
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentOptionsFuturesForwardsBinding
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.OptionData
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.OptionsAdapter
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.OptionsViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.UnderlyingAdapter
import se.belleto.calritix.savingsinvestments.extensions.TickerTableConfig
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.extensions.createTickerTableItems
import se.belleto.calritix.savingsinvestments.extensions.initToolbar
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.OptionTransactionType
import se.belleto.calritix.savingsinvestments.model.SecurityQuote
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.popupmenu.OakPopupMenuItem
import se.belleto.calritix.ui.popupmenu.createPopupWindow
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText

import java.util.Objects

/**
 * Uses the shared options/futures/forwards layout and declares no overrides of
 * NetworkErrorDialogHost in this class.
 */
class OptionsFragment :
    Fragment(R.layout.fragment_options_futures_forwards),
    NetworkErrorDialogHost {

    /**
     * instrumentId seeds the view model, and hideOptions keeps the search field hidden even when
     * data is loaded.
     */
    private val navArgs by navArgs<OptionsFragmentArgs>()
    /**
     * The factory lambda runs lazily on first access to viewModel, so navArgs is read only after
     * the fragment has its arguments.
     */
    private val viewModel by viewModels<OptionsViewModel> {
        OptionsViewModel.provideFactory(navArgs.instrumentId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first key carries no data and only asks the view model to navigate; the next two
        // pass the result Bundle to the view model unchanged.
        setFragmentResultListener("keyOptionsFilterClicked") { _, _ ->
            handleKeyOptionsFilterClicked()
        }
        setFragmentResultListener("requestKeyUnderlyingChanged") { _, result ->
            viewModel.onUnderlyingFilterChanged(result)
        }
        setFragmentResultListener("requestKeyStrikeDatesChanged") { _, result ->
            viewModel.onStrikeDateFilterChanged(result)
        }
        // The binding stays local and is handed to the helpers and collectors, so no field keeps
        // the view alive after it is destroyed.
        val binding = FragmentOptionsFuturesForwardsBinding.bind(view)

        setupToolbar(binding)
        setupSearchBar(binding)
        // The adapter stores these callbacks, and collectState calls them through its properties
        // when building rows, so row, sort and filter clicks reach the methods below.
        val underlyingAdapter = UnderlyingAdapter(
            itemClickListener = { quote -> onClickOptionsUnderlyingItem(quote) },
            onSortMenuAnchorClickedListener = ::onSortMenuClicked,
            onFilterMenuClickedListener = { onClickUnderlyingFilterChip() },
        )
        val optionsAdapter = OptionsAdapter(
            itemClickListener = { quote -> onClickOptionsListItem(quote) },
        )
        binding.underlyingRecyclerView.adapter = underlyingAdapter
        binding.optionsRecyclerView.adapter = optionsAdapter

        // Both collectors are children of one coroutine in the view lifecycle scope, so they run
        // side by side and are cancelled together when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectEffect() }
            launch { collectState(binding, underlyingAdapter, optionsAdapter) }
        }
    }

    private fun setupToolbar(binding: FragmentOptionsFuturesForwardsBinding) {
        initToolbar(binding.toolbar, getString(R.string.options_futures_forwards_toolbar_title))
        binding.optionsTabLayout.addListener(
            object : OakTabLayout.Listener {
                override fun onTabSelected(view: View, position: Int) {
                    // The raw tab index is sent, and the view model decides what each position
                    // means.
                    viewModel.sendAction(OptionsUserAction.SelectTab(position))
                }
            }
        )
    }

    private fun setupSearchBar(binding: FragmentOptionsFuturesForwardsBinding) {
        binding.optionsSearchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already happens on every text change.
                override fun onQueryTextSubmit(query: String?): Boolean = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    // A null text is sent as an empty query, so clearing the field resets the
                    // search.
                    viewModel.sendAction(OptionsUserAction.Search(newText.orEmpty()))
                    return true
                }
            }
        )
    }

    private suspend fun collectEffect() {
        // Each effect maps to exactly one navigation or dialog, and effects are handled only while
        // the view exists.
        viewModel.effects.collect { sideEffect ->
            when (sideEffect) {
                is OptionsViewEffect.NavigateToStrikeDatesFilter -> {
                    // strikeDates goes into the argument Bundle, so its type must be Parcelable or
                    // Serializable, or navigate throws while the arguments are built.
                    findNavController().navigate(
                        OptionsFragmentDirections.toStrikeDateFilterFragment(
                            strikeDates = sideEffect.strikeDates,
                        )
                    )
                }
                is OptionsViewEffect.NavigateToUnderlyingFilter -> {
                    findNavController().navigate(
                        OptionsFragmentDirections.toUnderlyingFilterFragment(
                            selectedInstrumentId = sideEffect.selectedInstrumentId,
                        )
                    )
                }
                is OptionsViewEffect.NavigateToOptionOrder -> openOptionOrder(sideEffect.option)
            }
        }
    }

    private suspend fun collectState(
        binding: FragmentOptionsFuturesForwardsBinding,
        underlyingAdapter: UnderlyingAdapter,
        optionsAdapter: OptionsAdapter,
    ) {
        // Every emission replaces both lists completely from the current snapshot, and no list
        // content is kept between emissions.
        viewModel.state.collect { screenState ->
            binding.loadingIndicator.isVisible = screenState.visible
            val initialized = screenState.optionData is OptionData.Initialized
            binding.optionsRecyclerView.isVisible = initialized
            // The search field needs loaded data and also stays hidden when the caller set
            // hideOptions.
            binding.optionsSearchView.isVisible = initialized && !navArgs.hideOptions

            // The upper list always starts with an ErrorSection built from screenState.error. Once
            // data is initialized, the toolbar, the Underlying header, a divider, the underlying
            // rows and the futures block follow.
            val list = buildList<Group> {
                add(ErrorSection(screenState.error))
                if (initialized) {
                    val itemsUnderlying = buildList {
                        // The sort chip label follows the current direction; for example,
                        // descending = true shows the descending strike-price text.
                        val sortConfig =
                            SortConfig(
                                OakText(
                                    if (screenState.descending) {
                                        R.string.options_futures_forwards_strike_price_descending
                                    } else {
                                        R.string.options_futures_forwards_strike_price_ascending
                                    }
                                ),
                            )
                        val filterConfig =
                            FilterConfig(
                                OakText(R.string.list_filter),
                                filterIsActive = true,
                            )
                        // Both toolbar callbacks go through the adapter's stored listeners, and
                        // the sort popup is anchored to binding.toolbar rather than to the chip.
                        val oakSortFilterToolbarItem = OakSortFilterToolbarItem(
                            sortConfig,
                            filterConfig,
                            { underlyingAdapter.onSortMenuAnchorClickedListener(binding.toolbar) },
                            { underlyingAdapter.onFilterMenuClickedListener() },
                        )
                        add(oakSortFilterToolbarItem)
                        add(
                            OakHeaderItem(
                                title = OakText(R.string.options_futures_forwards_underlying),
                            )
                        )

                        // Each divider id hashes the divider layout together with a section
                        // string, so dividers stay distinct from one another and keep the same id
                        // across rebuilds when update diffs the groups.
                        add(
                            OakFullBleedDividerItem(
                                id = Objects.hash(
                                    R.layout.oak_full_bleed_divider_item,
                                    R.string.options_futures_forwards_underlying,
                                ).toLong(),
                            )
                        )
                        // This cast holds because the block runs only when initialized is true.
                        val optionData = screenState.optionData as OptionData.Initialized
                        // A click on any row of the underlying table reports the whole underlying
                        // quote, not the single row.
                        val underlyingTickerTableConfig =
                            TickerTableConfig(
                                { underlyingAdapter.itemClickListener(optionData.underlying) }
                            )
                        addAll(
                            optionData.underlying
                                .createTickerTableItems(underlyingTickerTableConfig)
                        )

                        // add futures
                        addAll(buildList {
                            // With no futures, the whole block is skipped, including its spacer,
                            // header and divider.
                            if (optionData.futures.isNotEmpty()) {
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                add(
                                    OakDetailHeaderItem(
                                        text = OakText(R.string.options_futures_forwards_futures)
                                    )
                                )
                                add(
                                    OakFullBleedDividerItem(
                                        id = Objects.hash(
                                            R.layout.oak_full_bleed_divider_item,
                                            R.string.options_futures_forwards_futures,
                                        ).toLong()
                                    )
                                )
                                // Each future expands to its own LIST-style ticker rows, flatMap
                                // joins them in order, and a click reports the future that the row
                                // came from.
                                addAll(
                                    optionData.futures.flatMap { futureItem ->
                                        futureItem.createTickerTableItems(
                                            TickerTableConfig(
                                                itemClickListener = {
                                                    underlyingAdapter.itemClickListener(futureItem)
                                                },
                                                type = TickerTableType.LIST,
                                            ),
                                        )
                                    }
                                )
                            }
                        })
                    }
                    addAll(itemsUnderlying)

                }
            }
            // update diffs the new groups against the adapter's current ones, so unchanged items
            // are kept.
            underlyingAdapter.update(list)
            // The options list is cleared and refilled instead of diffed, so all of its rows are
            // replaced on every emission.
            optionsAdapter.clear()
            val optionsList = buildList {
                if (initialized) {
                    // showCalls picks the side. For example, with showCalls false and two puts,
                    // the list is one divider followed by both puts' rows.
                    val showCalls = screenState.showCalls
                    val optionData = screenState.optionData as OptionData.Initialized
                    addAll(
                        buildList {
                            val options =
                                if (showCalls)
                                    optionData.calls
                                else
                                    optionData.puts
                            // An empty side shows nothing at all, not even the divider.
                            if (options.isNotEmpty()) {
                                add(
                                    OakFullBleedDividerItem(
                                        id = Objects.hash(
                                            R.layout.oak_full_bleed_divider_item,
                                            R.string.options_futures_forwards_call_options,
                                        ).toLong()
                                    )
                                )
                                // Rows use the OPTION_LIST style, and a click reaches
                                // onClickOptionsListItem with the option that produced the row.
                                addAll(
                                    options.flatMap { item ->
                                        item.createTickerTableItems(
                                            TickerTableConfig(
                                                itemClickListener = {
                                                    optionsAdapter.itemClickListener(item)
                                                },
                                                type = TickerTableType.OPTION_LIST,
                                            )
                                        )
                                    }
                                )
                            }
                        }
                    )
                }
            }
            optionsAdapter.addAll(optionsList)
        }
    }

    private fun onClickOptionsListItem(
        option: SecurityQuote,
    ) {
        // Only the selection is reported here; the order dialog opens when the view model answers
        // with NavigateToOptionOrder.
        viewModel.sendAction(
            OptionsUserAction.SelectOption(
                option = option,
            )
        )
    }

    /**
     * The option's order in the trading (`SecurityTradingActivity`, opened by class name), for issuing
     * or closing a covered call as chosen, on the account the options were opened from.
     */
    private fun openOptionOrder(option: SecurityQuote) {
        // Labels are built from entries in declaration order, so the tapped index `which` maps
        // straight back to types[which].
        val types = OptionTransactionType.entries
        // Only ISSUE_COVERED_CALL gets the issue title, and every other entry is labelled close.
        val labels = types.map {
            getString(
                if (it == OptionTransactionType.ISSUE_COVERED_CALL) R.string.trading_input_screen_title_issue
                else R.string.trading_input_screen_title_close
            )
        }
        // The intent is built only when a row is tapped and carries the chosen type's value. The
        // account number is copied from the host activity's intent and is null if that extra was
        // never set.
        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.options_order_choice_title)
            .setItems(labels.toTypedArray()) { _, which ->
                startActivity(
                    Navigator.createIntent(
                        requireContext(),
                        "se.belleto.calritix.feature.savingsinvestments.securities.trading.SecurityTradingActivity"
                    )
                        .putExtra("extraTradingSecurityId", option.securityId)
                        .putExtra("extraTradingSecurityName", option.name)
                        .putExtra("extraTradingSecurityShortName", option.shortName)
                        .putExtra("extraTradingSecurityTypeAsString", MilliStreamInstrumentType.OPTION.value)
                        .putExtra("extraTradeOrderTypeAsString", types[which].value)
                        .putExtra("extraAccountNumberUsedToStartOrderEntry", requireActivity().intent.getStringExtra("extraAccountNumber"))
                        .putExtra("extraFlowSource", "options")
                )
            }
            .show()
    }

    private fun onClickOptionsUnderlyingItem(
        option: SecurityQuote,
    ) {
        // The underlying quote is sent as is, and any navigation or reload that follows is left to
        // the view model.
        viewModel.sendAction(
            OptionsUserAction.SelectUnderlying(
                quote = option,
            )
        )
    }

    private fun onClickUnderlyingFilterChip() {
        // The view model replies with NavigateToUnderlyingFilter, which carries the currently
        // selected instrument id.
        viewModel.sendAction(OptionsUserAction.NavigateToUnderlyingFilter)
    }

    private fun onSortMenuClicked(anchor: View) {
        // The menu has two rows. The one matching state.value.descending is marked selected when
        // the menu opens and is not refreshed while it stays open.
        val sortMenu = listOf(
            OakPopupMenuItem(
                OakPopupMenuItem.Row(
                    contentDescription = OakText(
                        R.string.options_futures_forwards_strike_price_descending
                    ),
                    onClick = {
                        viewModel.sendAction(
                            OptionsUserAction.SortByDescending
                        )
                    }
                ),
                selected = viewModel.state.value.descending,
            ),
            OakPopupMenuItem(
                OakPopupMenuItem.Row(
                    contentDescription = OakText(
                        R.string.options_futures_forwards_strike_price_ascending
                    ),
                    onClick = {
                        viewModel.sendAction(
                            OptionsUserAction.SortByAscending
                        )
                    }
                ),
                selected = !viewModel.state.value.descending,
            ),
        )

        // The popup drops down below the anchor passed in, which is the toolbar given by the sort
        // item callback.
        createPopupWindow(requireContext(), sortMenu).showAsDropDown(anchor)
    }

    private fun handleKeyOptionsFilterClicked() {
        // Like the filter chip, this only reports the request, and navigation waits for the view
        // model's effect.
        viewModel.sendAction(
            OptionsUserAction.NavigateToFilter
        )
    }
}
