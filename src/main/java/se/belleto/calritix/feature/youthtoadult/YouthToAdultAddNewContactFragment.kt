/*
 * Lets the user enter a new telephone number or email address, chosen by the navigation argument
 * mode, and then start its verification. Typing writes the draft into the view model. Pressing the
 * button validates the draft, warns with a dialog if it matches a stored contact, and otherwise
 * asks the view model to save and verify it. Two flags link the steps: saveRequested lets the
 * verification-in-progress observer navigate to the verify screen, while showErrors blocks that
 * navigation and makes each rebuild scroll to the input. Every change of validation text rebuilds
 * the whole item list.
 */
package se.belleto.calritix.feature.youthtoadult

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.sparbankerna.calritix.R
import se.belleto.calritix.general.util.NumberUtil
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesInputLayout
import se.belleto.calritix.lib.contactsinfo.components.ApprovalsAndChoicesEmailInputItem
import se.belleto.calritix.lib.contactsinfo.components.ApprovalsAndChoicesNumberInputItem
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import com.xwray.groupie.Item

class YouthToAdultAddNewContactFragment : YouthToAdultBaseFragment() {

    /**
     * The checks below test either "addNewContactTelephone" or "addNewContactEmailAddress" and
     * treat any other value as the remaining case. The save step is the exception: it acts only on
     * those two exact values.
     */
    val navArgs: YouthToAdultAddNewContactFragmentArgs by navArgs()

    // keeps the view model's draft in sync with the input field
    private val actionListener = object : ApprovalsAndChoicesInputLayout.InputChangeListener {
        override fun onTextChanged(input: String?) {
        // Any mode other than the email one writes to the telephone draft. A null input sets the
        // draft to null.
        if (navArgs.mode == "addNewContactEmailAddress") {
            viewModel.emailAddressDraft = input
        } else {
            viewModel.telephoneNumberDraft = input
        }
        }

        override fun onActionDone() = Unit
    }

    /**
     * Null until a failed check or an Invalid result from the view model sets it. It is passed
     * into the input item on the next rebuild.
     */
    private var telephoneValidateText: String? = null
    private var emailValidateText: String? = null
    /**
     * Set when a save starts. Cleared by the verification-in-progress observer or by a
     * verification error.
     */
    private var saveRequested = false
    /**
     * True after a failed check. Cleared when a save starts or when the name-draft state emits.
     */
    private var showErrors = false

    @StringRes
    override fun getTitleResId(): Int = if (navArgs.mode == "addNewContactTelephone") {
            R.string.youth_to_adult_add_new_telephone_number_title
        } else {
            R.string.youth_to_adult_add_new_email_address_title
        }

    override fun openInternetPayment() {
        // An email draft is accepted whenever it is non-null, with no format check. A telephone
        // draft must match the pattern below.
        val inputIsValid = when (navArgs.mode) {
            "addNewContactEmailAddress" -> {
                viewModel.emailAddressDraft != null
            }
            else -> {
                viewModel.telephoneNumberDraft?.let {
                    // The pattern accepts +46, 46, 0046 or 0, then 7, then one of 0, 2, 3, 6 or 9,
                    // then exactly seven digits, with no spaces. For example, 0701234567 passes,
                    // while 0711234567 fails at the digit after 7.
                    Regex("^(\\+?46|0046|0)7([02369])\\d{7}$").matches(it)
                } ?: false
            }
        }

        // Passing null shows the mode's default validation string and rebuilds the list, which
        // scrolls to the input because showErrors is now true.
        if (!inputIsValid) {
            showErrors = true
            setValidationText(null)
            return
        }

        // A duplicate stops here without saving. OK in the dialog navigates up, and cancel only
        // closes the dialog. Without a context no dialog appears, but the method still returns.
        if (isExistingContact()) {
            context?.let { context ->
                val alertDialogBuilder = AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
                val title =
                    if (navArgs.mode == "addNewContactTelephone") R.string.youth_to_adult_existing_telephone_number_alert_title_text
                    else R.string.youth_to_adult_existing_email_address_alert_title_text
                alertDialogBuilder.setTitle(
                    title
                )
                val description =
                    if (navArgs.mode == "addNewContactTelephone") R.string.youth_to_adult_existing_telephone_number_alert_description_text
                    else R.string.youth_to_adult_existing_email_address_alert_description_text
                alertDialogBuilder.setMessage(description)
                alertDialogBuilder.setPositiveButton(R.string.generic_ok) { _, _ ->
                    findNavController().navigateUp()
                }
                alertDialogBuilder.setNegativeButton(R.string.generic_cancel) { dialog, _ -> dialog.dismiss() }
                alertDialogBuilder.create().show()

            }
            return
        }

        // showErrors is cleared before saving so the verification-in-progress observer may
        // navigate. A null draft does nothing.
        if (navArgs.mode == "addNewContactTelephone") {
            viewModel.telephoneNumberDraft?.let {
                showErrors = false
                saveRequested = true
                viewModel.saveAndTriggerTelephoneNumberVerification(it)
            }
        } else if (navArgs.mode == "addNewContactEmailAddress") {
            viewModel.emailAddressDraft?.let {
                showErrors = false
                saveRequested = true
                viewModel.saveAndTriggerVerification(it)
            }
        }
    }

