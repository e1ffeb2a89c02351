/*
 * Runs the step where the user confirms a new telephone number or email address. The contactType
 * navigation argument chooses between the two sets of texts and the two view-model results. Typing
 * updates contactInputState, and validation outcomes return through that state and
 * verificationState. Each Error state rebuilds the list with the message under the input and
 * scrolls to it. openInternetPayment submits the verification to the href of the matching result.
 * A success shows a toast, opens the exit flow dialog and resets the state, and an ExitFlowSuccess
 * navigation event then goes back.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesInputLayout
import se.belleto.calritix.lib.contactsinfo.components.ApprovalsAndChoicesNumberInputItem
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class YouthToAdultVerifyContactFragment : YouthToAdultBaseFragment() {

    /**
     * The error text shown under the input; null clears it, which happens whenever the user types.
     */
    private var contactValue: String? = null
    private val navArgs by navArgs<YouthToAdultVerifyContactFragmentArgs>()

    /**
     * True only after an error, so a rebuild scrolls to and focuses the input; typing or
     * submitting sets it back to false.
     */
    private var scrollToInput: Boolean = false

    private val inputListener = object : ApprovalsAndChoicesInputLayout.InputChangeListener {
        override fun onTextChanged(inputText: String?) {
            viewModel.contactInputState.value = ContactInputState.InputValueChanged(inputText)
        }

        override fun onActionDone() {
            // Pressing done with a null or blank value reports the empty error without asking the
            // view model to validate.
            if (viewModel.contactInputState.value?.inputValue.isNullOrBlank()) {
                viewModel.contactInputState.value = ContactInputState.ShowEmptyError
            } else {
                viewModel.validateContactInput()
            }
        }
    }

    override fun getTitleResId(): Int {
        return if (navArgs.contactType == ADD_NEW_CONTACT_TELEPHONE) {
            R.string.youth_to_adult_add_new_telephone_number_title
        } else {
            R.string.youth_to_adult_add_new_email_address_title
        }
    }

    override fun openInternetPayment() {
        if (navArgs.contactType == ADD_NEW_CONTACT_TELEPHONE) {
            // With no verify link on the result, the call returns without submitting and without
            // touching the scroll flag.
            val verificationHref = viewModel.telephoneResult.value?.links?.verify?.href
                ?: return

            scrollToInput = false
            viewModel.submitPhoneVerification(verificationHref)
        } else {
            val verificationHref = viewModel.emailResult.value?.links?.verify?.href
                ?: return

            scrollToInput = false
            viewModel.submitEmailVerification(verificationHref)
        }
    }

    override fun observeViewState() {
        super.observeViewState()

        viewModel.contactInputState.observe(viewLifecycleOwner) { handleContactInputState(it) }
        viewModel.verificationState.observe(viewLifecycleOwner) { handleVerificationState(it) }
        viewModel.navigationEvent.observe(viewLifecycleOwner) { handleNavigationEvent(it) }
    }

    private fun handleContactInputState(state: ContactInputState) {
        when (state) {
            is ContactInputState.InputValueChanged -> {
                contactValue = null
                scrollToInput = false
                buildItems()
            }

            is ContactInputState.Error -> {
                // A null message falls back to the generic empty-input text, so an error always
                // shows some text.
                contactValue = state.message ?: getString(R.string.youth_to_adult_verify_contact_empty_text)
                scrollToInput = true
                buildItems()
                setToolbarScrollFlags(true)
            }

            else -> {
                // Do nothing
            }
        }
    }

    private fun handleVerificationState(verificationState: VerificationState) {
        when (verificationState) {
            is VerificationState.Success -> {
                val toastResId = if (navArgs.contactType == ADD_NEW_CONTACT_TELEPHONE) {
                    R.string.youth_to_adult_phone_verification_sent_toast
                } else {
                    R.string.youth_to_adult_email_verification_sent_toast
                }

                showToastMessage(getString(toastResId))
                openExitFlowDialog()
                // Resetting the state stops LiveData from replaying the success when the view is
                // made again, which would otherwise bring a second toast and dialog.
                viewModel.setVerificationState(VerificationState.NotVerifying)
            }

            is VerificationState.Error -> {
                contactValue = verificationState.message
                scrollToInput = true
                buildItems()
                setToolbarScrollFlags(true)
            }

            else -> {
                // Do nothing
            }
        }
    }

    private fun handleNavigationEvent(event: NavigationEvent?) {
        when (event) {
            is NavigationEvent.ExitFlowSuccess -> {
                requireActivity().onBackPressed()
                // Cleared after handling so the back navigation is not repeated when the observer
                // is attached again.
                viewModel.setNavigationEvent(null)
            }

            else -> {
                // Do nothing
            }
        }
    }

    private fun buildItems() {
        // Passes the view model's inputValue as the initial value so typed text survives each
        // rebuild, and contactValue as the error to show.
        val inputItem = ApprovalsAndChoicesNumberInputItem(
            numberType = 3L,
            initialValue = viewModel.inputValue,
            validateText = contactValue,
            hint = getString(R.string.youth_to_adult_verify_contact_input_text),
            endIconDescription = getString(R.string.youth_to_adult_verify_contact_help_text),
            contentDescription = null,
            inputChangeListener = inputListener
        )
        val items = mutableListOf<Group>().apply {
            add(
                OakPageTitleItem(
                    if (navArgs.contactType == ADD_NEW_CONTACT_TELEPHONE) {
                        OakText(R.string.youth_to_adult_verify_telephone_number_header)
                    } else {
                        OakText(R.string.youth_to_adult_verify_email_address_header)
                    }
                )
            )
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakCopyTextItem(
                    if (navArgs.contactType == ADD_NEW_CONTACT_TELEPHONE) {
                        OakText(getString(R.string.youth_to_adult_verify_description_text, viewModel.formattedPhoneNumber()))
                    } else {
                        OakText(getString(R.string.youth_to_adult_verify_description_text, viewModel.formattedEmailAddress()))
                    }
                )
            )
            add(inputItem)
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakButtonItem(Button.PRIMARY, OakText(R.string.youth_to_adult_verify_contact_input_text), { onClickVerify() })
            )
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }.toList()

        adapter.update(items)

        if (scrollToInput) {
            // Example: the input is the fourth item (title, space, description, input), so its
            // position is 3.
            val position = adapter.getAdapterPosition(inputItem)
            binding?.recyclerView?.apply {
                scrollToPosition(position)

                // The focus waits 500 ms so the row can be laid out after the scroll; if its view
                // holder is still missing, focusing is skipped.
                postDelayed(
                    {
                        findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                    }, 500
                )
            }
        }
    }

    private fun onClickVerify() {
        // Validates whatever is in the input, even when it is empty; the outcome arrives through
        // the observed states.
        viewModel.validateContactInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built in onCreate with scrolling off; contactValue (the field's error) is set only once
        // the code is refused.
        buildItems()
    }

    companion object {
        /**
         * Compared with the contactType argument; any other value is handled as an email address.
         */
        const val ADD_NEW_CONTACT_TELEPHONE = "addNewContactTelephone"
    }
}
