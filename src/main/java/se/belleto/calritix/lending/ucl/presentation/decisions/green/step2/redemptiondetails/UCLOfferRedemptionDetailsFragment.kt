/*
 * Screen for viewing and editing the redemption details of one credit. Its starting values come
 * from the navigation arguments. If the creditor is known, only the combined clearing and loan
 * number field is filled. Otherwise the creditor, OCR, giro and loan number fields are filled.
 * Save passes the raw text of all five fields to the view model. The uiState and errors flows both
 * feed onNewUiState, which shows field errors and tracks analytics. A saved emission hands a
 * result bundle back and pops this screen. Views exist only between onCreateView and
 * onDestroyView, so all view access goes through the nullable binding.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.common.extensions.setSafeOnClickListener
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentUclGreenRedemptionDetailsBinding
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsError
import se.belleto.calritix.lending.ucl.analytics.errors.track
import se.belleto.calritix.lending.ucl.data.model.entity.toBorrower
import se.belleto.calritix.lending.ucl.domain.model.BorrowerType
import se.belleto.calritix.lending.util.extensions.hideKeyboardOnScroll
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.ui.utils.OakText

class UCLOfferRedemptionDetailsFragment : Fragment(R.layout.fragment_ucl_green_redemption_details),
    FieldErrorFocusHandler {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is destroyed, even though the fragment itself can outlive it.
     */
    private var bindingHolder: FragmentUclGreenRedemptionDetailsBinding? = null
    /**
     * Nullable on purpose. Every use below goes through safe calls, so a callback that arrives
     * after the view is gone does nothing instead of crashing.
     */
    val binding: FragmentUclGreenRedemptionDetailsBinding?
        get() = bindingHolder

    /**
     * Supplies the redemption details to prefill, whether to show the borrower row, and the
     * applicant names used to build it.
     */
    private val args by navArgs<UCLOfferRedemptionDetailsFragmentArgs>()

    private val viewModel: UCLOfferRedemptionDetailsViewModel by viewModels { defaultViewModelProviderFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentUclGreenRedemptionDetailsBinding.inflate(inflater, container, false)
        bindingHolder = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Released before super so nothing reads a binding whose views are being torn down.
        bindingHolder = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar title is the credit type's display name, which may be null. The navigation
        // icon goes through the activity's back dispatcher, so it behaves like the system back.
        binding?.toolbar?.setupToolbar(
            OakText(args.redemptionDetails.creditType?.displayName)
        ) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        binding?.let { binding ->
            val borrowerNames = binding.borrowerName
            val isKnownCreditor = args.redemptionDetails.isKnownCreditor
            val saveButton = binding.saveButton
            val clearingText = binding.clearingLoanNumberText
            // Exactly one of these two hint views is visible, chosen by the same isKnownCreditor
            // flag that decides which fields are prefilled below.
            binding.redemptionMissingLoanNumber.isVisible = isKnownCreditor
            binding.redemptionMissingOtherInfo.isVisible = !isKnownCreditor

            if (isKnownCreditor) {
                // Only for a known creditor does the clearing field get a Done key, and pressing
                // it triggers the save button. Returning true consumes Done. Returning false
                // leaves any other action to default handling.
                clearingText.imeOptions = EditorInfo.IME_ACTION_DONE
                clearingText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        saveButton.performClick()
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
            }

            // Set for every creditor, but imeOptions is not changed here. Save fires only if the
            // field's existing options send IME_ACTION_DONE.
            binding.giroEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveButton.performClick()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

            // The title and the names are shown or hidden together, so the row never appears half
            // filled.
            binding.borrowerTitle.isVisible = args.showBorrower
            borrowerNames.isVisible = args.showBorrower

            // The borrower line shows the applicant(s) the loan belongs to
            val firstLine = when (args.redemptionDetails.borrower?.toBorrower()?.type) {
                // For a borrower taken together with the co-applicant, the text is the main name,
                // a comma and a space, then the co-applicant name. A missing borrower or type
                // gives null, which leaves the row text empty.
                BorrowerType.MAIN_APPLICANT -> args.mainApplicantName
                BorrowerType.CO_APPLICANT -> args.coApplicantName
                BorrowerType.TOGETHER_WITH_CO_APPLICANT -> "${args.mainApplicantName}, ${args.coApplicantName}"
                null -> null
            }

            borrowerNames.text = firstLine

            val creditorName = binding.creditorName
            // The creditor label is filled in both branches. In the unknown-creditor case the same
            // name also prefills the editable creditor field.
            creditorName.text = args.redemptionDetails.creditorDisplayName
            if (args.redemptionDetails.isKnownCreditor) {
                // A known creditor gets its stored loan number in the combined clearing field. The
                // other four inputs stay as the layout leaves them.
                clearingText.setText(args.redemptionDetails.loanNumber)
            } else {
                binding.creditorEditText.setText(args.redemptionDetails.creditorDisplayName)
                binding.ocrEditText.setText(args.redemptionDetails.ocr)
                binding.giroEditText.setText(args.redemptionDetails.giro)
                binding.loanNumberEditText.setText(args.redemptionDetails.loanNumber)
            }

            // When the amount is null the summary value is left untouched. Otherwise it shows the
            // formatted amount, a space, and the generic currency string.
            args.redemptionDetails.amount?.let {
                binding.summary.setValueText("${it.formattedString} ${getString(R.string.generic_kr)}")
            }

            binding.clearingLoanNumberLink.setOakLinkClickListener {
                // Each info link opens a plain dialog with a title and explanatory text. The close
                // button's empty lambda relies on the dialog's default dismiss on button press.
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.loan_ucl_green_step2_redemption_modal_title_clearing_loan_number))
                    .setMessage(getString(R.string.loan_ucl_green_step2_redemption_modal_text_clearing_loan_number))
                    .setPositiveButton(R.string.generic_close) { _, _ -> }
                    .show()
            }
            binding.loanNumberLink.setOakLinkClickListener {
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.loan_ucl_green_step2_redemption_modal_title_loan_number))
                    .setMessage(getString(R.string.loan_ucl_green_step2_redemption_modal_text_loan_number))
                    .setPositiveButton(R.string.generic_close) { _, _ -> }
                    .show()
            }
            binding.ocrLink.setOakLinkClickListener {
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.loan_ucl_green_step2_redemption_modal_title_ocr))
                    .setMessage(getString(R.string.loan_ucl_green_step2_redemption_modal_text_ocr))
                    .setPositiveButton(R.string.generic_close) { _, _ -> }
                    .show()
            }
            binding.giroLink.setOakLinkClickListener {
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.loan_ucl_green_step2_redemption_modal_title_giro_number))
                    .setMessage(getString(R.string.loan_ucl_green_step2_redemption_modal_text_giro_number))
                    .setPositiveButton(R.string.generic_close) { _, _ -> }
                    .show()
            }

            // All five fields are read whatever their visibility, so hidden fields pass their
            // prefilled text or an empty value. A field with null text passes null. The view model
            // decides validity and answers through uiState, errors or saved.
            saveButton.setSafeOnClickListener {
                viewModel.onSaveClicked(
                    clearingLoanNumber = binding.clearingLoanNumberText.text?.toString(),
                    loanNumber = binding.loanNumberEditText.text?.toString(),
                    ocr = binding.ocrEditText.text?.toString(),
                    giro = binding.giroEditText.text?.toString(),
                    creditor = binding.creditorEditText.text?.toString()
                )
            }
        }

        // Both flows are handled the same way and run in the view lifecycle scope, so collection
        // is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.uiState.collect(::onNewUiState) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.errors.collect { onNewUiState(it) } }
        // Saved, the credit with its details goes back to step 2.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.saved.collect {
                // The result is set before popping so that the previous screen can read it under
                // RESULT_KEY once it resumes.
                setFragmentResult(UCLOfferRedemptionDetailsViewModel.RESULT_KEY, it)
                findNavController().popBackStack()
            }
        }

        // Scrolling the content hides the keyboard. The container and toolbar are then adjusted
        // for edge-to-edge display.
        binding?.container?.hideKeyboardOnScroll()
        applyEdgeToEdge(binding?.container, binding?.toolbar, null)
    }

    /**
     * Runs only while a binding exists and returns it (or null). Neither collector uses the return
     * value.
     */
    private fun onNewUiState(state: UCLOfferRedemptionDetailsState): FragmentUclGreenRedemptionDetailsBinding? =
        binding?.apply {
            val creditInputFieldError = state.clearingLoanNumberError
            val creditNameFieldError = state.creditorError
            val loanNumberFieldError = state.loanNumberError
            val ocrFieldError = state.ocrError
            val giroFieldError = state.giroError

            // Both FieldEmpty and FieldTooLong map to a message, and null clears the error.
            // FieldTooLong puts its maxLength into the format string, so a maxLength of 20 yields
            // a message containing 20. Unlike the fields below, this one tracks no analytics
            // event.
            clearingLoanNumber.error = when (creditInputFieldError) {
                UCLOfferRedemptionDetailsState.FieldError.FieldEmpty -> {
                    getString(R.string.loan_ucl_green_step2_redemption_modal_clearing_and_loan_error_empty)
                }
                is UCLOfferRedemptionDetailsState.FieldError.FieldTooLong -> {
                    getString(
                        R.string.loan_ucl_green_step2_redemption_modal_clearing_and_loan_error_long,
                        creditInputFieldError.maxLength
                    )
                }
                null -> null
            }
            loanNumberInput.error = when (loanNumberFieldError) {
                UCLOfferRedemptionDetailsState.FieldError.FieldEmpty -> {
                    // Tracking happens each time a state carrying this error is handled, so
                    // repeated emissions of the same error are tracked again.
                    UCLAnalyticsError.RedemptionLoanNumberMissing.track()
                    getString(R.string.loan_ucl_green_step2_redemption_modal_loan_number_error_empty)
                }
                is UCLOfferRedemptionDetailsState.FieldError.FieldTooLong -> {
                    UCLAnalyticsError.RedemptionLoanNumberTooLong.track()
                    getString(
                        R.string.loan_ucl_green_step2_redemption_modal_loan_number_error_long,
                        loanNumberFieldError.maxLength
                    )
                }
                null -> null
            }
            // Follows the same empty/too-long mapping as the loan number field, with
            // creditor-specific strings and analytics events.
            creditorInput.error = when (creditNameFieldError) {
                UCLOfferRedemptionDetailsState.FieldError.FieldEmpty -> {
                    UCLAnalyticsError.RedemptionCreditorMissing.track()
                    getString(R.string.loan_ucl_green_step2_redemption_modal_creditor_error_empty)
                }
                is UCLOfferRedemptionDetailsState.FieldError.FieldTooLong -> {
                    UCLAnalyticsError.RedemptionCreditorTooLong.track()
                    getString(
                        R.string.loan_ucl_green_step2_redemption_modal_creditor_error_long,
                        creditNameFieldError.maxLength
                    )
                }
                null -> null
            }
            // OCR and giro only report a too-long value. FieldEmpty falls into else, so an empty
            // OCR or giro never shows an error here.
            ocrInput.error = when (ocrFieldError) {
                is UCLOfferRedemptionDetailsState.FieldError.FieldTooLong -> {
                    UCLAnalyticsError.RedemptionOcrTooLong.track()
                    getString(
                        R.string.loan_ucl_green_step2_redemption_modal_ocr_error_long,
                        ocrFieldError.maxLength
                    )
                }
                else -> null
            }
            giroInput.error = when (giroFieldError) {
                is UCLOfferRedemptionDetailsState.FieldError.FieldTooLong -> {
                    UCLAnalyticsError.RedemptionGiroTooLong.track()
                    getString(
                        R.string.loan_ucl_green_step2_redemption_modal_giro_error_long,
                        giroFieldError.maxLength
                    )
                }
                else -> null
            }
        }
}
