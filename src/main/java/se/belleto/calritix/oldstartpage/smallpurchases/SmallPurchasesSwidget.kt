/*
 * Renders the small-purchases start page tile by picking one of two view models from a feature
 * flag and observing that model's LiveData. On every emission it rebuilds a header and exactly one
 * SwidgetSmallPurchasesItem. startObserving attaches the shared observer and then calls load().
 * Each emission calls buildItems, which sends control to renderState or renderLegacyState. Both
 * render paths map the state (opted in, opted out, or anything else) to a header from the
 * build*Header helpers, and pick one item in the order error, opted in, opted out, loading.
 * stopObserving detaches the same observer from whichever LiveData was observed.
 */
package se.belleto.calritix.oldstartpage.smallpurchases

import androidx.lifecycle.Observer

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.transactions.category.viewmodel.IncomePeriod
import se.belleto.calritix.feature.transactions.category.viewmodel.formatIncomePeriod
import se.belleto.calritix.general.util.toRoundedInt
import se.belleto.calritix.oldstartpage.easybudget.openBudgetActivation
import se.belleto.calritix.oldstartpage.smallpurchases.service.model.SmallPurchasesState
import se.belleto.calritix.oldstartpage.smallpurchases.service.model.SmallPurchasesState2
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.utils.OakText

class SmallPurchasesSwidget : Swidget(null) {

    override val swidgetId: String
        get() = "SMALLPURCHASE"

    /**
     * Read once per instance, so a flag change only affects a newly created swidget. Observing,
     * unobserving and every render branch use this same value, which keeps them on the same view
     * model.
     */
    private val usesNewFlow = featureFlags.isEnabled("CFEM_Startpage_Migration")

    /**
     * A single instance, so removeObserver in stopObserving can find the object that was passed to
     * observe. The emitted value is ignored and the state is read again from the view model.
     */
    private val observer = Observer<Any?> { buildItems() }

    /**
     * Shared by the opted-out item and the activate header, so both open the same budget
     * activation.
     */
    private val activateAction: () -> Unit = { action.openBudgetActivation() }

    /**
     * Always passes showLoading = true, so a state that is neither opted in nor opted out shows
     * the loading item even when the view model reports it is not loading.
     */
    override fun buildItems() {
        if (usesNewFlow) {
            renderState(true)
        } else {
            renderLegacyState(true)
        }
    }

    override fun startObserving() {
        super.startObserving()

        if (usesNewFlow) {
            // The observer is attached before load() is requested, so the result of that load
            // reaches buildItems.
            viewModel.liveData.observe(lifecycleOwner, observer)
            viewModel.load()
        } else {
            legacyViewModel.liveData.observe(lifecycleOwner, observer)

            legacyViewModel.load()
        }
    }

    override fun stopObserving() {
        if (usesNewFlow) {
            // Uses the same flag check as startObserving so the observer comes off the LiveData it
            // was added to.
            viewModel.liveData.removeObserver(observer)
        } else {
            legacyViewModel.liveData.removeObserver(observer)
        }
    }

    /**
     * Shown for any state that is neither opted in nor opted out. Its itemId hashes the same three
     * values as buildActivateHeader, so both headers share one id.
     */
    private fun buildPlaceholderHeader(): OakHeaderActionItem {
        return OakHeaderActionItem(
                headerText = OakText(R.string.start_page_small_purchase_short_title),
                actionText = OakText(R.string.generic_empty),
                itemId = Objects.hash(
                        R.layout.oak_header_action_layout,
                        R.string.start_page_small_purchase_short_title,
                        R.string.start_page_activate
                ).toLong()
        )
    }

    /**
     * Setting a title makes the item bind in its neutral state with this message and no progress
     * bar.
     */
    private fun buildErrorItem(): SwidgetItem = if (usesNewFlow) {
        SwidgetSmallPurchasesItem(
                title = OakText(R.string.start_page_small_purchases_error_text)
        )
    } else {
        SwidgetSmallPurchasesItem(
                title = OakText(R.string.start_page_small_purchases_error_text)
        )
    }

    private fun buildLoadingItem(showLoading: Boolean): SwidgetItem = if (usesNewFlow) {
        SwidgetSmallPurchasesItem(
                showLoading = showLoading
        )
    } else {
        SwidgetSmallPurchasesItem(
                showLoading = showLoading
        )
    }

    /**
     * The branches fill the item from different arguments. The new flow shows monthName and
     * spentAmount and opens small purchases with actualLimitAmount. The legacy flow shows
     * previousMonthText and previousAmount and opens with previousAmount as the second argument.
     * Both pass actualLimitAmount as the item's previousAmount.
     */
    private fun buildOptedInItem(
            previousMonthText: String,
            previousAmount: Double,
            limitAmount: Int,
            showLoading: Boolean,
            monthName: String?,
            spentAmount: Double?,
            actualLimitAmount: Int?
    ): SwidgetItem = if (usesNewFlow) {
        SwidgetSmallPurchasesItem(
                monthName = monthName,
                spentAmount = spentAmount?.toRoundedInt(),
                limitAmount = limitAmount,
                previousAmount = actualLimitAmount,
                showLoading = showLoading,
                onClick = { action.openSmallPurchases(actualLimitAmount, null) }

        )
    } else {
        SwidgetSmallPurchasesItem(
                previousAmount = actualLimitAmount,
                limitAmount = limitAmount,
                monthName = previousMonthText,
                spentAmount = previousAmount.toRoundedInt(),
                showLoading = showLoading,
                onClick = { action.openSmallPurchases(null, previousAmount) }

        )
    }

