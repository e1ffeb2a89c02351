package se.belleto.calritix.feature.approvalsandchoices

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.approvalsandchoices.extensions.scrollToPosition
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentGroup
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Lists the consent groups as headers with their consents, and brings the opened consent back into
 * view on return from its details screen.
 */
internal class ApprovalsAndChoicesOverviewFragment: ApprovalsAndChoicesBaseFragment() {

    /**
     * Holds the latest groups from the view model. It is null until the first emission, and
     * results that arrive before then are dropped.
     */
    var consentGroups: List<ConsentGroup>? = null
    /**
     * Set when a consent is opened or a result comes back, and read once by scrollToPendingItem,
     * which always clears it.
     */
    var pendingScrollId: Long? = null

    override val titleText: String
        get() = getString(R.string.approvals_and_choices_title)
    override fun getAnalyticsSuffix(): String? = null

    override fun observeViewModel() {
        super.observeViewModel()
        // Each emission rebuilds the whole list and then scrolls. The list has to exist before
        // scrollToPendingItem searches the adapter for the id.
        viewModel.consentGroups.observe(
            viewLifecycleOwner,
            Observer {
                consentGroups = it
                buildConsentItems()
                scrollToPendingItem()
            }
        )

        // Contact information also triggers a rebuild, using the groups already held.
        viewModel.contactInformation.observe(
            viewLifecycleOwner,
            Observer {
                buildConsentItems()
                scrollToPendingItem()
            }
        )
    }

    // Moves accessibility focus back to the consent that was opened before.
    fun scrollToPendingItem() {
        // The scroll only happens with accessibility on, but the pending id is cleared either way,
        // so a later rebuild can't jump to an old item.
        context?.takeIf { it.isAccessibilityEnabled() }?.let {
            pendingScrollId?.let { id ->
                var index = -1
                // Linear search by item id. If no item matches, index stays -1 and that value is
                // passed on to scrollToPosition as it is.
                for (position in 0 until adapter.itemCount) {
                    if (adapter.getItem(position).getId() == id) {
                        index = position
                        break
                    }
                }
                binding?.let { b -> scrollToPosition(index, b.recyclerView) }
            }
        }
        pendingScrollId = null
    }

    fun buildConsentItems() {
        adapter.update(mutableListOf<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakCopyTextItem(OakText(R.string.approvals_and_choices_introduction_text)))

            val groupItems = ArrayList<Item<*>>()
            // A null groups list or null consents give an empty section rather than failing, so
            // the intro and help link always render.
            for (group in consentGroups ?: emptyList()) {
                groupItems.add(OakHeaderItem(title = OakText(group.title)))
                groupItems.add(OakCopyTextItem(OakText(group.description)))
                groupItems.add(OakFullBleedDividerItem())

                for (item in group.consents ?: emptyList()) {
                    // Only these consent types are listed. Any other type in a group is skipped,
                    // but its group header and description are still shown.
                    if (item.type in listOf(
                            ConsentTypesEnum.AGGREGATION.value,
                            ConsentTypesEnum.CONS_EXT.value,
                            ConsentTypesEnum.EPOST.value,
                            ConsentTypesEnum.PERSONALFINANCE.value,
                            ConsentTypesEnum.PROFILERING.value,
                            ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value,
                            ConsentTypesEnum.SMARTSCF.value,
                            ConsentTypesEnum.SMS.value,
                            ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value)
                    ) {
                        // All three profiling types share one title and differ only by the
                        // description chosen below. Other types use their own name and have no
                        // subtitle.
                        val title = if (item.type in listOf(
                                ConsentTypesEnum.PROFILERING.value,
                                ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value,
                                ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value)
                        ) {
                            getString(R.string.approvals_and_choices_consent_personalised_offers_title)
                        } else {
                            item.name
                        }
                        val description = when (item.type) {
                            ConsentTypesEnum.PROFILERING.value -> getString(R.string.approvals_and_choices_consent_personalised_offers_general_data_text)
                            ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value -> getString(R.string.approvals_and_choices_consent_personalised_offers_transaction_data_text)
                            ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value -> getString(R.string.approvals_and_choices_consent_personalised_offers_digital_activity_data_text)
                            else -> null
                        }
                        // The tag shows only when approved is exactly true; false and null both
                        // give no tag.
                        val tag = if (item.approved == true) {
                            TagConfig(
                                OakText(R.string.approvals_and_choices_consent_approved),
                                R.color.oak_alias_feedback_success_high,
                                R.color.oak_alias_feedback_success_bright,
                                null
                            )
                        } else {
                            null
                        }
                        // The id is hashed from the layout and the consent value, so it stays the
                        // same across rebuilds only while the consent's hash stays the same. The
                        // click handler saves this id so focus can come back to the item.
                        val itemId = Objects.hash(R.layout.oak_list_item, item).toLong()

                        groupItems.add(
                            OakListItem(
                                firstLineConfig = TextConfig(
                                    OakText(title),
                                    null
                                ),
                                secondLineConfig = TextConfig(
                                    OakText(description),
                                    null
                                ),
                                rightTagConfig = tag,
                                itemId = itemId,
                                onItemClick = {
                                    pendingScrollId = itemId
                                    navigateConsentTypesDetails(item)
                                }
                            )
                        )
                    }
                }
            }

            // Group items are collected separately and then appended between the intro and the
            // trailing spacing and help link.
            addAll(groupItems)
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.approvals_and_choices_helper_text),
                    onClick = {
                        ApprovalsAndChoicesHelperFragment().show(childFragmentManager, "OAK_BOTTOM_SHEET")
                    }
                )
            )
        })
    }

    /** Opens [consent] on the details screen. */
    fun navigateConsentTypesDetails(consent: Consent) {
        viewModel.selectedConsent = consent
        navigate(ActionOnlyNavDirections(R.id.toConsentDetails))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same request key as the listener registered in onViewCreated.
        parentFragmentManager.clearFragmentResultListener("consentTypeResult")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fetches only when nothing is cached, so a recreated view reuses the existing groups
        // instead of reloading them.
        if (viewModel.consentGroups.value == null) {
            viewModel.fetchConsents()
        }

        // The details screen's result sets pendingScrollId, and the later consentGroups emission
        // from the refetch consumes it. An error is queued as a toast through the view model.
        setFragmentResultListener("consentTypeResult") { _, bundle ->
            consentGroups?.let { groups ->
                pendingScrollId = ApprovalsAndChoicesHelper.extractRequestedApprovalId(
                    requestKey = "consentTypeResult",
                    bundle = bundle,
                    consentGroups = groups,
                    onError = { toast ->
                        viewModel.addErrorAction {
                            pendingToast = toast
                        }
                    }
                )
            }
        }
    }

}
