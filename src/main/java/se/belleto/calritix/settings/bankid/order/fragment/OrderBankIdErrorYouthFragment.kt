/*
 * Shows BankID ordering errors for youth customers in the layout shared with the general error
 * screen. It chooses what to reveal from an error type, a reason code and a message, all read
 * lazily from the arguments. Server-reported errors are matched on the reason code, and each
 * reveals its own mix of banner title and message, info texts, bullets, links and info area, while
 * the local app-missing case offers a download dialog. The binding is kept between onViewCreated
 * and onDestroyView, and the two private helpers write into it, doing nothing when it is null.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.settings.databinding.BankidErrorFragmentBinding
import se.belleto.calritix.ui.utils.OakText

internal class OrderBankIdErrorYouthFragment : AwesomeFragment() {
    internal companion object;

    /**
     * Selects the branch in onViewCreated: TDE_ERROR_RESPONSE defers to the reason code, while
     * LOCAL_MUST_INSTALL_BANK_ID_APP ignores both the reason code and the message.
     */
    enum class ErrorType {
        TDE_ERROR_RESPONSE,
        LOCAL_MUST_INSTALL_BANK_ID_APP
    }

    private val reasonCode by lazy { arguments?.getString(
        "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdErrorYouthFragment.argumentReasonCode"
    ) }

    private val errorMessage by lazy { arguments?.getString(
        "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdErrorYouthFragment.argumentErrorMessage"
    ) }

    /**
     * The safe cast yields null when the argument is missing or is not an ErrorType, and a null
     * type leaves the screen untouched.
     */
    private val errorType by lazy { arguments?.getSerializable(
        "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdErrorYouthFragment.argumentErrorType"
    ) as? ErrorType }

    override fun getLayoutId(): Int = R.layout.bankid_error_fragment

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(
        R.string.new_bankid_title,
        true,
        false
    )

    override fun hasFocusedHeader() = true

    private var binding: BankidErrorFragmentBinding? = null

    override fun getTrackingName(): String {
        return OrderBankIdErrorYouthFragment::class.java.canonicalName ?: ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setupLegacyToolbar(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stored in the field so showInfoArea and showTitleAndMessage can reach the views; both
        // must run after this assignment.
        binding = BankidErrorFragmentBinding.bind(view.findViewById(R.id.bankid_error_fragment_root))

        when(errorType) {
            ErrorType.TDE_ERROR_RESPONSE -> {
                when(reasonCode) {
                    "DEVICE_DOES_NOT_SUPPORT_NFC" -> {
                        val nfcErrorLink = binding?.nfcErrorLinkButton
                        if (errorMessage != null)
                            // The message is parsed as legacy-mode HTML and turned back into plain
                            // text, so tags are dropped and entities are decoded before the text
                            // reaches the banner.
                            binding?.generalErrorBanner?.setMessageText(Html.fromHtml(errorMessage, Html.FROM_HTML_MODE_LEGACY).toString())
                        nfcErrorLink?.isVisible = true
                        nfcErrorLink?.setOakLinkClickListener {
                            val dest = OrderBankIdErrorYouthFragmentDirections.toNfcErrorInfoYouthOakDialogFragment()
                            findNavController().navigate(dest)
                        }
                    }
                    "CUSTOMER_LESS_THAN_6MONTHS" -> {
                        val message = errorMessage
                        if (message != null) {
                            showTitleAndMessage(R.string.new_bankid_error_youth_can_not_order_mobile_bankid_title, message)
                        }
                        showInfoArea(R.string.new_bankid_error_youth_customer_below_12_years_old_or_less_then_6months_info_area)
                    }
                    "YOUTH_CUSTOMER_BELOW_12_YEARS_OLD" -> {
                        val message = errorMessage
                        if (message != null) {
                            showTitleAndMessage(R.string.new_bankid_error_youth_can_not_order_mobile_bankid_title, message)
                        }
                        showInfoArea(R.string.new_bankid_error_youth_customer_below_12_years_old_or_less_then_6months_info_area)
                    }
                    "YOUTH_CUSTOMER_ABOVE_18_YEARS_OLD" -> {
                        val message = errorMessage
                        if (message != null) {
                            showTitleAndMessage(R.string.new_bankid_error_youth_can_not_order_mobile_bankid_title, message)
                            if (AppConfigStore.getConfig().useYouthOffice) {
                                binding?.let { it ->
                                    val officeLink = it.generalErrorOfficeLink
                                    val packageLink = it.generalErrorPackageLink
                                    packageLink.isVisible = true
                                    packageLink.setOakLinkClickListener { }
                                    officeLink.isVisible = true
                                    officeLink.setOakLinkClickListener { }
                                }
                            }
                        }
                    }
                    "TOO_MANY_BANKIDS" -> {
                        val message = errorMessage
                        if (message != null) {
                            showTitleAndMessage(R.string.new_bankid_error_youth_can_not_order_mobile_bankid_title, message)
                        }
                    }
                    "PARENTAL_CONSENT_MISSING" -> {
                        binding?.generalErrorForm?.isVisible = true

                        val message = errorMessage
                        if (message != null) {
                            showTitleAndMessage(R.string.new_bankid_error_youth_parental_control_missing_title, message)
                        }

                        val infoTitle = binding?.generalErrorInfoTitle
                        infoTitle?.text = getString(R.string.new_bankid_error_youth_paremtal_control_missing_into_title)
                        infoTitle?.isVisible = true

                        val infoText = binding?.generalErrorInfoText
                        // getText keeps the string resource's styling, unlike the getString calls
                        // around it.
                        infoText?.text = getText(R.string.new_bankid_error_youth_parental_control_missing_into_text)
                        infoText?.isVisible = true

                        val bullets = listOf(
                            R.string.new_bankid_error_youth_parental_control_missing_bullet_first,
                            R.string.new_bankid_error_youth_parental_control_missing_bullet_second,
                            R.string.new_bankid_error_youth_parental_control_missing_bullet_third,
                            R.string.new_bankid_error_youth_parental_control_missing_bullet_fourth
                        )

                        binding?.let {
                            val infoBulletList = it.generalErrorInfoBulletList
                            // Each bullet resource id is wrapped in OakText and drawn with the
                            // orange bullet colour.
                            infoBulletList.setBullets(R.color.oak_base_orange_50_swedbankorange, bullets.map { bullet -> OakText(bullet) })
                            infoBulletList.isVisible = true
                        }

                        val secondInfoText = binding?.generalErrorSecondInfoText
                        secondInfoText?.text = getString(R.string.new_bankid_error_youth_parental_control_missing_into_second_text)
                        secondInfoText?.isVisible = true

                        showInfoArea(R.string.new_bankid_error_youth_parental_control_missing_info_area)
                    }
                    else -> { }
                }
            }
            // Uses fixed resources only; the download link opens a dialog built from resource
            // strings, the BankID package name and URL from packageInfo, and BroadcastAction.NONE.
            ErrorType.LOCAL_MUST_INSTALL_BANK_ID_APP -> {
                showTitleAndMessage(R.string.download_the_bank_id_app, getString(R.string.download_the_bank_id_app_error_message))
                val downloadButton = binding?.generalErrorDownloadApp
                downloadButton?.isVisible = true
                downloadButton?.setOakLinkClickListener {
                    val dest = OrderBankIdErrorYouthFragmentDirections.toDownloadOrUpdateOakDialogFragment(
                        requireContext().getString(R.string.error_bankid_app_not_installed_dialog_title),
                        requireContext().getString(R.string.error_bankid_app_not_installed_dialog_positive),
                        requireContext().getString(R.string.error_bankid_app_not_installed_dialog_negative),
                        packageInfo.BANK_ID_PACKAGE,
                        packageInfo.BANK_ID_URL,
                        BroadcastAction.NONE
                    )
                    findNavController().navigate(dest)
                }
            }
            null -> { }
        }
    }

    /**
     * Writes the resolved string into the info area and makes the area visible; this has no effect
     * when there is no binding.
     */
    private fun showInfoArea(@StringRes info: Int) {
        val infoArea = binding?.generalErrorInfoArea
        infoArea?.contentText = getString(info)
        infoArea?.isVisible = true
    }

    /**
     * Sets both the banner title and the message; when there is no binding, neither is set.
     */
    private fun showTitleAndMessage(@StringRes title: Int, message: String) {
        val generalErrorBanner = binding?.generalErrorBanner
        generalErrorBanner?.setTitle(OakText(title))
        generalErrorBanner?.setMessageText(message)
    }
}
