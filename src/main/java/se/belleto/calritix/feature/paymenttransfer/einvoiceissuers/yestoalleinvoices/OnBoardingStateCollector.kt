/*
 * Turns each onboarding state from the view model into the fragment's list sections. It sets the
 * loading indicator and shows any errors, scrolling back to the top. The static body is built
 * once, and the terms documents and the accept-terms checkbox are rebuilt on every emission. It
 * reads the fragment's binding, which can be null, and the section fields, which live as long as
 * the fragment. bodySection nests termsDocumentsSection and acceptTermsSection by reference, so
 * updating those two changes the screen without rebuilding the body.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import androidx.core.view.isVisible
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.usecase.SubscriptionStatus
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OnBoardingAction
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OnBoardingState
import se.belleto.calritix.feature.paymenttransfer.extensions.bankidLogoResDrawable
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Keeps only the fragment reference. Binding, sections and view model are read through it on each
 * emission, so every UI write that needs the binding is guarded with ?. and is skipped while no
 * view exists.
 */
class OnBoardingStateCollector(private val fragment: YesToAllEInvoicesOnboardingFragment) : FlowCollector<OnBoardingState> {

    /**
     * with(value) puts the state's isLoading, errors, termsDocuments and termsAccepted in scope
     * without the value prefix.
     */
    override suspend fun emit(value: OnBoardingState) = with(value) {
        val binding = fragment.binding
        val acceptTermsSection = fragment.acceptTermsSection
        val termsDocumentsSection = fragment.termsDocumentsSection
        val bodySection = fragment.bodySection

        // Runs on every emission, even one with no documents, so the spinner always follows the
        // latest isLoading.
        binding?.apply { loadingIndicator.isVisible = isLoading }

        // Only a non-null, non-empty list reaches the error section; a null or empty list leaves
        // whatever errorSection already shows.
        errors?.takeUnless { it.isEmpty() }?.let { errors ->
            fragment.errorSection.showGeneralErrors(errors)

            fragment.binding?.apply {
                recyclerView.also { recycler ->
                    val context = fragment.requireContext()
                    // Position 0 is errorSection, because the fragment adds it to the adapter
                    // first. With accessibility enabled the scroll is posted to run 500 ms later;
                    // otherwise it happens at once.
                    if (context.isAccessibilityEnabled()) {
                        recycler.postDelayed({ recycler.scrollToPosition(0) }, 500L)
                    } else {
                        recycler.scrollToPosition(0)
                    }
                }
            }
        }

        // A null or empty document list skips this whole block and falls to the run branch at the
        // end, which clears the body.
        termsDocuments?.takeUnless { it.isEmpty() }?.let { termsDocuments ->

            // Once we have data, show all the content
            if (bodySection.groupCount == 0) {
                // groupCount == 0 makes this a one-time build. Later emissions skip it and only
                // refresh the two nested sections below. The add order is the screen order:
                // description, optional other-bank notice, documents, accept terms, help link,
                // start button.
                bodySection.add(
                    listOf(
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakCopyTextItem(OakText(R.string.ptr_einvoice_redesign_yta_onboarding_description)),
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                    ).let { Section(it) }
                )

                // Decided only while the body is first built. A later change of subscriptionTitle
                // adds or removes nothing until bodySection has been cleared and rebuilt.
                if (fragment.viewModel.subscriptionTitle == SubscriptionStatus.YES_TO_ALL_OTHER_BANK.title) {
                    bodySection.add(
                        listOf(
                            OakSpaceItem(OakSpacingSize.DEFAULT),
                            OakAttentionLargeItem(
                                variant = OakAttention.Variant.PROMINENT,
                                messageTextConfig = OakTextConfig(text = OakText(R.string.ptr_einvoice_redesign_yta_activated_other_bank_title)),
                                supportingTextConfig = OakTextConfig(text = OakText(R.string.ptr_einvoice_redesign_yta_activated_other_bank_message)),
                            ),
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                        ).let { Section(it) }
                    )
                }

                // Added by reference. The update calls further down then change what bodySection
                // shows.
                bodySection.add(termsDocumentsSection)
                bodySection.add(acceptTermsSection)

                // The help link and the start button only dispatch actions to the view model. The
                // button's icon comes from bankidLogoResDrawable.
                buildList {
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(R.string.ptr_einvoice_redesign_gdpr_help_link),
                            onClick = { fragment.viewModel.handleAction(OnBoardingAction.GdprClicked) }
                        )
                    )

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    add(
                        OakButtonItem(
                            button = Button.PRIMARY,
                            text = OakText(R.string.ptr_einvoice_redesign_yta_start_service_button),
                            iconRes = bankidLogoResDrawable,
                            onClick = { fragment.viewModel.handleAction(OnBoardingAction.StartService) }
                        )
                    )

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }.let { bodySection.add(Section(it)) }
            }

