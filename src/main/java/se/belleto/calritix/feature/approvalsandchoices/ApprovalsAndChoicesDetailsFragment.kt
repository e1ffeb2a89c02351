/*
 * Shows the details page for the consent held in the shared view model as a Groupie list, and lets
 * the user approve, remove or save it. rebuildItems picks explanatory text by consent type, then
 * adds either a remove block (approved) or actionSection with a switch and an approve button (not
 * approved). contactSection is a nested Section that both blocks can hold and that is refilled in
 * place. View-model LiveData observers rebuild the list and scroll to errors, and onViewCreated
 * sends analytics before it fetches consents or builds at once. handleConsentSelection saves
 * contact details or approves the consent, publishes a fragment result and pops the back stack.
 */
package se.belleto.calritix.feature.approvalsandchoices

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.appendAll
import se.belleto.calritix.analytics.adobe.container.flowStartKey
import se.belleto.calritix.analytics.adobe.container.serviceStartKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.feature.approvalsandchoices.adobe.ApprovalsAndChoicesAnalytics
import se.belleto.calritix.feature.approvalsandchoices.adobe.ApprovalsAndChoicesAnalyticsData
import se.belleto.calritix.feature.approvalsandchoices.adobe.ApprovalsAndChoicesAnalyticsStep
import se.belleto.calritix.feature.approvalsandchoices.adobe.v2.ApprovalsAndChoicesAdobeData
import se.belleto.calritix.feature.approvalsandchoices.extensions.scrollToPosition
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.feature.approvalsandchoices.view.ApprovalAndChoicesErrorViewItem
import se.belleto.calritix.feature.approvalsandchoices.view.ApprovalsAndChoicesContactListItem
import se.belleto.calritix.feature.approvalsandchoices.view.ApprovalsAndChoicesSwitchItem
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ApprovalsAndChoicesDetailsFragment : ApprovalsAndChoicesBaseFragment() {

    /**
     * Holds the switch, the contact section and the approve button; buildApprovalSection refills
     * it in place, so the page text above it is not rebuilt.
     */
    val actionSection = Section()
    /**
     * Holds the contact divider and list for SMS and email consents. It is nested inside
     * actionSection or the approved bottom block, and is emptied with clear() whenever it should
     * not show.
     */
    val contactSection = Section()

    /**
     * Set from showContactErrors and passed to each new contact list item; it also gates
     * scrollToFirstError.
     */
    var showContacts: Boolean = false
    /**
     * Switch state kept across rebuilds; only switchListener sets it, and buildApprovalSection
     * reads it to create the switch and decide whether contacts show.
     */
    var isChecked: Boolean = false
    var isEnabled: Boolean = false

    /**
     * The three profiling types share one title string; any other type uses the consent's own
     * title, and an empty string when no consent is selected.
     */
    override val titleText: String
        get() = when (viewModel.selectedConsent?.type) {
            ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value, ConsentTypesEnum.PROFILERING.value, ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value -> {
                getString(R.string.approvals_and_choices_consent_personalised_offers_title)
            }

            else -> {
                viewModel.selectedConsent?.title.orEmpty()
            }
        }

    /**
     * Uses the same name derived from the consent type that onViewCreated uses in the analytics
     * paths.
     */
    override fun getAnalyticsSuffix(): String? {
        return viewModel.selectedConsent?.type.toAnalyticsConsentName()
    }

    /**
     * Calls super first, then adds this page's observers on viewLifecycleOwner, so they stop when
     * the view is destroyed.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        // An updated consent from the view model runs the same save/approve path as the toolbar
        // save button.
        viewModel.updatedConsent.observe(viewLifecycleOwner, this::handleConsentSelection)

        // A null emission is ignored; only loaded contact information rebuilds the list, so the
        // contact item is created again with the new data.
        viewModel.contactInformation.observe(viewLifecycleOwner) { contacts ->
            if (contacts != null) {
                rebuildItems()
            }
        }

        // The rebuild runs before the scroll so that the adapter already holds the error item the
        // scroll searches for.
        viewModel.showContactErrors.observe(viewLifecycleOwner) {
            it?.let { showErrors ->
                showContacts = showErrors

                rebuildItems()
                scrollToFirstError()
            }
        }
    }

    /**
     * Acts only when contact errors are shown and accessibility is on. It scans the adapter
     * positions in order and scrolls to the first ApprovalAndChoicesErrorViewItem. If none is
     * found, -1 is passed on.
     */
    fun scrollToFirstError() {
        if (showContacts && context != null && context?.isAccessibilityEnabled() == true) {
            val index: Int?

            adapter.apply {
                index = (0 until itemCount).find { position ->
                    val item = getItem(position)
                    item is ApprovalAndChoicesErrorViewItem
                }
            }

            // Skipped when the view binding is gone, for example after the view was destroyed.
            binding?.let { scrollToPosition(index ?: -1, it.recyclerView) }
        }
    }

    /**
     * Returns text only for the three profiling types and null for any other, so callers pass it
     * on as possibly null text.
     */
    fun getConsentDescription(cte: ConsentTypesEnum): String? {
        return when (cte) {
            ConsentTypesEnum.PROFILINGTRANSACTIONDATA -> getString(R.string.approvals_and_choices_consent_personalised_offers_transaction_data_text)

            ConsentTypesEnum.PROFILERING -> getString(R.string.approvals_and_choices_consent_personalised_offers_general_data_text)

            ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA -> getString(R.string.approvals_and_choices_consent_personalised_offers_digital_activity_data_text)

            else -> null
        }
    }

    /**
     * Builds the whole page and replaces the adapter's contents. The consent type string is
     * compared against each enum's value to pick the text block, and a type not listed falls back
     * to a spacer plus the consent's terms text. The approved flag then picks the bottom part.
     * Example: an approved SMS consent gives its four text items, then a spacer, contactSection, a
     * spacer, the remove button and a spacer. An unapproved one gives the four text items followed
     * by actionSection.
     */
    fun rebuildItems() {
        val items = mutableListOf<Group>()
        when (viewModel.selectedConsent?.type) {
            ConsentTypesEnum.PERSONALFINANCE.value -> {
                items.addAll(
                    listOf(
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_expense_control_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_expense_control_description)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_expense_control_approval_description))
                    )
                )
            }
            ConsentTypesEnum.SMS.value -> {
                items.addAll(
                    listOf(
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_direct_marketing_sms_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_direct_marketing_sms_explanation_body_opt_in_description_text)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_direct_marketing_sms_consent_explanation_body_opt_in_text))
                    )
                )
            }
            ConsentTypesEnum.EPOST.value -> {
                items.addAll(
                    listOf(
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_direct_marketing_email_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_direct_marketing_email_explanation_description_text)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_direct_marketing_email_consent_explanation_body_opt_in_text))
                    )
                )
            }
            ConsentTypesEnum.AGGREGATION.value -> {
                items.addAll(
                    listOf(
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_info_accounts_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_info_accounts_explanation_body)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_info_accounts_consent_explanation_body))
                    )
                )
            }
            // The profiling cases open with a page title taken from getConsentDescription rather
            // than a header.
            ConsentTypesEnum.PROFILERING.value -> {
                items.addAll(
                    listOf(
                        OakPageTitleItem(
                            OakText(getConsentDescription(ConsentTypesEnum.PROFILERING))
                        ),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_what_is_meant_by_personalised_offers_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_what_is_meant_by_personalised_offers_description)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_examples_of_personalised_offers_title)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_examples_of_personalised_offers_description_bullets1)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_examples_of_personalised_offers_description_bullets2))
                    )
                )
            }
            ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value -> {
                items.addAll(
                    listOf(
                        OakPageTitleItem(OakText(getConsentDescription(ConsentTypesEnum.PROFILINGTRANSACTIONDATA))),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_info_personal_offer_info)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_info_personal_offer_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_info_personal_offer_explanation_description)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_info_first_offer_bullet_heading)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_first_offer_bullets1)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_first_offer_bullets2)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_first_offer_bullets3)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_first_offer_bullets4)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_info_second_offer_bullet_heading)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_second_offer_bullets1)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_second_offer_bullets2)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_second_offer_bullets3)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_info_second_offer_bullets4))
                    )
                )
            }
            ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value -> {
                items.addAll(
                    listOf(
                        OakPageTitleItem(OakText(getConsentDescription(ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA))),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_digital_activity_info)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_digital_activity_explanation_title)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_digital_activity_explanation_description)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_digital_activity_explanation_bullets1)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_digital_activity_explanation_bullets2)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_digital_activity_explanation_bullets3)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_digital_activity_explanation_bullets4)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_benefits_as_customer_heading)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_benefits_as_customer_bullets1)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_benefits_as_customer_bullets2)),
                        OakBulletItem(OakText(R.string.approvals_and_choices_consent_benefits_as_customer_bullets3)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_benefits_as_customer_other_text)),
                        OakHeaderItem(OakText(R.string.approvals_and_choices_consent_withdrawing_your_consent_text)),
                        OakCopyTextItem(OakText(R.string.approvals_and_choices_consent_withdrawing_your_consent_description_text))
                    )
                )
            }
            else -> {
                // A spacer plus the consent's terms text, which may be null when the consent or
                // its terms are missing.
                items.addAll(
                    listOf(
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakCopyTextItem(OakText(viewModel.selectedConsent?.terms?.text))
                    )
                )
            }
        }

        // A null approved flag counts as not approved, so such consents get the approval section.
        if (viewModel.selectedConsent?.approved == true) {
            val bottomGroup = mutableListOf<Group>()

            bottomGroup.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            when {
                // Only SMS and email consents show their contact details above the remove button.
                viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value || viewModel.selectedConsent?.type == ConsentTypesEnum.EPOST.value -> {
                    bottomGroup.add(contactSection)
                }
            }

            bottomGroup.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // The remove button runs removeAction, which only asks the view model to remove the
            // consent.
            bottomGroup.add(
                OakButtonItem(
                    Button.TEXT,
                    OakText(R.string.approvals_and_choices_consent_remove),
                    removeAction
                )
            )
            bottomGroup.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            items.addAll(bottomGroup)

            // Fills contactSection after it has been placed in the list; true asks Groupie's diff
            // to detect moved items.
            contactSection.update(buildContactItems(), true)
        } else {
            // actionSection is added to the list first and filled next, in place, by
            // buildApprovalSection.
            items.add(actionSection)
            buildApprovalSection()
        }

        // Replaces the whole top-level list; Groupie diffs it against the current items.
        adapter.update(items)
    }

    /**
     * Publishes the selected consent under key "selectedConsentType" as fragment result
     * "consentTypeResult" on the parent fragment manager, where a listener registered for that key
     * receives it. bundleOf accepts the Consent only if Bundle can store its type, and throws
     * otherwise.
     */
    fun returnConsentResult() {
        val bundle = bundleOf("selectedConsentType" to viewModel.selectedConsent)
        parentFragmentManager.setFragmentResult(
            "consentTypeResult",
            bundle
        )
    }

    /**
     * Creates a new divider and contact list item on each call, so the item picks up the current
     * showContacts value and view-model data.
     */
    fun buildContactItems(): List<Group> {
        val items = mutableListOf<Group>()

        items.add(OakFullBleedDividerItem())
        items.add(
            ApprovalsAndChoicesContactListItem(
                viewModel,
                showContacts, contactListener
            )
        )

        return items
    }

    /**
     * Refills actionSection with a spacer, the switch, contactSection, a spacer, the approve
     * button and a spacer. The switch label depends on the type and is null for types not listed.
     * contactSection is filled only for SMS or email consents while the switch is on. Example: an
     * email consent with isChecked true gets the divider and contact list, and turning the switch
     * off clears them on the next call.
     */
    fun buildApprovalSection() {
        val items = mutableListOf<Group>()

        items.add(OakSpaceItem(OakSpacingSize.DEFAULT))

        val title: String? = when {
            viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value -> {
                getString(R.string.approvals_and_choices_consent_direct_marketing_sms_checkbox_text)
            }
            viewModel.selectedConsent?.type == ConsentTypesEnum.EPOST.value -> {
                getString(R.string.approvals_and_choices_consent_direct_marketing_email_checkbox_text)
            }
            viewModel.selectedConsent?.type == ConsentTypesEnum.PROFILERING.value -> {
                getString(R.string.approvals_and_choices_consent_personal_offer_checkbox_text)
            }
            viewModel.selectedConsent?.type == ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value -> {
                getString(R.string.approvals_and_choices_consent_personalised_offers_checkbox_text)
            }
            viewModel.selectedConsent?.type == ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value -> {
                getString(R.string.approvals_and_choices_consent_digital_activity_checkbox_text)
            }
            else -> null
        }

        items.add(
            ApprovalsAndChoicesSwitchItem(title, isChecked, isEnabled, switchListener)
        )

        items.add(contactSection)
        if (viewModel.selectedConsent?.type != ConsentTypesEnum.SMS.value &&
            viewModel.selectedConsent?.type != ConsentTypesEnum.EPOST.value
        ) {
            contactSection.clear()
        } else if (isChecked) {
            contactSection.update(buildContactItems(), true)
        } else {
            contactSection.clear()
        }

        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        // The approve button runs dialogAction.
        items.add(
            OakButtonItem(
                Button.SIGN,
                OakText(R.string.approvals_and_choices_consent_approve),
                dialogAction
            )
        )
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        actionSection.update(items, true)
    }

    /**
     * The save menu shows only for approved SMS or email consents, since those are the ones whose
     * contact details can be edited on this page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val showSaveButton = ((viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value) ||
            (viewModel.selectedConsent?.type == ConsentTypesEnum.EPOST.value)) &&
            (viewModel.selectedConsent?.approved == true)

        if (showSaveButton) {
            binding?.toolbar?.apply {
                inflateMenu(R.menu.menu_save_button)
                setOnMenuItemClickListener {
                    // With no selected consent the click is reported as not handled (false) and
                    // nothing is saved.
                    handleConsentSelection(viewModel.selectedConsent ?: return@setOnMenuItemClickListener false)
                    true
                }
            }
        }

        // Sends the start-of-flow analytics once per view creation. isMarketing is true when the
        // consent is not approved, including a null approved flag. Example: for an unapproved
        // consent named "sms" the state path is the base path plus "/sms", the flow is
        // "service:consent:sms" and the page is "settings/consent/start-sms".
        viewModel.selectedConsent?.let { consent ->
            val isMarketing = consent.approved != true
            val selectedConsent = consent.type.toAnalyticsConsentName()
            val consentAnalyticsStep =
                ApprovalsAndChoicesAnalyticsStep.Start(
                    selectedConsent,
                    isMarketing
                )

            Analytics.trackState(
                ApprovalsAndChoicesAnalytics.basePath() + "/" + selectedConsent,
                ApprovalsAndChoicesAnalyticsData(consentAnalyticsStep)
            )

            // Marks both service start and flow start, then appends the consent-specific data
            // before the flow is attached to the page.
            val adobeData = AdobeData(
                linkedMapOf(
                    serviceStartKey() to AdobeValue(true),
                    flowStartKey() to AdobeValue(
                        true
                    )
                )
            )
            adobeData.appendAll(listOf(ApprovalsAndChoicesAdobeData.consentData(isMarketing, selectedConsent)))
            val flow = AdobeFlow("service:consent:" + selectedConsent, data = adobeData)
            val page = AdobePage("settings/consent/start-" + selectedConsent)
            page.addFlow(flow, AdobeStep.Start())
            AdobeTracker.track(page)
        }

        // With no consents loaded yet it only starts a fetch; otherwise the list is built at once
        // from the current selection.
        if (viewModel.consents.value == null) {
            viewModel.fetchConsents()
        } else {
            rebuildItems()
        }
    }

    /**
     * For an approved consent it saves contact details. SMS uses the telephone number's update
     * link and every other type uses the email address's update link. With no link, it returns the
     * result and leaves the page. For a consent that is not approved, the result is published with
     * the consent as it is now, before approveConsent and a fresh fetch run, and then the page is
     * left.
     */
    fun handleConsentSelection(selectedConsent: Consent) {
        if (selectedConsent.approved == true) {
            if (selectedConsent.type == ConsentTypesEnum.SMS.value) {
                val smsUrl = viewModel.telephoneNumber.value?.links?.update?.href
                if (smsUrl != null) {
                    viewModel.updateTelephoneNumber(smsUrl)
                } else {
                    returnConsentResult()
                    NavHostFragment.findNavController(this).popBackStack()
                }
            } else {
                val ePostUrl = viewModel.emailAddress.value?.links?.update?.href
                if (ePostUrl != null) {
                    viewModel.updateEmailAddress(ePostUrl)
                } else {
                    returnConsentResult()
                    NavHostFragment.findNavController(this).popBackStack()
                }
            }
        } else {
            returnConsentResult()
            viewModel.approveConsent()
            viewModel.fetchConsents()
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    /**
     * A DetailsDialogAction bound to this fragment, run by the approve button.
     */
    private val dialogAction: () -> Unit = DetailsDialogAction(this, 2)

    /**
     * Run by the remove button in the approved layout.
     */
    private val removeAction: () -> Unit = {
        viewModel.removeConsent()
    }

    /**
     * Toggling answers the switch's error (isEnabled) and rebuilds only actionSection, not the whole list, so the
     * page text stays in place.
     */
    val switchListener: (Boolean) -> Unit = { checked ->
        isChecked = checked
        isEnabled = false
        buildApprovalSection()
    }

    /**
     * Another DetailsDialogAction bound to this fragment, handed to each contact list item.
     */
    val contactListener: () -> Unit = DetailsDialogAction(this, 0)
}
