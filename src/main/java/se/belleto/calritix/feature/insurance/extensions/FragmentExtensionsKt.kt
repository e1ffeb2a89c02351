/*
 * Gives insurance screens shared helpers for building views, navigating, showing dialogs and
 * snackbars, and handling back presses and host events. Most helpers are extensions on Fragment
 * and read its context, view, activity or view lifecycle, so they do nothing or return early when
 * the fragment is detached or has no view. The price-snackbar helpers share one path: format the
 * price, create a styled snackbar and, only when accessibility is on, add a content description
 * and dismiss callback and queue an announcement. Navigation helpers inspect the NavController
 * back stack to find the current flow or to pop back to the overview.
 */
@file:JvmName("FragmentExtensionsKt")

package se.belleto.calritix.feature.insurance.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ScrollView

import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.toTextConfig
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.featureflags.flags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsMargin
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.navigateToId
import se.belleto.calritix.feature.insurance.activity.details.model.DocumentClickData
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle.InsuranceVehicleQuotesStartDateAndPaymentFragmentDirections
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButton
import se.belleto.calritix.feature.insurance.analytics.AnalyticsLinkButton
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.view.QuoteHeaderListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.general.util.DialerUtil
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar

/**
 * Builds one quote header outside any adapter and puts it into itemContainer, so the header stays
 * fixed above the content instead of scrolling with a list.
 */
internal fun InsuranceQuotesFragment.addQuoteHeader(
    itemContainer: ViewGroup,
    quote: InsuranceDetailsResponse?,
    viewModel: InsurancesSignUpHomeViewModel?,
    baseInfo: InsuranceVehicleProposalBaseInfoResponse?,
    insuranceFlow: InsuranceFlow,
    currentStep: Int?,
) {
    val headerListItem = QuoteHeaderListItem(
        item = quote,
        viewModel = viewModel,
        vehicleBaseInfo = baseInfo,
        flow = insuranceFlow,
        currentStep = currentStep
    )
    // The view is inflated with attachToRoot false so it can be added once, explicitly, after
    // binding.
    val holder = headerListItem.createViewHolder(
        LayoutInflater.from(context).inflate(R.layout.list_item_quote_detail_header, itemContainer, false)
    )

    // Binds at position 0 because this holder is never part of an adapter, so there is no real
    // position.
    headerListItem.bind(holder, 0)
    // Clears old children first, so calling this again replaces the header instead of stacking a
    // second one.
    itemContainer.removeAllViews()
    itemContainer.addView(holder.itemView)
    itemContainer.isVisible = true
    // The insets go on the inner header view as margin, leaving the container's own layout
    // untouched.
    val headerView: View = holder.itemView.findViewById(R.id.list_item_quote_detail_item_header)
    headerView.applyWindowInsetsMargin()
}

// Edge-to-edge helpers; they only apply the insets when AppInfra_EnableEdgeToEdge is enabled.

internal fun applyEdgeToEdgeScrollView(
    toolbar: Toolbar,
    scrollView: ScrollView,
) {
    if (!flags.isEnabled("AppInfra_EnableEdgeToEdge")) return
    toolbar.applyToolbarEdgeToEdge()
    scrollView.applyWindowInsetsPadding()
    // With clipToPadding false, content scrolls into the inset padding instead of being cut off at
    // its edge.
    scrollView.clipToPadding = false
}

internal fun applyEdgeToEdgeNestedScrollView(
    toolbar: Toolbar,
    scrollView: NestedScrollView,
) {
    if (!flags.isEnabled("AppInfra_EnableEdgeToEdge")) return
    toolbar.applyToolbarEdgeToEdge()
    scrollView.applyWindowInsetsPadding()
    scrollView.clipToPadding = false
}

internal fun applyEdgeToEdgeRecyclerView(
    toolbar: Toolbar,
    recyclerView: RecyclerView,
) {
    if (!flags.isEnabled("AppInfra_EnableEdgeToEdge")) return
    toolbar.applyToolbarEdgeToEdge()
    recyclerView.applyWindowInsetsPadding()
    recyclerView.clipToPadding = false
}

/** Rows appear without the list's change animations. */
internal fun RecyclerView.disableItemAnimations() {
    itemAnimator = null
}

