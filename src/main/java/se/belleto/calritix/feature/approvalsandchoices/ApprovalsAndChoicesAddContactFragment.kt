/*
 * Lets the user enter a new phone number or email address for the consent selected in the shared
 * view model, where an SMS type picks the number field and any other type, null included, the
 * email field. Each edit is stored in smsContact or emailContact and the active section is rebuilt
 * with that value as its initial text, after which focus is moved back to the field. The add
 * button hands off to AccessRightCallback, and the view model's add-contact events drive a pending
 * flag that decides whether a success navigates to contact verification.
 */
package se.belleto.calritix.feature.approvalsandchoices

import android.os.Bundle
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.AccessRightCallback
import se.belleto.calritix.feature.approvalsandchoices.extensions.recyclerViewFocus
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.lib.contactsinfo.components.ApprovalsAndChoicesEmailInputItem
import se.belleto.calritix.lib.contactsinfo.components.ApprovalsAndChoicesNumberInputItem
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class ApprovalsAndChoicesAddContactFragment : ApprovalsAndChoicesBaseFragment() {

    /**
     * Holds the typed text so the rebuilt input item starts with it instead of empty.
     */
    internal var emailContact : String? = null
    internal var smsContact : String? = null
    /**
     * Kept as fields so their content can be swapped after the list is in the adapter;
     * onViewCreated adds only the one matching the consent type.
     */
    private val smsSection = Section()
    private val emailSection = Section()
    /**
     * Set only while an add request is outstanding, so a success value that LiveData redelivers to
     * a new observer does not navigate a second time.
     */
    private var contactPending : Boolean = false

    private val inputChangeListener = object: ApprovalsAndChoicesInputLayout.InputChangeListener {
        override fun onTextChanged(inputText: String?) {
            setContactValue(inputText.orEmpty())
        }

        override fun onActionDone() {
        }

    }

    override val titleText: String
        get() = if (viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value) {
            getString(R.string.approvals_and_choices_consent_contact_info_sms_add_contact_label)
        } else {
            getString(R.string.approvals_and_choices_consent_contact_info_email_add_contact_label)
        }

    override fun getAnalyticsSuffix(): String {
        return if (viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value) {
            "sms/add-new-sms"
        } else {
            "email/add-new-email"
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.addContactSuccess.observe(viewLifecycleOwner) {
            // Cleared after every success, pending or not, so one request navigates at most once.
            if (contactPending) navigate(ActionOnlyNavDirections(R.id.toVerifyContactDetails))
            contactPending = false
        }

        viewModel.addContactFailure.observe(viewLifecycleOwner) {
            contactPending = false
        }

        // Only an event equal to true marks a request pending; false or null clears it.
        viewModel.addContactEvent.observe(viewLifecycleOwner) { event ->
            contactPending = event == true
        }
    }

    private fun setContactValue(value : String) {
        val isSmsSection = viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value
        if (isSmsSection) {
            smsContact = value
        } else {
            emailContact = value
        }
        updateContactItems(true)
    }

    /**
     * Each call replaces the active section with a fresh input item seeded from the stored text;
     * with updateFocus the field's adapter position is looked up and passed to recyclerViewFocus,
     * which is skipped when binding is null.
     */
    private fun updateContactItems(updateFocus : Boolean) {
        val isSmsSection = viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value
        if (isSmsSection) {
            // Joins label and description into a spoken string of the form "label. description.".
            val smsContactDescription = "${getString(R.string.approvals_and_choices_consent_contact_info_sms_add_contact_label)}. ${getString(R.string.approvals_and_choices_consent_contact_info_sms_contact_content_description)}."
            smsSection.update(
                listOf(
                    ApprovalsAndChoicesNumberInputItem(
                        numberType = viewModel.numberType,
                        initialValue = smsContact,
                        hint = getString(R.string.approvals_and_choices_consent_contact_info_sms_add_contact_label),
                        endIconDescription = getString(R.string.approvals_and_choices_consent_contact_info_sms_contact_hint),
                        contentDescription = smsContactDescription,
                        inputChangeListener = inputChangeListener
                    )
                ),
                true
            )
        } else {
            emailSection.update(
                listOf(
                    ApprovalsAndChoicesEmailInputItem(
                        emailType = viewModel.emailType,
                        initialValue = emailContact,
                        inputChangeListener = inputChangeListener
                    )
                ),
                true

            )
        }
        // Focus is restored after edits because each text change reported by the listener replaces
        // the input item with a new one.
        if (updateFocus) {
            binding?.recyclerView?.let {
                val fieldWithFocus = if (viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value) {
                    smsSection.getItem(0)
                } else {
                    emailSection.getItem(0)
                }
                val item = adapter.getAdapterPosition(fieldWithFocus)
                recyclerViewFocus(item, it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val consentType = viewModel.selectedConsent?.type

        val items = mutableListOf<Group>()

        items.add(OakSpaceItem())

        items.add(
            OakCopyTextItem(
                text = OakText(
                    text = if (consentType == ConsentTypesEnum.SMS.value) {
                        getString(R.string.approvals_and_choices_consent_contact_info_sms_add_contact_info_body)
                    } else {
                        getString(R.string.approvals_and_choices_consent_contact_info_email_add_contact_info_body)
                    }
                )
            )
        )

        if (consentType == ConsentTypesEnum.SMS.value) {
            items.add(smsSection)
        } else {
            items.add(emailSection)
        }

        items.add(
            OakButtonItem(
                button = Button.PRIMARY,
                text = OakText(R.string.generic_add),
                onClick = AccessRightCallback(10, this, consentType),
            )
        )

        // Fills the section before adapter.update so the first layout already holds the input
        // field, without moving focus during the initial build.
        updateContactItems(false)
        adapter.update(items)
    }

}
