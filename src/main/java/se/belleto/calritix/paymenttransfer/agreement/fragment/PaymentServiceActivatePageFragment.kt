/*
 * Runs the screen where a user turns on the payment service: it loads base info, shows terms with
 * an agreement checkbox and a continue button, then posts the agreement, signs it and confirms it.
 * Each request goes out through sendRequest with a TdeRestCallback that carries a request code and
 * an exchange id. Replies come back to onExchangeResponse, which stores links and flags in the
 * activity-scoped PaymentServiceViewModel and starts the next step, and onRetryRequest re-sends a
 * step by its request code. The steps run in this order: base info, post (which returns the sign
 * and confirm links), the signing activity, the confirm request, a menu reload, and then
 * navigation to the confirm page. The view model outlives this fragment's view, so onViewCreated
 * reads its flags to resume at the step already reached instead of starting over.
 */
package se.belleto.calritix.paymenttransfer.agreement.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.general.service.auth.MenuRequest
import se.belleto.calritix.general.service.auth.MenuResponse
import se.belleto.calritix.lib.payment.model.Status
import se.belleto.calritix.lib.payment.utils.PdfFileDownloader
import se.belleto.calritix.paymenttransfer.agreement.activity.PaymentServiceActivity
import se.belleto.calritix.paymenttransfer.agreement.view.PaymentServiceViewModel
import se.belleto.calritix.paymenttransfer.service.GetPaymentTransferBaseInfoResponse
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.listitems.EmptyListItem
import se.belleto.calritix.uicomponent.listitems.GroupieSpacingItemDecorator
import se.sparbankerna.calritix.R

internal class PaymentServiceActivatePageFragment : AwesomeFragment(), PdfFileDownloader {

    /**
     * Replaced on each buildSection call; the list shows it only once updateRecyclerView wraps it
     * in a new adapter.
     */
    private var section: Section? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The checkbox row from the most recent buildSection; it is kept so the same instance can be
     * added to that section.
     */
    private var switchItem: OakSelectionItem? = null
    /**
     * The checkbox state. It is saved in the instance bundle so that a recreated fragment ticks
     * the box again, and the continue button reads it when tapped rather than when built.
     */
    private var hasAgreedToCostAndTerms = false

    /**
     * Shared with the activity and the confirm page, so loaded links and step flags survive this
     * fragment's view being recreated.
     */
    private val viewModel by activityViewModels<PaymentServiceViewModel>()