    private fun buildOptedOutItem(): SwidgetItem = if (usesNewFlow) {
        SwidgetSmallPurchasesItem(
                title = OakText(R.string.start_page_small_purchases_opted_out_text),
                onClick = activateAction
        )
    } else {

        SwidgetSmallPurchasesItem(
                title = OakText(R.string.start_page_small_purchases_opted_out_text),
                onClick = activateAction
        )
    }

    /**
     * The header text and its content description are both formatted with limit. Clicking passes
     * limit and monthName to the settings screen. The id differs from the activate and placeholder
     * headers only in its third hashed value.
     */
    private fun buildEditHeader(limit: Int, monthName: String): OakHeaderActionItem {
        return OakHeaderActionItem(
                headerText = OakText(ResourcesUtil.getFormattedString(R.string.start_page_small_purchases_title, limit)),
                actionText = OakText(R.string.start_page_small_purchases_edit_text),
                headerContentDescription = OakText(ResourcesUtil.getFormattedString(R.string.start_page_small_purchases_title, limit)),
                actionContentDescription = OakText(ResourcesUtil.getString(R.string.start_page_small_purchases_edit_text_content_description)),
                itemId = Objects.hash(
                        R.layout.oak_header_action_layout,
                        R.string.start_page_small_purchase_short_title,
                        R.string.generic_edit
                ).toLong(),
                onClickListener = { action.openSmallPurchasesSettings(limit, monthName) }
        )
    }

    private fun buildActivateHeader(): OakHeaderActionItem {
        return OakHeaderActionItem(
                headerText = OakText(R.string.start_page_small_purchase_short_title),
                actionText = OakText(R.string.start_page_activate),
                itemId = Objects.hash(
                        R.layout.oak_header_action_layout,
                        R.string.start_page_small_purchase_short_title,
                        R.string.start_page_activate
                ).toLong(),
                onClickListener = activateAction
        )
    }


    /**
     * A getter rather than a stored field, so every access calls action.getViewModel again with a
     * new factory instance.
     */
    private val legacyViewModel: SmallPurchasesSwidgetViewModel
        get() {
            return action.getViewModel(
                    SmallPurchasesSwidgetViewModel::class.java,
                    SmallPurchasesSwidgetViewModelFactory(action.fragment, null)
            )
        }


    private val viewModel: SmallPurchasesSwidgetViewModel2
        get() {
            return action.getViewModel(
                    SmallPurchasesSwidgetViewModel2::class.java,
                    SmallPurchasesSwidgetViewModel2Factory(action.fragment, null)
            )
        }

    private fun renderLegacyState(showLoading: Boolean) {
        // Read once, so the header and the item in this pass both come from the same state
        // snapshot.
        val swidgetState = legacyViewModel.state
        when (swidgetState) {
            is SmallPurchasesState.OptedOut -> setHeader(buildActivateHeader())
            is SmallPurchasesState.OptedIn -> {
                val monthText = swidgetState.details().monthName()
                // For the legacy state, details().spentAmount() is what the edit header shows and
                // passes on as its limit.
                val headerItem = buildEditHeader(
                        limit = swidgetState.details().spentAmount(),
                        monthName = monthText
                )
                setHeader(headerItem)
            }
            else -> setHeader(buildPlaceholderHeader())
        }

        // The list always holds exactly one item. Checking hasError first means an error hides any
        // opted-in or opted-out data.
        update(listOf(
                when {
                    legacyViewModel.hasError() -> buildErrorItem()
                    swidgetState is SmallPurchasesState.OptedIn -> {
                        val details = swidgetState.details()
                        // history()[5] needs history to hold at least six entries, or this throws.
                        // That entry and the value 6 are formatted into the month text shown on
                        // the item.
                        buildOptedInItem(previousMonthText = IncomePeriod(details.history()[5], 6).formatIncomePeriod()
                        ,
                                previousAmount = details.previousAmount(),
                                limitAmount = details.limitAmount(),
                                showLoading = legacyViewModel.isLoading()
                                ,
                                monthName = null,
                                spentAmount = null,
                                actualLimitAmount = details.spentAmount()
                        )
                    }
                    swidgetState is SmallPurchasesState.OptedOut -> buildOptedOutItem()
                    else -> buildLoadingItem(legacyViewModel.isLoading() || showLoading)
                }
        ))
    }

    private fun renderState(showLoading: Boolean) {
        val state = viewModel.state
        // In the opted-in case the edit header gets limitAmount and the fixed text
        // "SmallPurchaseKey" as month name. That text is what the settings screen receives on
        // click.
        setHeader(
                when (state) {
                    is SmallPurchasesState2.OptedOut -> buildActivateHeader()
                    is SmallPurchasesState2.OptedIn -> buildEditHeader(
                            limit = state.details().limitAmount(),
                            monthName = "SmallPurchaseKey"
                    )
                    else -> buildPlaceholderHeader()
                }
        )

        update(listOf(
                when {
                    viewModel.hasError() -> buildErrorItem()
                    // usesNewFlow is true on this path, so buildOptedInItem takes its new-flow
                    // branch. The item shows monthName and spentAmount and opens small purchases
                    // with details().limitAmount().
                    state is SmallPurchasesState2.OptedIn -> buildOptedInItem(
                            previousMonthText = state.details().previousAmount()
                            ,
                            previousAmount = state.details().limit().amount(),
                            limitAmount = state.details().history().amount().toRoundedInt(),
                            showLoading = viewModel.isLoading(),
                            monthName = state.details().monthName()
                            ,
                            spentAmount = state.details().spentAmount(),
                            actualLimitAmount = state.details().limitAmount()
                    )
                    state is SmallPurchasesState2.OptedOut -> buildOptedOutItem()
                    else -> buildLoadingItem(viewModel.isLoading() || showLoading)
                }
        ))
    }


}