/**
 * Same as [applyEdgeToEdgeRecyclerView], but applies the window insets as margin
 * instead of padding.
 */
internal fun applyEdgeToEdgeRecyclerViewInsets(
    toolbar: Toolbar,
    recyclerView: RecyclerView,
) {
    if (!flags.isEnabled("AppInfra_EnableEdgeToEdge")) return
    toolbar.applyToolbarEdgeToEdge()
    recyclerView.applyWindowInsetsMargin()
    recyclerView.clipToPadding = false
}

/**
 * Returns the id of the nav graph for the first matching destination found on the back stack.
 * Order matters because the first match wins. For example, with both
 * insurance_home_sign_up_select_residence_type_fragment and insurance_home_details_fragment_2 on
 * the stack, the result is nav_graph_insurances_home_sign_up. With no match, it falls back to
 * insuranceOverviewNavigation.
 */
internal fun NavController.getNavGraphForDestination(): Int {
    return when {
        hasDestination(R.id.insurance_home_sign_up_select_residence_type_fragment) ->
            R.id.nav_graph_insurances_home_sign_up
        hasDestination(R.id.insurance_sign_up_corporate_vehicle_select_product_fragment) ->
            R.id.nav_graph_insurances_corporate_vehicle_sign_up
        hasDestination(R.id.insurance_sign_up_accident_need_fragment) ->
            R.id.nav_graph_insurances_accident_sign_up

        hasDestination(R.id.insurance_sign_up_child_need_fragment) ->
            R.id.nav_graph_insurances_child_sign_up

        hasDestination(R.id.insurance_sign_up_pregnancy_need_fragment) ->
            R.id.nav_graph_insurances_pregnancy_sign_up

        hasDestination(R.id.insurance_home_details_fragment_2) ->
            R.id.nav_graph_insurances_home_details_edit_2
        hasDestination(R.id.insurance_vehicle_details_fragment_2) ->
            R.id.nav_graph_insurances_vehicle_details_edit_2
        hasDestination(R.id.insurance_health_details_fragment_2) ->
            R.id.nav_graph_insurances_health_details_2
        hasDestination(R.id.insurance_health_life_details_fragment) ->
            R.id.nav_graph_insurances_health_life_details
        hasDestination(R.id.edit_unemployment_insurance_fragment) ->
            R.id.nav_graph_insurances_unemployment_edit
        hasDestination(R.id.insurances_quotes_no_signup_fragment) ->
            R.id.nav_graph_insurances_vehicle_quotes_edit_2

        hasDestination(R.id.insurance_home_quotes_details_fragment) ->
            R.id.nav_graph_insurances_home_quotes_edit
        hasDestination(R.id.insurance_vehicle_quotes_details_fragment) ->
            R.id.nav_graph_insurances_vehicle_quotes_edit
        hasDestination(R.id.insurance_health_details_fragment) ->
            R.id.nav_graph_insurances_health_details

        else ->
            R.id.insuranceOverviewNavigation
    }
}

/**
 * Returns whether the destination with the given id is on the back stack.
 */
internal fun NavController.hasDestination(
    @IdRes id: Int,
): Boolean {
    // getBackStackEntry throws IllegalArgumentException when the id is not on the back stack, so
    // that exception is turned into false. Any other exception still propagates.
    return try {
        getBackStackEntry(id)
        true
    } catch (e: IllegalArgumentException) {
        false
    }
}

internal fun Fragment.navigateToInsuranceOverview() {
    // Pops down to the overview and keeps it, because inclusive is false. If the overview is not
    // on the back stack, popBackStack returns false and nothing changes.
    NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
}

internal fun Fragment.finishIfBackStackEmpty() {
    // popBackStack returns false when there was nothing to pop, which is the only case that closes
    // the host activity.
    if (!findNavController().popBackStack()) {
        activity?.finish()
    }
}

internal fun Fragment.setupBackNavigation(
    onBackAction: () -> Unit,
) {
    // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
    // This must be called while the view exists, because reading viewLifecycleOwner earlier
    // throws. It registers nothing when the fragment has no activity.
    activity?.onBackPressedDispatcher?.addCallback(
        viewLifecycleOwner,
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackAction()
            }
        }
    )
}

