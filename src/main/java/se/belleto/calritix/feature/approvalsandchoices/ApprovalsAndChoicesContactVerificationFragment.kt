/*
 * Screen that confirms the email address or phone number tied to the selected consent: it shows a
 * body text naming the current contact, an input field and a verify button. SMS consents use the
 * phone texts and every other type, including no selection, uses the email texts. The view model
 * drives the input section: verificationRequired fills or clears it, verificationInput refills it,
 * and verificationCompleted pops the screen. The button sends whatever was last typed or supplied
 * to verifyContactInfo.
 */
package se.belleto.calritix.feature.approvalsandchoices

import android.os.Bundle
import android.text.Html
import android.view.View
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.general.model.EmailAddress
import se.belleto.calritix.general.model.TelephoneNumber
import se.belleto.calritix.lib.contactsinfo.components.ApprovalsAndChoicesNumberInputItem
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ApprovalsAndChoicesContactVerificationFragment : ApprovalsAndChoicesBaseFragment() {

    /**
     * Anything other than an SMS consent, including a null selection, falls to the email label.
     */
    override val titleText: String
        get() = when (viewModel.selectedConsent?.type) {
            ConsentTypesEnum.SMS.value -> {
                getString(R.string.approvals_and_choices_consent_contact_info_sms_add_contact_label)
            }
            else -> {
                getString(R.string.approvals_and_choices_consent_contact_info_email_add_contact_label)
            }
        }

    override fun getAnalyticsSuffix(): String {
        return when (viewModel.selectedConsent?.type) {
            ConsentTypesEnum.SMS.value -> {
                "sms/confirm"
            }
            else -> {
                "email/confirm"
            }
        }
    }

    /**
     * Holds only the input item and is kept as a field so observers can replace or empty it
     * without rebuilding the rest of the list.
     */
    val contentSection: Section = Section()

    /**
     * Latest text from either the user's typing or the view model; the verify button reads it at
     * click time.
     */
    var contactInput: String? = null

    /**
     * Every text change is copied into contactInput; the done action does nothing, so submitting
     * happens only through the button.
     */
    val inputListener = object : ApprovalsAndChoicesInputLayout.InputChangeListener {
        override fun onTextChanged(inputText: String?) {
            contactInput = inputText
        }

        override fun onActionDone() = Unit
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Only true leaves the screen; false and null are ignored.
        viewModel.verificationCompleted.observe(viewLifecycleOwner) { completed ->
            if (completed == true) {
                parentFragmentManager.popBackStack()
            }
        }

        viewModel.verificationInput.observe(viewLifecycleOwner) {
            contactInput = it

            // Rebuilds the input item so the new value is shown, unless the section has been
            // cleared.
            if (contentSection.itemCount > 0) addVerificationItem()
        }

        viewModel.verificationRequired.observe(viewLifecycleOwner) {
            if (it) {
                addVerificationItem()
            } else {
                contentSection.clear()
            }
        }
    }

    /**
     * Replaces the section's contents with one input item keyed by verificationInputId and
     * prefilled from contactInput, so rebuilding shows the latest value.
     */
    fun addVerificationItem() {
        contentSection.update(
            listOf(
                ApprovalsAndChoicesNumberInputItem(
                    viewModel.verificationInputId,
                    contactInput,
                    getString(R.string.approvals_and_choices_consent_contact_info_verification_label),
                    getString(R.string.approvals_and_choices_consent_contact_info_verification_hint),
                    null,
                    inputListener
                )
            ),
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.update(
            buildList<Group> {
                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

                // The string is formatted with the contact, parsed as HTML and turned back into
                // plain text; a missing contact is formatted as the text null.
                val body = when (viewModel.selectedConsent?.type) {
                    ConsentTypesEnum.SMS.value -> {
                        val contactInfo = viewModel.telephoneNumber.value as TelephoneNumber?
                        Html.fromHtml(
                            getString(
                                R.string.approvals_and_choices_consent_contact_info_sms_verify_contact_info_body,
                                contactInfo?.value
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        ).toString()
                    }
                    else -> {
                        val contactInfo = viewModel.emailAddress.value as EmailAddress?
                        Html.fromHtml(
                            getString(
                                R.string.approvals_and_choices_consent_contact_info_email_verify_contact_info_body,
                                contactInfo?.text
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        ).toString()
                    }
                }

                add(OakCopyTextItem(text = OakText(body)))
                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                add(contentSection)
                // Fills the section right away whatever verificationRequired holds; the observer
                // may empty it later.
                addVerificationItem()

                add(
                    OakButtonItem(
                        button = Button.PRIMARY,
                        text = OakText(R.string.approvals_and_choices_consent_contact_info_verify_button_label),
                        onClick = { viewModel.verifyContactInfo(contactInput) }
                    )
                )
            }
        )
    }
}
