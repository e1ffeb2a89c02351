/*
 * Shows the contact-details step as a list with a telephone section and an email section, each
 * holding an add chip or the saved value, and both open the add-contact screen with a mode string.
 * The list is rebuilt whenever contactDetails or contactDetailsStatus change, and on resume the
 * details are either loaded first or the list is rebuilt at once. Continuing needs both values. If
 * one is missing, the error items are switched on and the view scrolls to the first of them;
 * otherwise the save starts and its e-signing case goes to a response handler.
 */
package se.belleto.calritix.feature.youthtoadult

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultAnalyticsBuilder
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultStep
import se.belleto.calritix.feature.youthtoadult.view.YouthToAdultChipItem
import se.belleto.calritix.feature.youthtoadult.view.YouthToAdultErrorItem
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class YouthToAdultContactDetailsFragment : YouthToAdultBaseFragment(), FieldErrorFocusHandler {

    /**
     * Passes which kind of contact to add as the "mode" argument of the add-contact destination.
     */
    private val telephoneAction: () -> Unit = {
        navigateToAddListItem("addNewContactTelephone")
    }
    /**
     * Goes to the same destination as telephoneAction with another mode; the add chip and the row
     * showing a saved address both use it, so adding and changing an address take the same route.
     */
    private val emailAction: () -> Unit = {
        navigateToAddListItem("addNewContactEmailAddress")
    }

    /**
     * Set once a save is requested; the e-signing of the saved details starts only for a save
     * requested here, and clears it.
     */
    var saveRequested = false
    /**
     * Starts false, so the first render shows no error items; only a failed continue sets it and
     * nothing here clears it, so later rebuilds keep showing errors for any field still missing.
     */
    private var showValidationErrors = false

    // Signed (RESULT_OK), the flow goes on to the confirmation.
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            YouthToAdultActivityResultCallback(this, 1)
        )

    /**
     * The topic string must match the branch in YouthToAdultHelperFragment, otherwise the sheet
     * opens empty.
     */
    private val helpTextListener: () -> Unit = {
        YouthToAdultHelperFragment("protectYourselfAgainstFraud").show(childFragmentManager, null)
    }
    
    /**
     * Both observers only rebuild the list, so any change to the details or their status is
     * redrawn; they are bound to viewLifecycleOwner and stop with the view.
     */
    override fun observeViewState() {
        super.observeViewState()
        viewModel.contactDetails.observe(viewLifecycleOwner) { buildContent() }
        viewModel.contactDetailsStatus.observe(viewLifecycleOwner) { buildContent() }
        viewModel.eSigningCase.observe(viewLifecycleOwner, YouthToAdultESigningResponseHandler(this, 1))
    }
    
    /**
     * Acts as this screen's continue action. Example: with the telephone set and the email null,
     * showValidationErrors becomes true and the rebuild shows only the email error item, since the
     * telephone section renders its saved value.
     */
    override fun openInternetPayment() {
        if (viewModel.emailAddress == null || viewModel.telephoneNumber == null) {
            showValidationErrors = true
            buildContent()
        } else {
            // The flag is set before the save call, so it is already true when the result of that
            // save is handled.
            saveRequested = true
            viewModel.saveContactDetails()
        }
    }

    private fun navigateToAddListItem(contact: String) {
        navigateSafely(YouthToAdultContactDetailsFragmentDirections.toAddNewContact(contact))
    }

    /**
     * Runs each time the screen returns, for example after the add-contact screen. With no details
     * yet they are loaded and the observer builds the list; otherwise nothing observed changes, so
     * the results are cleared and the list is rebuilt directly.
     */
    override fun onResume() {
        super.onResume()

        if (viewModel.contactDetails.value == null) {
            viewModel.loadContactDetails()
        } else {
            viewModel.telephoneResult.value = null
            viewModel.emailResult.value = null
            buildContent()
        }

        YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.Step4(viewModel.analyticsLabel()))
        AdobeTracker.trackPage(YouthToAdultAnalyticsBuilder.buildPage(YouthToAdultStep.ContactInformation(viewModel.analyticsLabel())))
    }

    fun buildContent() {
        val phoneValidationMessage = YouthToAdultErrorItem(
            getString(R.string.youth_to_adult_contact_details_screen_telephone_validation_text)
        )

        val emailValidationMessage = YouthToAdultErrorItem(
            getString(R.string.youth_to_adult_contact_details_screen_email_address_validation_text)
        )

        val items = mutableListOf<Item<*>>()

        val pageTitle = resources.getInteger(R.integer.youth_to_adult_step4)
        items.add(
            createPageTitleItem(pageTitle, getString(R.string.youth_to_adult_contact_details_screen_title))
        )

        items.add(
            OakCopyTextItem(
                text = OakText(R.string.youth_to_adult_contact_details_screen_description_text)
            )
        )

        items.add(
            OakLinkItem(
                OakLink.LinkType.HELP,
                OakText(R.string.youth_to_adult_contact_details_screen_helper_header_text),
                onClick = helpTextListener
            )
        )
        items.add(
            OakSpaceItem(
                size = OakSpacingSize.DOUBLE
            )
        )

        items.add(
            OakHeaderItem(OakText(R.string.youth_to_adult_contact_details_screen_telephone_header_text))
        )

        // With no number, the typed telephone input is cleared and an add chip is shown instead of
        // a row.
        if (viewModel.telephoneNumber == null) {
            viewModel.telephoneInput = ""
            items.add(
                YouthToAdultChipItem(chipText = getString(R.string.generic_add), onChipClicked = telephoneAction)
            )

            // The number is already null in this branch, so the error item depends only on
            // showValidationErrors.
            if (viewModel.telephoneNumber == null && showValidationErrors) {
                items.add(phoneValidationMessage)
            }
        } else {
            // A saved number is shown as a tappable row that opens the add-contact screen in
            // telephone mode again.
            items.add(
                OakFullBleedDividerItem()
            )
            items.add(
                OakListItem(
                    firstLineConfig = TextConfig(
                        OakText(viewModel.telephoneNumber?.display()),
                        null
                    ),
                    onItemClick = telephoneAction
                )
            )
        }

        items.add(
            OakHeaderItem(OakText(R.string.youth_to_adult_contact_details_screen_email_address_header_text))
        )

        // Follows the same rule as the telephone section: a missing address clears emailInput and
        // shows the chip, plus the error item after a failed continue, and a saved address becomes
        // a row that opens email mode.
        if (viewModel.emailAddress == null) {
            viewModel.emailInput = ""
            items.add(
                YouthToAdultChipItem(chipText = getString(R.string.generic_add), onChipClicked = emailAction)
            )

            if (viewModel.emailAddress == null && showValidationErrors) {
                items.add(emailValidationMessage)
            }
        } else {
            items.add(
                OakFullBleedDividerItem()
            )
            items.add(
                OakListItem(
                    firstLineConfig = TextConfig(
                        OakText(viewModel.emailAddress?.display()),
                        null
                    ),
                    onItemClick = emailAction
                )
            )
        }

        items.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        items.add(
            createButtonsItem(true)
        )
        items.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

        // Replaces the adapter's contents with this list on every build.
        adapter.update(items.toList())

        // Scrolling runs after the update, so the error items are already in the list.
        if (showValidationErrors) {
            scrollToFirstError(this, null)
        }
    }
}