internal fun Fragment.setupDefaultBackNavigation() {
    // The result of popBackStack is ignored here, so on an empty stack a back press does nothing,
    // unlike finishIfBackStackEmpty.
    setupBackNavigation { findNavController().popBackStack() }
}

/**
 * Shows a non-cancelable dialog, so the user must pick a button. It does nothing when the fragment
 * has no context.
 */
internal fun Fragment.showAlertDialog(
    title: OakText,
    message: OakText,
    positiveButtonText: OakText,
    negativeButtonText: OakText? = null,
    onPositiveButtonClicked: () -> Unit,
    onNegativeButtonClicked: (() -> Unit)? = null,
) {
    context?.let { ctx ->
        val builder = AlertDialog.Builder(ctx, R.style.OakAlertDialogTheme)
            .setTitle(title.resolve(ctx))
            .setMessage(message.resolve(ctx))
            .setCancelable(false)
            .setPositiveButton(positiveButtonText.resolve(ctx)) { _, _ -> onPositiveButtonClicked() }

        // The negative button is added only when its text is given. If the text is given but
        // onNegativeButtonClicked is null, pressing the button just dismisses the dialog.
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText.resolve(ctx)) { _, _ -> onNegativeButtonClicked?.invoke() }
        }
        builder.show()
    }
}

internal fun Fragment.showDirectDebitInfo() {
    // All three strings are resolved here, so the destination receives plain text rather than
    // resource ids. Nothing happens when the fragment has no context.
    context?.let { ctx ->
        val title = ctx.getString(R.string.sni_insurance_sign_up_about_direct_debit)
        val info1 = ctx.getString(R.string.sni_insurance_sign_up_about_direct_debit_info)
        val info2 = ctx.getString(R.string.sni_insurance_sign_up_about_direct_debit_info_more)

        navigateTo(
            InsuranceVehicleQuotesStartDateAndPaymentFragmentDirections.aboutDirectDebit(
                title, info1, info2
            )
        )
    }
}

internal fun Fragment.observePriceUpdatedEvent(
    binding: FragmentRecyclerViewWithToolbarBinding,
    viewModel: InsuranceSignUpLifeAndHealthViewModel
) {
    // Each emitted price goes to the list snackbar helper, which ignores null values.
    viewLifecycleOwner.observeFlow(viewModel.savedPriceUpdatedEvent) {
        showPriceUpdateSnackbarInList(binding.recyclerView, it)
    }
}

internal fun Fragment.showCancelFlowConfirmation(action: () -> Unit) {
    // Only the positive button runs action. The negative button just closes the dialog.
    showAlertDialog(
        title = OakText(R.string.sni_insurance_sign_up_home_cancel_flow_are_you_sure_title),
        message = OakText(R.string.sni_insurance_sign_up_home_cancel_flow_are_you_sure_body),
        positiveButtonText = OakText(R.string.sni_insurance_sign_up_home_cancel_flow_are_you_sure_continue),
        negativeButtonText = OakText(R.string.sni_insurance_sign_up_home_cancel_flow_are_you_sure_cancel),
        onPositiveButtonClicked = action,
        onNegativeButtonClicked = null
    )
}

/**
 * Maps true to the yes string and false to the no string. It returns null for null input, and also
 * when the fragment has no context.
 */
internal fun Fragment.getYesNoText(
    value: Boolean?,
): String? {
    if (value == null) return null
    val yesNo = if (value) {
        R.string.generic_yes
    } else {
        R.string.generic_no
    }
    return context?.getString(yesNo)
}

internal fun Fragment.callCustomerService(
    buttonName: String,
) {
    // Dials directly only when the app config is enabled and the session is logged in. Otherwise
    // it opens the customer service phone list screen.
    if (AppConfigStore.get().isEnabled && sessionStore.currentSession().isLoggedIn) {
        // If the host activity is not an AwesomeActivity, neither tracking nor dialing happens.
        val awesomeActivity = activity as? AwesomeActivity
        awesomeActivity?.let {
            val phoneNumber = when {
                AppConfigStore.get().isTestEnvironment -> "+46700000001"
                else -> "+46700000002"
            }
            // The click is tracked with the same number, prefixed "call:", before the dialer is
            // started.
            AnalyticsButton.CallCustomerServiceButton(
                buttonLink = "call:$phoneNumber",
                clickType = ClickType.BUTTON
            ).track(buttonName)

            DialerUtil.dialPhoneNumber(it, phoneNumber)
        }
    } else {
        navigateToId(R.id.insurance_home_sign_up_customer_service_phone_list_fragment)
    }
}

