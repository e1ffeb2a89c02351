/*
 * Shows step two of the flow, where the customer picks the debit account before continuing to
 * e-signing. buildScreenItems rebuilds the whole list from the shared view model on view creation,
 * on each validation result and after every pick, and it refills the picker section each time.
 * Continue only asks the view model to validate. The validationResult observer then uses
 * accountChosenError and hasShownError to decide whether the picker shows its error. Each
 * eSigningCase value goes to AddAccountFragmentCallback, and a RESULT_OK from
 * activityResultLauncher navigates to confirmation.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.app.Activity
import android.content.Intent
import androidx.navigation.ActionOnlyNavDirections
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptStep
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptTracker
import se.belleto.calritix.feature.youthtoadultconcept.view.YouthToAdultConceptPriceViewItem
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.youthtoadultlib.YouthToAdultAccountSelectionFragment
import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class YouthToAdultConceptAddAccountFragment : YouthToAdultConceptBaseFragment(), FieldErrorFocusHandler {

    /**
     * True only while the picker must show its error; it is set by the validationResult observer
     * and cleared by every pick.
     */
    var accountChosenError = false
    /**
     * False until the first validationResult delivery, so that delivery never shows the error; a
     * pick sets it back to false.
     */
    var hasShownError = false

    /**
     * Kept for the fragment's lifetime, so each rebuilt list holds the same Section and only its
     * contents are replaced.
     */
    val itemsSection = Section()

    // Stores the account chosen in the account picker and redraws the screen
    private val accountPickerListener: (CustomerAccount) -> Unit = { customerAccount ->
        viewModel.debitAccount = customerAccount
        hasShownError = false
        accountChosenError = false
        buildScreenItems()
    }

    /**
     * Registered at construction because activity result launchers must be registered before the
     * fragment reaches STARTED. It starts the e-signing of the agreement; signed, the confirmation
     * follows.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) navigate(ActionOnlyNavDirections(R.id.toConfirmation))
        }

    override fun getTitleRes() = R.string.youth_to_adult_concept_flow_title

    /**
     * Extends the base observers, which include the loading indicator.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.validationResult.observe(viewLifecycleOwner) {
            // A null result shows the error only once hasShownError is set. For example, a null
            // first delivery gives no error, but a later null delivery after Continue does.
            accountChosenError = viewModel.validationResult.value == null && hasShownError
            buildScreenItems()
            if (!hasShownError) {
                hasShownError = true
            }
        }
        // Each value goes to a new AddAccountFragmentCallback built with this fragment and 1.
        viewModel.eSigningCase.observe(viewLifecycleOwner) { AddAccountFragmentCallback(this, 1)(it) }
    }

    /**
     * Returns one picker item whose subtitle and first line come from viewModel.debitAccount.
     * Tapping it opens the selection dialog with the questionnaire's accounts, the current choice
     * and accountPickerListener.
     */
    fun createAccountPickerItems(): List<Group> {
        val headLine = OakText(R.string.youth_to_adult_concept_add_account_screen_choose_debit_account_header_text)
        // Preselect the account when the customer has exactly one
        val questionnaireResponse = viewModel.questionnaireResponse.value
        // A missing response or account list leaves debitAccount as it is.
        val selectedAccounts = questionnaireResponse?.accounts
        if (selectedAccounts != null && selectedAccounts.size == 1) {
            viewModel.questionnaireResponse.value?.accounts?.firstOrNull()?.let {
                viewModel.debitAccount = it
            }
        }
        // Display default text if no debit account has been selected
        val debitAccountTitle = viewModel.debitAccount?.accountName
            ?: getString(R.string.youth_to_adult_concept_add_account_screen_choose_account_text)
        // The error text is included only while accountChosenError is true; otherwise the config
        // is null.
        return listOf(
            OakPickerItem(
                title = headLine,
                subtitleConfig = TextConfig(OakText(debitAccountTitle)),
                firstConfig = TextConfig(OakText(viewModel.debitAccount?.accountNumber)),
                errorMessageConfig = if (accountChosenError) TextConfig(
                    OakText(R.string.youth_to_adult_concept_add_account_screen_choose_account_error_text)
                ) else null,
                onClick = {
                    YouthToAdultAccountSelectionFragment(viewModel.questionnaireResponse.value?.accounts, viewModel.debitAccount, accountPickerListener)
                        .show(childFragmentManager, null)
                }
            ).formatContentDescription(FormatterConfigs())
        )
    }

    /**
     * Builds the full list in display order from the current view model state and hands it to
     * scrollViewAdapter, so every call replaces the whole screen.
     */
    fun buildScreenItems() {
        val items = mutableListOf<Group>()

        // Step title
        val currentStep = resources.getInteger(R.integer.youth_to_adult_concept_step2)
        val stepTitle = resources.getString(R.string.youth_to_adult_concept_add_account_screen_step_title_text)
        items += createStepTitleItem(currentStep, stepTitle)

        // Price
        val price = viewModel.getSelectedPrice()
        // The amount is truncated toward zero, so 149.5 becomes "149"; with no selected price the
        // field is empty.
        val amountValue = price?.amount?.toDouble()?.toInt()?.toString()
        items += YouthToAdultConceptPriceViewItem(
            priceAmount = amountValue.orEmpty(),
            periodText = viewModel.getSelectedPrice()?.periodicity?.text(resources).orEmpty()
        )

        // Header
        items += OakHeaderItem(OakText(R.string.youth_to_adult_concept_add_account_screen_new_services_header_text))

        // New services bullet list
        val bulletList = mutableListOf<Group>()
        bulletList += OakBulletItem(
            OakBulletConfig(
                bulletText = OakText(R.string.youth_to_adult_concept_add_account_screen_internet_bank_text)
            )
        )

        // Telephone service only when the view model includes it
        if (viewModel.includesTelephoneService()) {
            bulletList += OakBulletItem(
                OakBulletConfig(
                    bulletText = OakText(R.string.youth_to_adult_concept_add_account_screen_telephone_service_text)
                )
            )
        }
        // Adds each bullet as its own entry in items rather than as one nested group.
        items += bulletList

        // Spacer
        items += OakSpaceItem(OakSpacingSize.DEFAULT)

        // Debit account section
        items += itemsSection
        // The Section is already in items, so clearing and refilling it here changes what that
        // list will show.
        itemsSection.clear()
        itemsSection.update(createAccountPickerItems(), true)

        // Spacer
        items += OakSpaceItem(OakSpacingSize.DEFAULT)

        // Buttons
        items += OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(OakText(R.string.generic_continue)) {
                // Only triggers validation; the outcome arrives through the validationResult
                // observer, which rebuilds the screen.
                viewModel.validate()
            },
            secondaryButton = ButtonConfig(OakText(R.string.generic_cancel)) {
                showCancelDialog()
            }
        )

        // Spacer
        items += OakSpaceItem(OakSpacingSize.DOUBLE)

        // View invalidation
        scrollViewAdapter.update(items.toList())
    }

    /**
     * Runs on every resume, so both trackers report this step again when the screen comes back
     * from another activity.
     */
    override fun onResume() {
        super.onResume()
        YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.Step2("choose-account", true))
        YouthToAdultConceptTracker.track(YouthToAdultConceptStep.ChooseAccount())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Base setup runs first, so binding, toolbar, adapter attachment and observer registration
        // all happen before the first list is built.
        super.onViewCreated(view, savedInstanceState)
        buildScreenItems()
        // An account picker made again with the screen has lost its callback; it is set again here.
        childFragmentManager.fragments.filterIsInstance<YouthToAdultAccountSelectionFragment>()
            .forEach { it.onAccountSelected = accountPickerListener }
    }
}
