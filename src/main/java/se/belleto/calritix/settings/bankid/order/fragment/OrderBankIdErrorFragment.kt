/*
 * Shows a BankID ordering error using a reason code and message that newInstance packs into the
 * arguments, and fills the general error banner according to the reason code.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.settings.databinding.BankidErrorFragmentBinding
import se.belleto.calritix.ui.utils.OakText

internal class OrderBankIdErrorFragment : AwesomeFragment() {

    /**
     * Null when the fragment has no arguments or the key is missing; in that case onViewCreated
     * falls through to the default branch.
     */
    private val reasonCode by lazy {
        arguments?.getString(KEY_ARGUMENT_REASON_CODE)
    }

    private val errorMessage by lazy {
        arguments?.getString(KEY_ARGUMENT_ERROR_MESSAGE)
    }

    override fun getLayoutId(): Int {
        return R.layout.bankid_error_fragment
    }

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            R.string.new_bankid_title,
            true,
            false
        )
    }

    override fun hasFocusedHeader(): Boolean {
        return true
    }

    override fun getTrackingName(): String {
        return OrderBankIdErrorFragment::class.java.canonicalName ?: ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setupLegacyToolbar(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = BankidErrorFragmentBinding.bind(view.findViewById(R.id.bankid_error_fragment_root))

        val generalBanner = binding.generalErrorBanner

        // Devices without NFC support get the passed message, or an empty one, plus a visible link
        // that navigates to the NFC info dialog.
        if (reasonCode == "DEVICE_DOES_NOT_SUPPORT_NFC") {
            val nfcErrorLink = binding.nfcErrorLinkButton
            generalBanner.setMessageText(errorMessage ?: "")
            nfcErrorLink.isVisible = true
            nfcErrorLink.setOakLinkClickListener {
                val dest = OrderBankIdErrorFragmentDirections.toNfcErrorInfoOakDialogFragment()
                findNavController().navigate(dest)
            }
        } else if (reasonCode == "INTERNAL_SERVER_ERROR") {
            generalBanner.setTitle(OakText(R.string.internal_server_error_title))
            generalBanner.setMessageText(OakText(R.string.internal_server_error_message))
        } else {
            // Any other reason code, including null, shows the passed message, or the default
            // error text when no message was given.
            generalBanner.setMessageText(errorMessage ?: getString(R.string.order_bankid_error_default_error_message))
        }
    }

    companion object {
        private const val KEY_ARGUMENT_REASON_CODE =
            "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdErrorFragment.argumentReasonCode"

        private const val KEY_ARGUMENT_ERROR_MESSAGE =
            "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdErrorFragment.argumentErrorMessage"

        /**
         * Either value may be null; both are stored under private keys that reasonCode and
         * errorMessage read lazily.
         */
        fun newInstance(reasonCode: String?, errorMessage: String?): OrderBankIdErrorFragment {
            return OrderBankIdErrorFragment().apply {
                arguments = bundleOf(
                    KEY_ARGUMENT_REASON_CODE to reasonCode,
                    KEY_ARGUMENT_ERROR_MESSAGE to errorMessage
                )
            }
        }
    }
}
