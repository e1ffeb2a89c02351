/*
 * Shows a quick transfer form between the two accounts passed as navigation arguments, and sends
 * the entered amount and note to QuickTransferViewModel. onViewCreated looks up every view, builds
 * the binding, fills the header and wires the input listeners and the view model observers. The
 * stored binding is shared by the callbacks that run later (setLoading, getInputFields, onRetry,
 * submitTransfer); it is cleared in onDestroyView, after which they do nothing. The button, the
 * keyboard action and a network retry all reach the view model through submitTransfer.
 */
package se.belleto.calritix.feature.paymenttransfer.quicktransfer

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName
import se.belleto.calritix.feature.paymenttransfer.analytics.PaymentAnalytics
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentQuickTransferBinding
import se.belleto.calritix.feature.paymenttransfer.databinding.HeaderQuickTransferBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.normalizeAmount
import se.belleto.calritix.feature.paymenttransfer.extensions.setupEditText
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.analytics.QuickTransferAnalyticsData
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.viewmodel.QuickTransferViewModel
import se.belleto.calritix.feature.paymenttransfer.util.AmountTextWatcher
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter

/**
 * Implements ManagedFragment, whose overrides below supply the loading indicator, the input
 * fields, the network error dialog config and the retry action.
 */
class QuickTransferFormFragment : Fragment(R.layout.fragment_quick_transfer), ManagedFragment {