internal fun Fragment.openDocument(
    data: DocumentClickData,
    insuranceCommonViewModel: InsuranceCommonViewModel,
) {
    // requireContext throws when detached. title is null when the document data has no text.
    val title = data.text?.resolve(requireContext())
    AnalyticsLinkButton.OpenDocumentButton(
        buttonName = title
    ).track(
        InsuranceAnalyticsStep.PageInsurancesDetails().pageName,
    )

    // A link takes precedence over a url. When both are null, only the analytics event is tracked.
    val link = data.link
    if (link != null) {
        openPdfFile(
            this,
            link,
            insuranceCommonViewModel,
            insuranceCommonViewModel.getFileDownloadListener(),
        )
        return
    }

    val url = data.url ?: return
    openUrlInBrowser(url, insuranceCommonViewModel)
}

internal fun Fragment.showBottomSheet(
    tag: String,
    fragment: () -> OakBottomSheetDialogFragment,
) {
    // Reuses a sheet already registered under tag, so repeated calls do not create duplicates. The
    // factory runs only when none is found.
    val bottomSheet = childFragmentManager.findFragmentByTag(tag) as? OakBottomSheet
        ?: fragment()

    // The isAdded check stops a sheet that is already showing from being shown twice, for example
    // after a double tap.
    if (!bottomSheet.isAdded) {
        bottomSheet.show(childFragmentManager, tag)
    }
}

internal fun Fragment.createPersonalInsuranceChatItem(): OakListItem {
    return createChatListItem(Router.Target.CHAT_PERSONAL_INSURANCE)
}

internal fun Fragment.createVehicleInsuranceChatItem(): OakListItem {
    return createChatListItem(Router.Target.CHAT_VEHICLE_INSURANCE)
}

/**
 * Both chat item helpers produce the same row and differ only in the Router target opened on
 * click.
 */
internal fun Fragment.createChatListItem(
    target: Router.Target
): OakListItem {
    return OakListItem(
        leftDrawable = R.drawable.oak_ic_chat,
        firstLineConfig = R.string.spim_insurance_virtual_assistant_title.toTextConfig(),
        secondLineConfig = R.string.spim_insurance_virtual_assistant_text.toTextConfig(),
        onItemClick = { navigateTo(target) },
    )
}

/**
 * requestId is handed back to onAction, so the caller can tell which request to retry. The dialog
 * cannot be dismissed without choosing a button.
 */
internal fun Fragment.showErrorDialogWithRetry(
    requestId: Any,
    message: OakText,
    onAction: (Any) -> Unit,
    onCancel: () -> Unit,
) {
    showAlertDialog(
        title = OakText(R.string.error_dialog_unknown_error_title),
        message = message,
        positiveButtonText = OakText(R.string.generic_try_again),
        negativeButtonText = OakText(R.string.generic_cancel),
        onPositiveButtonClicked = { onAction(requestId) },
        onNegativeButtonClicked = { onCancel() }
    )
}

/**
 * Like showPriceUpdateSnackbarWithAccessibility, but when accessibility is on it also finds the
 * list item holding the price anchor and passes it to the dismiss callback.
 */
