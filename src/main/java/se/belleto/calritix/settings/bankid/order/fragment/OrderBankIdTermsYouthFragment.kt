/*
 * Drives the youth BankID agreement screen. It fetches base info, lets the user choose this or
 * another device, and sends a signup request. Each start fetches base info from the link passed in
 * the arguments. A successful response reveals the screen, wires the terms PDF and download
 * buttons, and stores the next link in the view model as the signup link. The continue button
 * sends that link with the device choice and NFC support. The signup reply is saved in the view
 * model and hands navigation to OrderBankIdActivity. A 403 with a reason code on either request
 * replaces the content with the youth error fragment. Progress is keyed by exchange id.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.AnalyticsClick
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.common.service.HttpErrorResponse
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.util.LinkUtil
import se.belleto.calritix.general.util.PdfUtil
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.external.BankIdAppUtil
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.settings.bankid.order.activity.OrderBankIdActivity
import se.belleto.calritix.settings.bankid.order.analytics.AnalyticsLoginMethod
import se.belleto.calritix.settings.bankid.order.analytics.AnalyticsReferrer
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.common.isNfcSupported
import se.belleto.calritix.settings.bankid.order.view.OrderMobileBankIdViewModel
import se.belleto.calritix.settings.bankid.service.BankIdBaseInfoYouthResponse
import se.belleto.calritix.settings.bankid.service.BankIdSignupResponse
import se.belleto.calritix.settings.databinding.BankidNewAgreementYouthBinding

internal class OrderBankIdTermsYouthFragment : AwesomeFragment(), PdfUtil.PdfUtilListener {

    override fun getLayoutResId(): Int = R.layout.bankid_new_agreement_youth

    override fun getFocusedHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            headingResId = R.string.new_bankid_title,
            backToolbarTitle = true,
            backButtonWithListener = false
        )
    }

    override fun shouldShowBackButton(): Boolean = true

    override fun getFragmentTag(): String {
        return "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdTermsYouthFragment"
    }

    private val viewModel: OrderMobileBankIdViewModel by lazy {
        getViewModelProvider().getViewModel(OrderMobileBankIdViewModel::class.java) as OrderMobileBankIdViewModel
    }

    /**
     * Read lazily from the arguments, using the typed getParcelable on API 33 and later and the
     * deprecated one below. It is null when there are no arguments or no link, and then
     * requestBaseInfo sends nothing.
     */
    private val baseInfoLink: Link? by lazy {
        arguments?.let {
            val key = ARGUMENT_BASE_INFO_LINK

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(key, Link::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(key)
            }
        }
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView; all uses are null-safe.
     */
    private var binding: BankidNewAgreementYouthBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        initWithContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isPartOfFlow = true
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Runs on every start, so returning to this fragment fetches base info again.
     */
    override fun onStart() {
        super.onStart()

        requestBaseInfo()
    }

    /**
     * The ids match those given to the TdeRestCallback instances below; each one sends its
     * matching request again.
     */
    override fun onRequestResult(requestId: Int, bundledData: Bundle) {
        super.onRequestResult(requestId, bundledData)

        when (requestId) {
            RESULT_CONTINUE_WITH_SIGNUP -> {
                requestSignupInfo()
            }
            RESULT_CONTINUE_WITH_BASE_INFO -> {
                requestBaseInfo()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = BankidNewAgreementYouthBinding.bind(view.findViewById(R.id.new_bankid_agreement_youth_container))

        // Registered before the checked state is restored below, so that restore can fire this
        // listener and write the value back to the view model.
        binding?.deviceSelectionListItemRadioButtonSameDevice?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setSameDevice(isChecked)
        }

        // The view model holds the device choice, so the selection survives re-creation of the
        // view.
        if (viewModel.isSameDevice()) {
            binding?.deviceSelectionListItemRadioButtonSameDevice?.isChecked = true
        } else {
            binding?.deviceSelectionListItemRadioButtonOtherDevice?.isChecked = true
        }

        binding?.newBankidAgreementYouthDeviceSelectionButton?.setOnClickListener(
            BelletoOnClickListener(this) {
                requestSignupInfo()
            }
        )

        // The referrer is LOGIN only when the re-onboard argument is true; a missing argument or
        // missing arguments count as OTHER_SERVICES.
        OrderBankIdAnalyticsFlowTracking.trackYouthTermsView(analyticsLoginMethod = when {
            viewModel.isLoggedInWithSecurityToken() -> {
                AnalyticsLoginMethod.SECURITY_TOKEN
            }
            else -> {
                AnalyticsLoginMethod.MOBILE_BANK_ID
            }
        }, analyticsReferrer = when {
            arguments?.getBoolean(ARGUMENT_IS_RE_ONBOARD) == true -> {
                AnalyticsReferrer.LOGIN
            }
            else -> {
                AnalyticsReferrer.OTHER_SERVICES
            }
        })
    }

    /**
     * Both requests list 403 as an optional status code. Only a TdeErrorResponse with status 403
     * on those exchanges is handled. The first general error is used and only if it has a reason
     * code. Any other error leaves the screen as it is.
     */
    override fun onHttpError(
        errorResponse: HttpErrorResponse?,
        exchangeId: String,
        bundledData: Bundle
    ) {
        when (exchangeId) {
            EXCHANGE_ID_GET_BASE_INFO, EXCHANGE_ID_GET_SIGNUP -> {
                (errorResponse as? TdeErrorResponse)?.let {
                    if (it.httpStatusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        it.errorMessages?.general.let { generalErrorList ->
                            if (generalErrorList != null && generalErrorList.isNotEmpty()) {
                                generalErrorList.first().reasonCode?.let { reasonCode ->
                                    val errorMessage = generalErrorList.first().message

                                    showErrorFragment(
                                        reasonCode,
                                        errorMessage,
                                        OrderBankIdErrorYouthFragment.ErrorType.TDE_ERROR_RESPONSE
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the agreement container before showing the error fragment; a null message becomes an
     * empty string.
     */
    private fun showErrorFragment(
        reasonCode: String,
        errorMessage: String?,
        errorType: OrderBankIdErrorYouthFragment.ErrorType) {
        binding?.newBankidAgreementYouthContainer?.visibility = View.GONE

        showFragment(
            OrderBankIdErrorYouthFragment.create(
                reasonCode,
                errorMessage ?: "",
                errorType
            )
        )
    }

    /**
     * Adds useIdControl=true to the base info link; if addQueryParameters returns null, no
     * progress is shown and no request is sent.
     */
    private fun requestBaseInfo() {
        baseInfoLink?.let {
            LinkUtil.addQueryParameters(it, bundleOf(
                QUERY_PARAM_USE_CONTROL_ID to true
            ))?.let { preparedLink ->
                showProgress(EXCHANGE_ID_GET_BASE_INFO, true)

                executeRequest(
                    TdeLinkRequest(preparedLink),
                    TdeRestCallback(
                        this,
                        BankIdBaseInfoYouthResponse::class.java,
                        RESULT_CONTINUE_WITH_BASE_INFO,
                        EXCHANGE_ID_GET_BASE_INFO
                    ).apply { optionalStatusCodes = intArrayOf(HttpURLConnection.HTTP_FORBIDDEN) }
                )
            }
        }
    }

    /**
     * Does nothing until a base info response has stored signUpLink. Example: same device chosen
     * on an NFC-capable phone sends sameDevice=true and hasNFC=true.
     */
    private fun requestSignupInfo() {
        viewModel.signUpLink?.let { signupLink ->
            val nfcSupported = isNfcSupported()

            LinkUtil.addQueryParameters(signupLink, bundleOf(
                QUERY_PARAM_SAME_DEVICE to viewModel.isSameDevice(),
                QUERY_PARAM_NFC_CAPABLE to nfcSupported
            ))?.let { preparedLink ->
                showProgress(EXCHANGE_ID_GET_SIGNUP, true)

                executeRequest(
                    TdeLinkRequest(preparedLink),
                    TdeRestCallback(
                        this,
                        BankIdSignupResponse::class.java,
                        RESULT_CONTINUE_WITH_SIGNUP,
                        EXCHANGE_ID_GET_SIGNUP
                    ).apply { optionalStatusCodes = intArrayOf(HttpURLConnection.HTTP_FORBIDDEN) }
                )
            }
        }
    }

    override fun onHttpResponse(response: HttpResponse?,
                                exchangeId: String,
                                bundledData: Bundle
    ) {
        // Hides the progress for whichever exchange answered, before the response type is checked.
        showProgress(exchangeId, false)

        when (exchangeId) {
            // The title, description, device choice, button and container are made visible only
            // here, after base info has arrived.
            EXCHANGE_ID_GET_BASE_INFO -> {
                (response as? BankIdBaseInfoYouthResponse)?.let {
                    binding?.apply {
                        this.newBankidAgreementYouthTitle.visibility = View.VISIBLE
                        this.newBankidAgreementYouthDeviceSelectionDescriptionText.visibility = View.VISIBLE
                        this.newBankidAgreementYouthDeviceSelectionRadioGroup.visibility = View.VISIBLE
                        this.newBankidAgreementYouthDeviceSelectionButton.visibility = View.VISIBLE
                        this.newBankidAgreementYouthContainer.visibility = View.VISIBLE
                    }

                    // Captured once per response so the terms button opens this response's
                    // agreement URL.
                    val agreementUrl = it.mobileBankAgreementUrl

                    binding?.newBankidAgreementYouthBankidTermsButton?.setOakLinkClickListener {
                        AnalyticsClickBuilder()
                            .setName(R.string.new_bankid_agreement_youth_bankid_terms_button_click_name)
                            .setType(ClickType.LINK_BUTTON)
                            .setGroup(ClickGroup.INFORMATION)
                            .build()
                            .apply {
                                AnalyticsClick.trackClick(this@OrderBankIdTermsYouthFragment, this)
                            }

                        bankIdTermsClick(agreementUrl)
                    }

                    // The next link becomes the signup link used by the continue button and by
                    // onRequestResult.
                    viewModel.signUpLink = it.getNextLink()
                    viewModel.isAuthenticatedWithSecurityId = it.authenticatedWithSecurityId

                    // The download button and its description appear only when the BankID app is
                    // not installed; the button opens the fixed install URL in a browser through
                    // the activity.
                    if (!BankIdAppUtil.isBankIdAppInstalled()) {
                        binding?.apply {
                            newBankidAgreementYouthDownloadBankidButton.visibility = View.VISIBLE
                            newBankidAgreementYouthDescription.visibility = View.VISIBLE

                            this.newBankidAgreementYouthDownloadBankidButton.setOakLinkClickListener {
                                AnalyticsClickBuilder()
                                    .setName(R.string.new_bankid_agreement_youth_download_bankid_button_click_name)
                                    .setType(ClickType.LINK_BUTTON)
                                    .setGroup(ClickGroup.CONTENT)
                                    .build()
                                    .apply { AnalyticsClick.trackClick(this@OrderBankIdTermsYouthFragment, this) }

                                activity?.let { context ->
                                    WebBrowserUtil.openWebBrowser(
                                        BANK_ID_APP_DOWNLOAD,
                                        context,
                                        getFragmentTagAlertDialog()
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The server's sameDevice value replaces the user's choice, and null counts as false.
            EXCHANGE_ID_GET_SIGNUP -> {
                (response as? BankIdSignupResponse)?.let {
                    val nextLink = it.getNextLink()
                    val agreementType = it.agreementType

                    viewModel.clientOrderReference = it.clientOrderReference
                    viewModel.activationToken = it.activationToken
                    viewModel.setSameDevice(it.sameDevice ?: false)

                    // Navigation needs both a next link and an agreement type, and the host must
                    // be OrderBankIdActivity. The activation content is opened under the
                    // activation fragment's class name, the agreement type is set, and then the
                    // fragment is shown by that same name.
                    if (nextLink != null && agreementType != null) {
                        (activity as? OrderBankIdActivity)?.let { activityRef ->
                            activityRef.showOpenContentByLink(
                                nextLink,
                                OrderBankIdActivationOakFragment::class.java.name
                            )
                            activityRef.agreementType = agreementType
                            activityRef.showFragmentByTag(OrderBankIdActivationOakFragment::class.java.name)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers this fragment as a weak PdfUtil listener before opening the PDF, so callbacks
     * reach this screen.
     */
    private fun bankIdTermsClick(url: String) {
        PdfUtil.setPdfUtilListener(WeakReference(this@OrderBankIdTermsYouthFragment))

        PdfUtil.openPdf(activity, url, true)
    }

    companion object {
        private const val ARGUMENT_BASE_INFO_LINK = "argumentBaseInfoLink"
        private const val ARGUMENT_IS_RE_ONBOARD: String = "argumentIsReOnboard"

        /**
         * Request ids routed back through onRequestResult.
         */
        private const val RESULT_CONTINUE_WITH_BASE_INFO: Int = 200
        private const val RESULT_CONTINUE_WITH_SIGNUP: Int = 201

        // Tde Link Id´s
        private const val EXCHANGE_ID_GET_BASE_INFO: String = "exchangeIdGetBaseInfo"
        private const val EXCHANGE_ID_GET_SIGNUP = "exchangeIdGetSignup"
        private const val QUERY_PARAM_SAME_DEVICE: String = "sameDevice"
        private const val QUERY_PARAM_NFC_CAPABLE: String = "hasNFC"
        private const val QUERY_PARAM_USE_CONTROL_ID: String = "useIdControl"

        private const val BANK_ID_APP_DOWNLOAD: String = "https://install.bankid.com/rp"

        /**
         * With the default null link, onStart sends no base info request and the screen stays in
         * its initial state.
         */
        internal fun create(baseInfoLink: Link? = null, isReOnboard: Boolean): OrderBankIdTermsYouthFragment {
            return OrderBankIdTermsYouthFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_BASE_INFO_LINK to baseInfoLink,
                    ARGUMENT_IS_RE_ONBOARD to isReOnboard
                )
            }
        }
    }
}