    /**
     * Null whenever no view exists: before onViewCreated and after onDestroyView.
     */
    private var binding: FragmentQuickTransferBinding? = null
    private val navArgs: QuickTransferFormFragmentArgs by navArgs()
    /**
     * The view model is scoped to this fragment, so it lives as long as the fragment, not just its
     * view.
     */
    private val viewModel: QuickTransferViewModel by viewModels { defaultViewModelProviderFactory }
    private val analytics = PaymentAnalytics()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup throws a NullPointerException naming the resource ID if the layout lacks
        // that view, so a layout change fails at once instead of later.
        val amountEditText = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.amount_edit_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.amount_edit_text))
        val amountTextFieldLayout = ViewBindings.findChildViewById<TextInputLayout>(view, R.id.amount_text_field_layout)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.amount_text_field_layout))
        val autogiroErrorView = ViewBindings.findChildViewById<OakErrorMessage>(view, R.id.error_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.error_view))
        val generalErrorBanner = ViewBindings.findChildViewById<OakBanner>(view, R.id.general_error_banner)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.general_error_banner))
        val header = ViewBindings.findChildViewById<View>(view, R.id.header)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.header))
        // The header's six text views are searched under the header view, not the root.
        val fromAccountAmount = ViewBindings.findChildViewById<MaterialTextView>(header, R.id.from_account_amount)
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(R.id.from_account_amount))
        val fromAccountName = ViewBindings.findChildViewById<MaterialTextView>(header, R.id.from_account_name)
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(R.id.from_account_name))
        val fromAccountNumber = ViewBindings.findChildViewById<MaterialTextView>(header, R.id.from_account_number)
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(R.id.from_account_number))
        val toAccountAmount = ViewBindings.findChildViewById<MaterialTextView>(header, R.id.to_account_amount)
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(R.id.to_account_amount))
        val toAccountName = ViewBindings.findChildViewById<MaterialTextView>(header, R.id.to_account_name)
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(R.id.to_account_name))
        val toAccountNumber = ViewBindings.findChildViewById<MaterialTextView>(header, R.id.to_account_number)
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(R.id.to_account_number))
        // The header root must be a LinearLayout, or this cast throws.
        val headerBinding = HeaderQuickTransferBinding(
            header as LinearLayout,
            fromAccountAmount,
            fromAccountName,
            fromAccountNumber,
            toAccountAmount,
            toAccountName,
            toAccountNumber
        )
        val informationMessage = ViewBindings.findChildViewById<OakInformationArea>(view, R.id.information_message)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.information_message))
        val loadingIndicator = ViewBindings.findChildViewById<FrameLayout>(view, R.id.loadingIndicator)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.loadingIndicator))
        val noteEditText = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.note_edit_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.note_edit_text))
        val noteToSenderTextFieldLayout = ViewBindings.findChildViewById<TextInputLayout>(view, R.id.note_to_sender_text_field_layout)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.note_to_sender_text_field_layout))
        val scrollView = ViewBindings.findChildViewById<ScrollView>(view, R.id.scroll_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.scroll_view))
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        val transferButton = ViewBindings.findChildViewById<OakButton>(view, R.id.transfer_button)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.transfer_button))

        // The fragment root must also be a LinearLayout for this cast.
        val quickTransferBinding = FragmentQuickTransferBinding(
            view as LinearLayout, // root
            amountEditText, // amountEditText
            amountTextFieldLayout, // amountTextFieldLayout
            autogiroErrorView, // errorView
            generalErrorBanner, // generalErrorBanner
            headerBinding, // header
            informationMessage, // informationMessage
            loadingIndicator, // loadingIndicator
            noteEditText, // noteEditText
            noteToSenderTextFieldLayout, // noteToSenderTextFieldLayout
            scrollView, // scrollView
            toolbar, // toolbar
            transferButton // transferButton
        )
        // This is stored so that callbacks arriving outside onViewCreated can reach the views.
        // Those are setLoading, getInputFields and the network retry.
        binding = quickTransferBinding

        // The header shows the two accounts of the arguments: name, number and balance (as the accounts show it, "8 120,00 kr").
        navArgs.fromAccount?.let {
            fromAccountName.text = it.getName()
            fromAccountNumber.text = it.getFullyFormattedNumber()
            // A balance that does not parse as a number gives a null text, leaving the field empty
            // rather than failing.
            fromAccountAmount.text = it.balance.toDoubleOrNull()?.formatAmount()
        }
        // Either account argument may be null; its three header fields then keep their layout
        // text.
        navArgs.toAccount?.let {
            toAccountName.text = it.getName()
            toAccountNumber.text = it.getFullyFormattedNumber()
            toAccountAmount.text = it.balance.toDoubleOrNull()?.formatAmount()
        }

        // The toolbar's back action only pops the navigation stack.
        toolbar.setupToolbar(OakText(R.string.quick_transfer_title_text)) {
            findNavController().navigateUp()
        }

        amountEditText.let {
            // Focus starts in the amount field so the user can type the amount at once.
            it.requestFocus()
            // The keyboard action triggers the same flow as the transfer button
            it.setOnEditorActionListener { _, _, _ -> quickTransferBinding.transferButton.performClick() }
        }

        transferButton.setOnClickListener {
            // Focus is cleared from the whole form before submitting.
            view.clearFocus()
            submitTransfer()
        }

        // The callback given to setupEditText removes any error shown on the amount field.
        amountEditText.setupEditText { quickTransferBinding.amountTextFieldLayout.error = null }
        amountEditText.addTextChangedListener(AmountTextWatcher(amountEditText))

        // The button stays disabled while loading, so a second submit cannot start during a
        // running transfer.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            setLoading(state.isLoading)
            quickTransferBinding.transferButton.isEnabled = !state.isLoading
        }
        // An error always ends the loading state. The bank's field errors show on their fields; the error view is
        // shown for any other error and hidden again when the error is null.
        viewModel.errorState.observe(viewLifecycleOwner) { error ->
            setLoading(false)
            // Errors that are not RemoteErrorMessages give an empty field error list.
            val fieldErrors = (error as? RemoteErrorMessages)?.fieldErrors.orEmpty()
            // Because of the short-circuit, showInputFieldErrors is only called when there is an
            // error. If it reports that it showed the field errors, the error view stays hidden;
            // otherwise it is shown.
            quickTransferBinding.errorView.isVisible = error != null && !showInputFieldErrors(fieldErrors)
        }
        // Each direction the view model emits is navigated to directly.
        viewModel.events.observe(viewLifecycleOwner) { direction ->
            findNavController().navigate(direction)
        }
    }

    /**
     * Only the loading overlay is toggled; View.GONE removes it from the layout rather than just
     * hiding it.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.let {
            it.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * Maps the two field keys to adapters that wrap the field layouts as OakErrorView, so an error
     * can be set on a field by its key. The map is empty when no view exists.
     */
    override fun getInputFields(): Map<String, OakErrorView> =
        binding?.run {
            mapOf(
                "amount" to TextInputLayoutOakErrorViewAdapter(amountTextFieldLayout),
                "noteToSender" to TextInputLayoutOakErrorViewAdapter(noteToSenderTextFieldLayout)
            )
        } ?: emptyMap()

    /**
     * Uses the shared default network error dialog setup unchanged.
     */
    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig = defaultNetworkErrorDialogConfig

    /**
     * Nothing needs resetting when the error dialog is dismissed.
     */
    override fun onErrorDismissed() {}

    /**
     * The retry reads the fields again, so it sends whatever they hold now, not the values of the
     * failed attempt.
     */
    override fun onRetry() {
        submitTransfer()
    }

    /**
     * The binding is dropped before the view goes away, so a late callback finds null rather than
     * destroyed views.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The page is tracked on every resume, including a return from a later screen, but only
        // while the v2 analytics flag is off.
        if (!AnalyticsV2FeatureFlag.isEnabled()) {
            // The end user reference from the arguments is passed with the page name.
            analytics.track(AnalyticsPageName.SINGLE_TRANSFER, QuickTransferAnalyticsData(navArgs.endUserReference))
        }
    }

    /** Hides the general error banner of an earlier attempt. */
    private fun clearGeneralErrors() {
        // Does nothing when no view exists.
        binding?.generalErrorBanner?.visibility = View.GONE
    }

    /**
     * Public and reached from the button, the keyboard action and onRetry. It does nothing without
     * a view.
     */
    fun submitTransfer() {
        binding?.let { safeBinding ->
            clearGeneralErrors()
            // Both error displays are hidden before the new attempt, so only errors from this
            // attempt appear.
            safeBinding.errorView.visibility = View.GONE
            // The amount is passed through normalizeAmount before it is sent; the note is sent
            // exactly as typed, possibly empty.
            viewModel.transfer(
                safeBinding.amountEditText.text.toString().normalizeAmount(),
                safeBinding.noteEditText.text.toString()
            )
        }
    }
}