private fun Fragment.showPriceUpdateSnackbarInList(
    recyclerView: RecyclerView,
    newPriceRaw: String?,
) {
    // A null price means there is nothing to show, so it returns before touching resources.
    val newPrice = newPriceRaw ?: return

    val newPriceText = getString(
        R.string.spim_insurance_sign_up_new_price_format,
        newPrice
    )

    val newPriceContentDescription = newPriceText.expandKrPerMonth()

    val fragmentView = view ?: return

    // Snackbar.make treats a positive duration as milliseconds, so 3500 keeps the bar for 3.5
    // seconds.
    val snackbar = Snackbar.make(fragmentView, newPriceText, 3500)
    val snackbarView = snackbar.view
    snackbar.styleSnackbar()

    val context: Context? = fragmentView.context
    // The content description, dismiss callback and announcement are set up only when
    // accessibility is enabled.
    if (context != null && context.isAccessibilityEnabled()) {
        snackbarView.contentDescription = newPriceContentDescription

        // Item of the list row that holds the anchor view, if any
        val anchor = fragmentView.getAnchorForPriceSnackbar()
        var anchorItem: Item<*>? = null
        if (anchor != null) {
            // findContainingViewHolder returns null when the anchor is not inside this
            // RecyclerView. A missing holder or an unbound row gives -1, which skips the lookup.
            val itemView = recyclerView.findContainingViewHolder(anchor)?.itemView
            val position = if (itemView != null) recyclerView.getChildAdapterPosition(itemView) else -1
            if (position >= 0) {
                // The item can only be looked up when the adapter is a Groupie GroupAdapter.
                // Otherwise anchorItem stays null.
                val adapter = recyclerView.adapter as? GroupAdapter<*>
                if (adapter != null) {
                    anchorItem = adapter.getItem(position)
                }
            }
        }

        snackbar.addCallback(getSnackbarOnDismissedCallback(recyclerView, anchorItem))

        // The announcement is posted to the view's queue, so it is sent after this call returns
        // rather than during setup.
        snackbarView.post { snackbar.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT) }
    }
}

internal fun Fragment.showPriceUpdateSnackbar(
    newPriceRaw: String?,
    onDismissed: (() -> Unit)?,
) {
    // Formats the raw price into the shared price string, then delegates. A null price shows
    // nothing.
    val newPrice = newPriceRaw ?: return

    showPriceUpdateSnackbarWithAccessibility(
        getString(R.string.spim_insurance_sign_up_new_price_format, newPrice),
        onDismissed
    )
}

/** Shows [newPriceText] (a new price, already written out) as a snackbar that accessibility services announce. */
internal fun Fragment.showPriceUpdateSnackbarWithAccessibility(
    newPriceText: String,
    onDismissed: (() -> Unit)?,
) {
    // The expanded text is computed before the view check, but it is used only on the
    // accessibility branch.
    val newPriceContentDescription = newPriceText.expandKrPerMonth()

    val fragmentView = view ?: return

    val snackbar = Snackbar.make(fragmentView, newPriceText, 3500)
    val snackbarView = snackbar.view
    snackbar.styleSnackbar()

    val context: Context? = fragmentView.context
    if (context != null && context.isAccessibilityEnabled()) {
        snackbarView.contentDescription = newPriceContentDescription

        // The caller's onDismissed replaces the anchor-based callback. Because both are registered
        // only inside the accessibility branch, onDismissed never runs when accessibility is off.
        if (onDismissed != null) {
            snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    onDismissed.invoke()
                }
            })
        } else {
            snackbar.addCallback(getSnackbarOnDismissedCallback(fragmentView.getAnchorForPriceSnackbar()))
        }

        snackbarView.post { snackbar.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT) }
    }
}

/**
 * Hands the events the host sends this screen (a fragment result under [AWESOME_EVENT_KEY], what it holds) to
 * [onEvent] while the screen's view lives.
 */
internal fun Fragment.observeAwesomeEvents(onEvent: (Any) -> Unit) {
    // The whole result bundle is passed on. A FragmentManager keeps one listener per key, so a
    // later call for the same key on the same parent replaces this one. Results arrive only while
    // the view lifecycle is at least started.
    parentFragmentManager.setFragmentResultListener(AWESOME_EVENT_KEY, viewLifecycleOwner) { _, bundle -> onEvent(bundle) }
}

/** The key of the host's events to a screen (see observeAwesomeEvents). */
internal const val AWESOME_EVENT_KEY = "AwesomeEvent"

/** Runs [action] on each event the host sends this screen (see observeAwesomeEvents). */
internal fun Fragment.awesomeFragmentAction(action: () -> Unit) = observeAwesomeEvents { action() }
