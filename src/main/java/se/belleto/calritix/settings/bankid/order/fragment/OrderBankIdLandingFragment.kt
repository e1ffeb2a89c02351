/*
 * Landing page of the BankID order flow: it builds a Groupie list from the view model's state and
 * starts an order when the user presses the order button. onCreate initialises the view model, and
 * onViewCreated attaches the LiveData observers and fragment result listeners and reports the flow
 * start to analytics. Each onStart copies the link arguments into the view model, clears earlier
 * order state, refreshes and rebuilds the list. The observers turn progress, dialog, error and
 * result events into a progress display, dialogs, error screens, or a callback to the host
 * activity carrying the signing link. The checkbox and order handlers write to the view model,
 * which holds all list and order state.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.feedbackwidget.FeedbackWidgetRepository
import se.belleto.calritix.settings.bankid.order.analytics.AnalyticsLoginMethod
import se.belleto.calritix.settings.bankid.order.analytics.AnalyticsReferrer
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.view.DeviceSelectionListItem
import se.belleto.calritix.settings.bankid.order.view.OrderMobileBankIdViewModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class OrderBankIdLandingFragment : AwesomeFragment() {

    /**
     * Set in bindViews; while it is null, populateItems still builds the items but attaches the
     * adapter to no view.
     */
    var recyclerView: RecyclerView? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recycler_view
    }

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        // A missing argument bundle or key counts as false: false gives header flags (true,
        // false), and true gives (false, true).
        val isReOnboard = arguments?.getBoolean("argumentIsReOnboard") ?: false
        return FocusedHeader.FocusedHeaderConfig(
            R.string.new_bankid_title,
            !isReOnboard,
            isReOnboard
        )
    }

    override fun isFocusMode(): Boolean {
        return true
    }

    override fun getScreenName() = "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdLandingFragment"

    /**
     * Implemented by the host activity, which receives the signing link once an order result
     * arrives.
     */
    interface OrderBankIdLandingFragmentListener {
        fun onOrderBankIdLaunchSigning(signingLink: Link)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectDependencies(context)
    }

    /**
     * Lazy, so viewModelFactory is first read in onCreate, after onAttach has injected it.
     */
    val viewModel: OrderMobileBankIdViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(OrderMobileBankIdViewModel::class.java)
    }

    /**
     * Read from the arguments once on first access; null when there are no arguments or the key is
     * absent.
     */
    val baseInfoLinkLazy: Lazy<Link?> = lazy {
        arguments?.getParcelable<Link>("argumentBaseInfoLink")
    }

    val overviewLinkLazy: Lazy<Link?> = lazy {
        arguments?.getParcelable<Link>("argumentOverviewLink")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel(viewModel)
        // Set only after initViewModel has run on the view model.
        viewModelInitialized = true
    }

    override fun onStart() {
        super.onStart()
        viewModel.apply {
            // onStart runs each time the fragment becomes visible again, so the links are
            // re-applied and earlier order state is reset before every refresh.
            baseInfoLink = baseInfoLinkLazy.value
            overviewLink = overviewLinkLazy.value
            // sameDeviceOrder is only ever set to true here, never back to false.
            if (isSameDeviceOrder()) {
                sameDeviceOrder = true
            }
            resetState()
            orderErrorLiveData.o(null)
            orderResultLiveData.o(null)
            dialogLiveData.o(null)
            // Both links are cleared, as they are when the device checkbox changes.
            nextLink = null
            signingLink = null
            orderStateLiveData.o(null)
            refresh()
            // A fresh FeedbackWidgetRepository is assigned on every start.
            feedbackRepository = FeedbackWidgetRepository()
        }
        // populateItems reads isSameDeviceOrder, isBankIdAppMissing and isDeviceSelectionChecked,
        // so it runs after the view model has been updated above.
        populateItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed,
        // even though the fragment itself stays alive.
        viewModel.progressLiveData.observe(viewLifecycleOwner, progressObserver)
        viewModel.dialogLiveData.observe(viewLifecycleOwner, dialogObserver)
        viewModel.orderErrorLiveData.observe(viewLifecycleOwner, errorObserver)
        viewModel.orderResultLiveData.observe(viewLifecycleOwner, resultObserver)
        // A result under this key is accepted and given no action.
        setFragmentResultListener("dialogOtherLoginMethodNeeded") { _, _ -> }
        // When the too-many-BankIDs dialog reports back, the whole activity is finished.
        setFragmentResultListener("dialogTooManyBankIDs") { _, _ -> requireActivity().finish() }
        // Example: a same-device order is tracked as SECURITY_TOKEN; together with
        // argumentIsReOnboard true, the referrer is LOGIN, otherwise it is OTHER_SERVICES.
        val loginMethod = if (viewModel.isSameDeviceOrder()) AnalyticsLoginMethod.SECURITY_TOKEN
        else AnalyticsLoginMethod.MOBILE_BANK_ID
        OrderBankIdAnalyticsFlowTracking.trackFlowStarted(
            loginMethod,
            if (arguments?.getBoolean("argumentIsReOnboard") == true) AnalyticsReferrer.LOGIN
            else AnalyticsReferrer.OTHER_SERVICES
        )
    }

    fun populateItems() {
        // A new adapter is built on every call, so each rebuild replaces the whole list rather
        // than patching it.
        val adapter = GroupAdapter<GroupieViewHolder>()
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        val items = mutableListOf<Item<*>>()
        val sameDeviceOrder = viewModel.isSameDeviceOrder()
        // When the BankID app is missing, only an error banner and a download link are shown, with
        // no order button.
        if (viewModel.isBankIdAppMissing()) {
            items.addAll(
                listOf(
                    OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        title = OakText(R.string.download_the_bank_id_app),
                        body = OakText(R.string.download_the_bank_id_app_error_message)
                    ),
                    OakLinkItem(
                        linkType = OakLink.LinkType.EXTERNAL,
                        title = OakText(R.string.download_the_bank_id_app_link_text),
                        block = ::onDownloadBankIdAppClicked
                    )
                )
            )
        } else {
            // Both step numbers come from integer resources, so the step indicator can be changed
            // without touching this code.
            val currentStep =
                resources.getInteger(R.integer.bankid_order_step_counter_landing)
            val maxSteps =
                resources.getInteger(R.integer.bankid_order_step_counter_max_steps)
            items.apply {
                add(
                    OakPageTitleStepsItem(
                        activeStep = currentStep,
                        stepCount = maxSteps,
                        pageTitle = OakText(
                            if (sameDeviceOrder) R.string.new_bankid_agreement_landing_introduction_title
                            else R.string.new_bankid_agreement_landing_title
                        )
                    )
                )
                add(
                    OakCopyTextItem(
                        copyText = OakText(R.string.new_bankid_agreement_landing_description)
                    )
                )
                // The device selection heading and checkbox appear only for orders that are not
                // same-device.
                if (!sameDeviceOrder) {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakSubHeaderItem(
                            headerText = OakText(R.string.new_bankid_agreement_landing_device_selection_description)
                        )
                    )
                    // The checked state is taken from the view model, so it survives a list
                    // rebuild on the next onStart.
                    add(
                        DeviceSelectionListItem(
                            isChecked = viewModel.isDeviceSelectionChecked,
                            onCheckChanged = ::onCheckChanged
                        )
                    )
                }
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(
                    OakButtonItem(
                        buttonType = Button.PRIMARY,
                        title = OakText(R.string.new_bankid_agreement_landing_order_button_text),
                        block = ::onOrderClicked
                    )
                )
                add(
                    OakCopyTextItem(
                        copyText = OakText(R.string.new_bankid_agreement_landing_estimated_time),
                        copyTextConfig = OakCopyTextConfig(
                            typography = OakCopyTypography.C2,
                            color = OakCopyColor.BROWN_MEDIUM
                        )
                    )
                )
            }
        }

        // The full list is handed over in one update.
        adapter.update(items)
    }

    override fun bindViews(root: View) {
        recyclerView = root.findViewById(R.id.recycler_view)
    }

    private fun onDownloadBankIdAppClicked() {
        // baseInfoLink comes from the fragment arguments, applied in onStart.
        viewModel.openLink(viewModel.baseInfoLink)
    }

    private fun onCheckChanged(checked: Boolean) {
        viewModel.apply {
            isDeviceSelectionChecked = checked
            // Changing the device choice clears both links, as onStart does.
            signingLink = null
            nextLink = null
        }
    }

    private fun onOrderClicked() {
        viewModel.order(false)
    }

