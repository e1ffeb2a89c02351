/*
 * Shows a single direct-debit mandate and lets the user change the account it pays from, or remove
 * it. onCreate asks the view model for the mandate at the link given in the navigation arguments.
 * onViewCreated subscribes MandateEventListener instances, each with its own index, to asyncState,
 * mandateDetails, paymentAccounts and selectedAccount, and attaches further instances to the
 * picker and the remove, change and cancel buttons. setControlsEnabled turns these controls on and
 * off together. An activity-result launcher, registered at construction, passes a returning
 * activity's result to ResultCallback.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.attachListener
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.picker.OakPicker

class PaymentDirectDebitMandateFragment : PaymentDirectDebitBaseFragment() {

    /**
     * Read lazily from the fragment's arguments, so it must not be touched before those are
     * attached. Its first use is reload in onCreate.
     */
    private val args by navArgs<PaymentDirectDebitMandateFragmentArgs>()

    lateinit var mandateRootLayout: ConstraintLayout

    lateinit var recipientNameText: AppCompatTextView
    lateinit var recipientBankgiroText: AppCompatTextView
    lateinit var paymentTypeText: AppCompatTextView
    lateinit var accountForPaymentPicker: OakPicker

    lateinit var mandateDetailLayout: ConstraintLayout
    lateinit var mandateStatusText: AppCompatTextView
    lateinit var mandateDateText: AppCompatTextView
    lateinit var payerNumberText: AppCompatTextView
    lateinit var recipientPhoneText: AppCompatTextView
    lateinit var recipientAddressText: AppCompatTextView
    lateinit var recipientOrganisationText: AppCompatTextView

    lateinit var removeButton: OakButton

    lateinit var changeAccountLayout: ConstraintLayout
    lateinit var changeButton: OakButton
    lateinit var cancelButton: OakButton

    var accountChanged = false

    /**
     * The fully qualified class name serves as the tracking name.
     */
    override fun getTrackingName(): String {
        return PaymentDirectDebitMandateFragment::class.java.name
    }

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
                R.string.payment_direct_debit_page_header,
                true,
                false
        )
    }

    override fun getLayoutResId() = R.layout.fragment_payment_direct_debit_mandate

    override fun bindViews(view: View) {
        mandateRootLayout = view.findViewById(R.id.mandate_root_layout)

        recipientNameText = view.findViewById(R.id.recipient_name)
        recipientBankgiroText = view.findViewById(R.id.recipient_bankgiro)
        val paymentTypeLabel: AppCompatTextView = view.findViewById(R.id.payment_type_label)
        paymentTypeText = view.findViewById(R.id.payment_type_text)
        accountForPaymentPicker = view.findViewById(R.id.account_for_payment_picker)

        mandateDetailLayout = view.findViewById(R.id.mandate_detail_layout)
        mandateStatusText = view.findViewById(R.id.mandate_status_value)
        mandateDateText = view.findViewById(R.id.mandate_date_value)
        payerNumberText = view.findViewById(R.id.mandate_payer_number_value)
        recipientPhoneText = view.findViewById(R.id.mandate_recipient_phone_value)
        recipientAddressText = view.findViewById(R.id.mandate_recipient_address_value)
        recipientOrganisationText = view.findViewById(R.id.mandate_recipient_organisation_value)

        removeButton = view.findViewById(R.id.remove_button)

        changeAccountLayout = view.findViewById(R.id.change_account_layout)
        // The change action is bound to the view with id approve_button.
        changeButton = view.findViewById(R.id.approve_button)
        cancelButton = view.findViewById(R.id.cancel_button)
    }

    /**
     * Registered in a property initializer, that is, during construction. The Activity Result API
     * needs registration before the fragment reaches the created state, and registering later
     * throws.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(this, 1))

    /**
     * The base runs first. Then the picker and all three buttons get the same flag, so none of
     * them can be used while controls are off.
     */
    override fun setControlsEnabled(enable: Boolean) {
        super.setControlsEnabled(enable)

        ViewUtil.setEnabled(
                enable,
                accountForPaymentPicker,
                removeButton,
                changeButton,
                cancelButton
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched only when no mandate is held yet: a view coming back from the account step shows the account chosen there.
        if (savedInstanceState == null || viewModel.mandateDetails.value == null) reload()
    }

    /** The mandate of the link given, asked anew. */
    fun reload() = viewModel.fetchMandate(args.nextLink)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.run {
            // Observed with viewLifecycleOwner, so each new view gets its own listeners and the
            // earlier ones stop along with the old view.
            asyncState.observe(viewLifecycleOwner, MandateEventListener(this@PaymentDirectDebitMandateFragment, 1))
            mandateDetails.observe(viewLifecycleOwner, MandateEventListener(this@PaymentDirectDebitMandateFragment, 2))
            paymentAccounts.observe(viewLifecycleOwner, MandateEventListener(this@PaymentDirectDebitMandateFragment, 3))
            selectedAccount.observe(viewLifecycleOwner, MandateEventListener(this@PaymentDirectDebitMandateFragment, 4))
        }

        // Set in onViewCreated because these views belong to the current view and are replaced
        // along with it. Each MandateEventListener carries its own index.
        accountForPaymentPicker.attachListener(MandateEventListener(this, 0))
        removeButton.attachListener(MandateEventListener(this, 5))
        changeButton.attachListener(MandateEventListener(this, 6))
        cancelButton.attachListener(MandateEventListener(this, 7))

        (activity as PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener?)?.setMainScreen(false)

        finishViewSetup()
    }
}