    // Receives the outcome of the signing flow started in startSigning()
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                // Set before confirming, so that if the view is recreated later, onViewCreated
                // sees signing as done and does not launch it again.
                viewModel.signingCompleted.value = true
                confirmPaymentAgreement()
            }
        }

    override fun getLayoutResId(): Int = R.layout.fragment_payment_service_activate

    fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            R.string.payment_agreement_order_internet_payment_text,
            false,
            true,
        )
    }

    fun getScreenName(): String {
        return javaClass.name
    }

    override fun hasBackNavigation(): Boolean = true

    /**
     * Only stores the view; updateRecyclerView does nothing to the list if this was never called.
     */
    override fun bindRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.payment_service_recycler_view)
    }

    /**
     * Rebuilds the list on each visibility change, and the continue button is enabled only while
     * the fragment is visible to the user.
     */
    override fun onUserVisibilityChanged(isVisibleToUser: Boolean) {
        super.onUserVisibilityChanged(isVisibleToUser)
        buildSection(isVisibleToUser, hasAgreedToCostAndTerms)
        updateRecyclerView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachToContext(context)
    }

    /**
     * Restores the checkbox state before onViewCreated builds the section.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            hasAgreedToCostAndTerms =
                savedInstanceState.getBoolean(KEY_SAVED_HAS_AGREED_TO_COST_AND_TERMS)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_SAVED_HAS_AGREED_TO_COST_AND_TERMS, hasAgreedToCostAndTerms)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setFragmentResultListener(DIALOG_NEED_TO_EXTEND_MOBILE_BANKID) { _, _ ->
        }

        setFragmentResultListener(DIALOG_EXTERNAL_BROWSER_NAVIGATION) { _, _ ->
        }

        setFragmentResultListener(DIALOG_EXTERNAL_APP_NAVIGATION) { _, _ ->
        }

        // Without base info the first request is sent; otherwise the view model tells which step
        // was reached before the view was recreated.
        if (viewModel.baseInfoLoaded.value != true) {
            requestPaymentBaseInfo()
        } else {
            // The flow has already finished, so the screen goes straight to the confirm page.
            if (viewModel.isConfirmPageOpened.value == true) {
                toConfirmPage()
            } else if (viewModel.confirmLink.value == null && viewModel.signLink.value == null) {
                // Nothing has been posted yet, so the form is rebuilt. For example, if the screen
                // is rotated after the box is ticked but before continue is tapped, baseInfoLoaded
                // is true and both links are null, so this branch runs and the box shows ticked
                // again.
                buildSection(!isLoading, hasAgreedToCostAndTerms)
                updateRecyclerView()
            } else if (viewModel.signingCompleted.value == null) {
                // A link from the post step is pending and no signing was started for it, so
                // signing starts. Once started (false) or done (true), its result comes to the
                // launcher instead. If only the confirm link is set, the sign link is null and
                // startSigning does nothing.
                startSigning(viewModel.signLink.value)
            }
        }
    }

    /**
     * Clears the shared view model so the next flow starts fresh, then ends the activity as
     * cancelled.
     */
    override fun onBackPressed() {
        viewModel.reset()
        val paymentServiceActivity = activity as PaymentServiceActivity
        paymentServiceActivity.setResult(Activity.RESULT_CANCELED)
        paymentServiceActivity.finish()
    }

    /**
     * Re-runs the step that matches the request code; each step reads its link from the view model
     * again, so a retry uses the link stored by the previous reply.
     */
    override fun onRetryRequest(requestCode: Int, bundledData: Bundle) {
        super.onRetryRequest(requestCode, bundledData)
        when (requestCode) {
            REQUEST_CODE_GET_PAYMENT_BASEINFO -> requestPaymentBaseInfo()
            REQUEST_CODE_POST_PAYMENT_AGREEMENT -> postPaymentAgreement()
            REQUEST_CODE_PUT_PAYMENT_AGREEMENT_CONFIRM -> confirmPaymentAgreement()
            REQUEST_CODE_GET_MENU -> getMenu()
        }
    }

    override fun onExchangeResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // Clears the loading state for this exchange before any branch handles the reply.
        setLoading(exchangeId, false)
        when (exchangeId) {
            EXCHANGE_ID_GET_PAYMENT_BASEINFO -> {
                (response as GetPaymentTransferBaseInfoResponse).let {
                    viewModel.baseInfoLoaded.value = true
                    viewModel.isEligible.value = it.isEligible
                    viewModel.notAllowedMessage.value = it.notAllowedMessage
                    viewModel.status.value = it.status
                    viewModel.postLink.value = it.postLink

                    // An ineligible user only gets the dialog; the post link is still stored, but
                    // no further step is started here.
                    if (viewModel.isEligible.value != true) {
                        showNotAllowedDialog()
                    }
                }
            }
            EXCHANGE_ID_POST_PAYMENT_AGREEMENT -> {
                (response as SimpleTdeLinksResponse).let {
                    // Both links are stored before signing starts, so the launcher's callback can
                    // confirm with confirmLink and a recreated view can resume. A reply without a
                    // sign link stores them but starts nothing.
                    viewModel.signLink.value = it.signLink
                    viewModel.confirmLink.value = it.confirmLink
                    startSigning(viewModel.signLink.value)
                }
            }
            // Confirm succeeded; the menu is fetched next, and the confirm page opens only after
            // that reply.
            EXCHANGE_ID_PUT_PAYMENT_AGREEMENT_CONFIRM -> {
                getMenu()
            }
            EXCHANGE_ID_GET_MENU -> {
                (response as? MenuResponse)?.let {
                    sessionStore.menuItems = it.menuItems
                }
                // Set before navigating, so a recreated view goes straight to the confirm page.
                viewModel.isConfirmPageOpened.value = true
                toConfirmPage()
            }
        }
    }

    /**
     * If TdeLinkProvider has no link under this name, no request is sent and no loading state is
     * set.
     */
    private fun requestPaymentBaseInfo() {
        TdeLinkProvider.findLink(LINK_PAYMENT_BASEINFO)?.let {
            setLoading(EXCHANGE_ID_GET_PAYMENT_BASEINFO, true)
            sendRequest(TdeLinkRequest(it), TdeRestCallback(this, GetPaymentTransferBaseInfoResponse::class.java, REQUEST_CODE_GET_PAYMENT_BASEINFO, EXCHANGE_ID_GET_PAYMENT_BASEINFO))
        }
    }

    /**
     * Uses the post link stored from the base-info reply; without it, tapping continue sends
     * nothing.
     */
    private fun postPaymentAgreement() {
        viewModel.postLink.value?.let {
            setLoading(EXCHANGE_ID_POST_PAYMENT_AGREEMENT, true)
            sendRequest(TdeLinkRequest(it), TdeRestCallback(this, SimpleTdeLinksResponse::class.java, REQUEST_CODE_POST_PAYMENT_AGREEMENT, EXCHANGE_ID_POST_PAYMENT_AGREEMENT))
        }
    }

    /**
     * Called after signing returns RESULT_OK, or on retry; with no confirm link stored, nothing is
     * sent.
     */
    private fun confirmPaymentAgreement() {
        viewModel.confirmLink.value?.let {
            setLoading(EXCHANGE_ID_PUT_PAYMENT_AGREEMENT_CONFIRM, true)
            sendRequest(TdeLinkRequest(it), TdeRestCallback(this, SimpleTdeRestResponse::class.java, REQUEST_CODE_PUT_PAYMENT_AGREEMENT_CONFIRM, EXCHANGE_ID_PUT_PAYMENT_AGREEMENT_CONFIRM))
        }
    }

    private fun getMenu() {
        setLoading(EXCHANGE_ID_GET_MENU, true)
        sendRequest(MenuRequest(), TdeRestCallback(this, MenuResponse::class.java, REQUEST_CODE_GET_MENU, EXCHANGE_ID_GET_MENU))
    }

    private fun toConfirmPage() {
        navigate(ActionOnlyNavDirections(R.id.toConfirmPage))
    }

    /**
     * With a null link nothing is launched and signingCompleted keeps its previous value.
     */
    private fun startSigning(signLink: Link?) {
        signLink?.let { link ->
            val uiArgs = SigningUiArgs(
                headerTitle = getString(R.string.payment_agreement_order_internet_payment_text),
                description = getString(R.string.payment_agreement_approve_internet_payment_text)
            )

            val tdeArgs = SigningInitiationArgs.TdeArgs(link, null)
            val intent = SigningNavigation.createIntent(requireContext(), tdeArgs, uiArgs)

            // Set before launching. If the signing activity returns anything other than RESULT_OK,
            // it stays false and no confirm request is sent.
            viewModel.signingCompleted.value = false
            activityResultLauncher.launch(intent)
        }
    }

    /**
     * Separate from the launcher above: only request code 400 with RESULT_OK reloads base info
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            400 -> {
                if (resultCode == Activity.RESULT_OK) {
                    requestPaymentBaseInfo()
                }
            }
        }
    }

    /**
     * Builds a new GroupAdapter around the current section on each call and installs it together
     * with a spacing decoration.
     */
    private fun updateRecyclerView() {
        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            section?.let { add(it) }
        }

        // Passed as excludedGroups. OakFullBleedDividerItem is the only item type added in
        // buildSection that is not in this set.
        val ignoredClasses: Set<Class<out Group>> = setOf(
            EmptyListItem::class.java,
            OakHeaderItem::class.java,
            OakCopyTextItem::class.java,
            OakLinkItem::class.java,
            OakSelectionItem::class.java,
            OakButtonItem::class.java,
            OakSpaceItem::class.java
        )

        recyclerView?.apply {
            addItemDecoration(
                GroupieSpacingItemDecorator(
                    context = context,
                    adapter = groupAdapter,
                    excludedGroups = ignoredClasses
                )
            )

            adapter = groupAdapter
            isFocusable = false
            isClickable = false
        }
    }

    /**
     * isEnabled controls only the continue button, which posts only once cost and terms are agreed
     * to and no request is loading. isChecked sets the checkbox's first state; a tap on the row
     * ticks or unticks it and updates hasAgreedToCostAndTerms, without rebuilding the section.
     */
    private fun buildSection(isEnabled: Boolean, isChecked: Boolean) {
        // Each call builds a new Section from scratch, using the isChecked and isEnabled values
        // passed in.
        section = Section().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))

            add(
                OakHeaderItem(
                    title = R.string.payment_agreement_payment_service_activate_header_1,
                )
            )

            add(OakCopyTextItem(OakText(R.string.payment_agreement_payment_service_activate_text_2)))

            add(
                OakHeaderItem(
                    title = R.string.payment_agreement_payment_service_activate_header_3,
                )
            )

            add(OakCopyTextItem(OakText(R.string.payment_agreement_payment_service_activate_text_4)))

            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(getString(R.string.payment_agreement_payment_service_activate_button_text_5)),
                    onClick = { }
                )
            )

            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(getString(R.string.payment_agreement_payment_service_activate_button_text_6)),
                    onClick = { }
                )
            )

            val textConfig = TextConfig(
                OakText(R.string.payment_agreement_payment_service_activate_switch_text_7),
                null
            )

            // Each toggle writes straight to hasAgreedToCostAndTerms, so onSaveInstanceState saves
            // the latest choice without the section being rebuilt.
            val checkboxConfig = SelectionConfig(
                type = SelectionType.RIGHT_CHECKBOX,
                isSelected = isChecked,
                checkedListener = { checked -> hasAgreedToCostAndTerms = checked },
            )

            val selectionItem = OakSelectionItem(
                selectionConfig = checkboxConfig,
                firstLineConfig = textConfig,
                contentDescription = null,
            )

            switchItem = selectionItem

            add(OakFullBleedDividerItem())
            switchItem?.let { add(it) }
            add(OakFullBleedDividerItem())

            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            add(
                OakButtonItem(
                    button = Button.SIGN,
                    text = OakText(getString(R.string.generic_continue)),
                    onClick = { if (hasAgreedToCostAndTerms && !isLoading) postPaymentAgreement() },
                    enabled = isEnabled
                )
            )
        }
    }

    /**
     * The title and text come from the notAllowedMessage stored from the base-info reply. Status
     * EXTENDED_BANKID gets an order button and a cancel button under
     * DIALOG_NEED_TO_EXTEND_MOBILE_BANKID; any other status gets a single OK button under
     * DIALOG_NOT_ALLOWED.
     */
    private fun showNotAllowedDialog() {
        if (viewModel.status.value == Status.EXTENDED_BANKID) {
            AlertDialogFragment.newInstance(
                OakText(viewModel.notAllowedMessage.value?.title),
                OakText(viewModel.notAllowedMessage.value?.text),
                OakText(R.string.payment_agreement_entry_order_extended_mobile_bankid_button_text),
                OakText(R.string.generic_cancel),
                DIALOG_NEED_TO_EXTEND_MOBILE_BANKID
            ).show(
                parentFragmentManager,
                "javaClass"
            )
        } else {
            AlertDialogFragment.newInstance(
                OakText(viewModel.notAllowedMessage.value?.title),
                OakText(viewModel.notAllowedMessage.value?.text),
                positiveButtonText = OakText(R.string.generic_ok),
                negativeButtonText = null,
                DIALOG_NOT_ALLOWED
            ).show(
                parentFragmentManager,
                "javaClass"
            )
        }
    }

    companion object {

        /**
         * Exchange ids route replies in onExchangeResponse and request codes route retries in
         * onRetryRequest; each step passes one of each to its TdeRestCallback.
         */
        private const val EXCHANGE_ID_GET_PAYMENT_BASEINFO = "exchangeIdGetPaymentBaseinfo"
        private const val EXCHANGE_ID_POST_PAYMENT_AGREEMENT = "exchangeIdPostPaymentAgreement"
        private const val EXCHANGE_ID_PUT_PAYMENT_AGREEMENT_CONFIRM = "exchangeIdPutPaymentAgreementConfirm"
        private const val EXCHANGE_ID_GET_MENU = "exchangeIdGetMenu"

        private const val REQUEST_CODE_GET_PAYMENT_BASEINFO = 200
        private const val REQUEST_CODE_POST_PAYMENT_AGREEMENT = 201
        private const val REQUEST_CODE_PUT_PAYMENT_AGREEMENT_CONFIRM = 202
        private const val REQUEST_CODE_GET_MENU = 203

        /**
         * Bundle key for hasAgreedToCostAndTerms across recreation.
         */
        private const val KEY_SAVED_HAS_AGREED_TO_COST_AND_TERMS = "savedHasAgreedToCostAndTerms"

        /**
         * Name looked up in TdeLinkProvider to find the base-info request link.
         */
        private const val LINK_PAYMENT_BASEINFO = "PaymentBaseinfo"

        private const val DIALOG_NEED_TO_EXTEND_MOBILE_BANKID = "dialogNeedToExtendMobileBankID"
        private const val DIALOG_NOT_ALLOWED = "dialogNotAllowed"
        private const val DIALOG_EXTERNAL_BROWSER_NAVIGATION = "dialogExternalBrowserNavigation"
        private const val DIALOG_EXTERNAL_APP_NAVIGATION = "dialogExternalAppNavigation"
    }
}