            // Build terms documents list
            buildList {
                // The list built here replaces termsDocumentsSection's items through update(list,
                // true), which diffs against the current items with move detection. Inside this
                // let the list is already non-empty, so the header is added.
                if (termsDocuments.isNotEmpty()) {
                    add(OakBodyHeaderItem(OakText(R.string.ptr_einvoice_redesign_yta_terms_documents_header)))

                    // One row per document. A null name or url shows as empty text, and a click
                    // sends DocumentClicked with the url, which is an empty string when url is
                    // null.
                    termsDocuments.forEach { document ->
                        add(
                            OakListItem(
                                leftDrawable = R.drawable.oak_ic_pdf,
                                firstLineConfig = MaxTextConfig.create(OakText(document.name.orEmpty())),
                                secondLineConfig = MaxTextConfig.create(OakText(document.url.orEmpty())),
                                contentDescription = OakText(
                                    """
                ${document.name.orEmpty()},
                ${document.url.orEmpty()}
                ${fragment.getString(R.string.ptr_pdf_document)}
            """
                                ),
                                onItemClick = {
                                    fragment.viewModel.handleAction(OnBoardingAction.DocumentClicked(url = document.url.orEmpty()))
                                }
                            )
                        )
                    }

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
            }.let { termsDocumentsSection.update(it, true) }

            // Need to scroll to error if submit has been clicked
            val showError = !fragment.viewModel.termsAccepted && fragment.viewModel.submitAttempted
            // The checkbox state comes from the emitted state's termsAccepted, while showError
            // above reads the view model's own termsAccepted and submitAttempted. Example:
            // submitAttempted true and termsAccepted false gives one error text and a delayed
            // refresh of the row.
            val accepted = termsAccepted

            buildList {
                add(OakBodyHeaderItem(OakText(R.string.ptr_einvoice_redesign_yta_accept_terms_title)))

                // checkedListener only reports the new value as TermsAcceptedChanged; the box is
                // drawn from the next emitted state.
                val selectionItem = OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.RIGHT_CHECKBOX,
                        isSelected = accepted,
                        checkedListener = { isChecked ->
                            fragment.viewModel.handleAction(
                                OnBoardingAction.TermsAcceptedChanged(
                                    termsAccepted = isChecked
                                )
                            )
                        }
                    ),
                    firstLineConfig = MaxTextConfig.create(OakText(R.string.ptr_einvoice_redesign_yta_accept_terms_checkbox)),
                    contentDescription = null,
                    errorMessages = if (showError) {
                        listOf(OakText(R.string.ptr_einvoice_redesign_yta_accept_terms_error))
                    } else {
                        emptyList()
                    }
                )
                add(selectionItem)

                // The delayed notifyChanged re-binds the checkbox row 500 ms after it is posted to
                // the RecyclerView. It is skipped when there is no binding.
                if (showError) {
                    binding?.run {
                        recyclerView.postDelayed({ selectionItem.notifyChanged() }, 500L)
                    }
                }
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
            }.let { acceptTermsSection.update(it, true) }

        } ?: run {
            // clear also drops the nested document and terms sections. groupCount falls to 0, so
            // the next emission with documents rebuilds the full body.
            bodySection.clear()
        }
    }
}