    /**
     * Returns true when the draft equals an entry already in the view model's contact details.
     * Returns false when the details or the list are null or empty.
     */
    private fun isExistingContact(): Boolean {
        if (navArgs.mode == "addNewContactEmailAddress") {
            val response = viewModel.contactDetails.value
            val emailAddress = response?.emailAddresses
            if (response != null && emailAddress != null && emailAddress.isNotEmpty()) {
                for (element in emailAddress) {
                    // Email entries are matched on their text by exact string equality.
                    if (element?.text == viewModel.emailAddressDraft) return true
                }
            }
        } else {
            val response = viewModel.contactDetails.value
            val phoneNumber = response?.telephoneNumbers
            if (response != null && phoneNumber != null && phoneNumber.isNotEmpty()) {
                // phoneNumberWithoutCountryCode receives the draft with "0046" replaced by "+46".
                // It is not used in the comparison below.
                if (viewModel.telephoneNumberDraft?.contains("0046") == true) {
                    viewModel.phoneNumberWithoutCountryCode = viewModel.telephoneNumberDraft?.replace("0046", "+46")
                }
                for (element in phoneNumber) {
                    // Each stored value is compared with what NumberUtil.verifySwedishMobileNumber
                    // returns for the draft, not with the raw draft.
                    if (element?.value == viewModel.telephoneNumberDraft?.let {
                            NumberUtil.verifySwedishMobileNumber(
                                it
                            )
                        }) return true
                }
            }
        }
        return false
    }

    override fun observeViewState() {
        super.observeViewState()

        // Any emission of the name-draft state clears showErrors.
        viewModel.modifyNameDraftInputViewState.observe(viewLifecycleOwner) { showErrors = false }

        // Navigation happens only for a save started here while no error is pending, and both
        // modes pass the mode as the contact type. While showErrors is false, every emission
        // clears saveRequested, so one save leads to at most one navigation.
        viewModel.emailAddressVerificationInProgressViewState.observe(viewLifecycleOwner) {
            if (!showErrors) {
                if (saveRequested) {
                    when (navArgs.mode) {
                        "addNewContactEmailAddress" -> navigateSafely(
                            YouthToAdultAddNewContactFragmentDirections.toVerifyContact(navArgs.mode)
                        )
                        "addNewContactTelephone" -> navigateSafely(
                            YouthToAdultAddNewContactFragmentDirections.toVerifyContact(navArgs.mode)
                        )
                    }
                }
                saveRequested = false
            }
        }

        // A verification error drops the pending save, so a later in-progress emission does not
        // navigate.
        viewModel.verificationErrorViewState.observe(viewLifecycleOwner) { saveRequested = false }

        // A Valid result leaves the previous text in place. Only an Invalid result replaces the
        // text and rebuilds the list.
        viewModel.telephoneNumberDraftValidationResultViewState.observe(viewLifecycleOwner) { validationResultViewState ->
            validationResultViewState?.let { state ->
                when (state) {
                    is ValidationResult.Valid -> { /* no text */
                    }
                    is ValidationResult.Invalid -> {
                        setValidationText(state.messageText)
                    }
                }
            }
        }

        viewModel.emailAddressDraftValidationResultViewState.observe(viewLifecycleOwner) { validationResultViewState ->
            validationResultViewState?.let { state ->
                when (state) {
                    is ValidationResult.Valid -> { /* no text */ }
                    is ValidationResult.Invalid -> {
                        setValidationText(state.messageText)
                    }
                }
            }
        }
    }

    private fun buildAndShowItems() {
        // Both input items are built on every rebuild, each from the current draft and validation
        // text, but only the one for the mode is added.
        val phoneNumberInputItem =
            ApprovalsAndChoicesNumberInputItem(
                1L,
                viewModel.telephoneNumberDraft,
                getString(R.string.youth_to_adult_add_new_telephone_number_input_text),
                getString(R.string.youth_to_adult_add_new_telephone_number_help_text),
                null,
                actionListener,
                telephoneValidateText
            )

        val emailInputItem =
            ApprovalsAndChoicesEmailInputItem(
                emailType = 2L,
                initialValue = viewModel.emailAddressDraft,
                validateText = emailValidateText,
                inputChangeListener = actionListener
            )

        val actionButtonItem = OakButtonItem(
            button = Button.PRIMARY,
            text = OakText(R.string.youth_to_adult_add_new_contact_button_text),
            onClick = {
                openInternetPayment()
            }
        )

        val items = mutableListOf<Item<*>>()

        items += OakPageTitleItem(if (navArgs.mode == "addNewContactTelephone")
            OakText(R.string.youth_to_adult_add_new_telephone_number_header)
        else
            OakText(R.string.youth_to_adult_add_new_email_address_header)
        )

        items += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)

        if (navArgs.mode == "addNewContactTelephone") {
            items += phoneNumberInputItem
        } else {
            items += emailInputItem
        }
        items += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
        items += actionButtonItem
        items += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)

        adapter.update(items)

        // scroll to the input if "continue" has been pressed while input invalid
        if (showErrors) {
            // The position is looked up after the update, so it refers to the new list.
            val scrollPosition =
                if (navArgs.mode == "addNewContactTelephone")
                    adapter.getAdapterPosition(phoneNumberInputItem)
                else
                    adapter.getAdapterPosition(emailInputItem)
            binding?.recyclerView?.apply {
                scrollToPosition(scrollPosition)

                // scroll again after a short delay
                postDelayed({ scrollToPosition(scrollPosition) }, 500)
            }
        }
    }

    /**
     * Null selects the mode's default message. The rebuild that follows makes the new text
     * visible.
     */
    private fun setValidationText(validateText: String?) {
        if (navArgs.mode == "addNewContactEmailAddress") {
            emailValidateText = validateText
                ?: getString(R.string.youth_to_adult_add_new_email_address_validate_text)
        } else {
            telephoneValidateText = validateText
                    ?: getString(R.string.youth_to_adult_add_new_telephone_number_validate_text)
        }
        buildAndShowItems()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume picks up drafts and validation texts that changed while the
        // screen was not showing.
        buildAndShowItems()
    }
}