//<editor-fold desc="Observers">
    private val progressObserver = Observer<ProgressEvent> { progress ->
        progress?.apply {
            // progressAreaVisible is wrapped in Visibilities, whose progressVisible chooses
            // between showProgress and hideProgress.
            ProgressEvent.Visibilities(progress.progressAreaVisible).apply {
                if (progressVisible) showProgress() else hideProgress()
            }
        }
    }

    private val errorObserver = Observer<ErrorEvent> { error ->
        error?.apply {
            // UNKNOWN, SERVICE_UNAVAILABLE and ALREADY_ONGOING lead to the service error screen;
            // IO, TIMEOUT, UNKNOWN_HOST and BAD_LINK lead to the connection troubleshoot dialog.
            when (reason) {
                ErrorEvent.Reason.UNKNOWN -> showServiceErrorScreen()
                ErrorEvent.Reason.IO, ErrorEvent.Reason.TIMEOUT ->
                    ShowInternetConnectionTroubleshootDialogAction.invoke(parentFragmentManager)

                ErrorEvent.Reason.SERVICE_UNAVAILABLE, ErrorEvent.Reason.ALREADY_ONGOING -> showServiceErrorScreen()

                ErrorEvent.Reason.UNKNOWN_HOST,
                ErrorEvent.Reason.BAD_LINK ->
                    ShowInternetConnectionTroubleshootDialogAction.invoke(parentFragmentManager)
            }
        }
    }

    /**
     * Any non-null string triggers the callback and its content is ignored; if
     * viewModel.signingLink is null, the observer returns without calling the host.
     */
    private val resultObserver = Observer<String> { data ->
        data?.apply {
            (requireActivity() as? OrderBankIdLandingFragmentListener)?.onOrderBankIdLaunchSigning(
                viewModel.signingLink ?: return@Observer
            )
        }
    }

    private val dialogObserver = Observer<MbDialog?> { mbDialog ->
        mbDialog?.apply {
            // Each non-null dialog event is shown through the parent fragment manager.
            val dialog = mbDialog.toSslTroubleshootDialog()
            dialog.show(parentFragmentManager)

            // Only CANCEL_BUTTON_CLOSE_SCREEN dialogs get a listener on their request key, calling
            // closeScreen; the listener is scoped to the view lifecycle.
            if (mbDialog.type == MbDialog.CANCEL_BUTTON_CLOSE_SCREEN) {
                parentFragmentManager.setFragmentResultListener(
                    mbDialog.requestKey,
                    viewLifecycleOwner,
                    ::closeScreen
                )
            }
        }
    }
//</editor-fold>

    companion object
}
