/*
 * Fills the optional-terms section of VerifyAndApproveFragment from each TermDetails emission and
 * decides whether the approval flow is shown. When optionalTerms is present, it lists each term as
 * a PDF row that opens an external-app dialog for its URL, starts a fresh collection of agreement
 * approval and shows the Approve button. When optionalTerms is null, it empties both the terms
 * section and the approval section and leaves only Cancel. approvalJob carries the running
 * approval collection from one emission to the next, so it can be cancelled before a new one
 * starts.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import androidx.lifecycle.lifecycleScope

import com.xwray.groupie.Group

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.common.addPreContractTerms
import se.belleto.calritix.feature.accountmanager.common.prefixPdfLabel
import se.belleto.calritix.feature.accountmanager.common.showExternalAppDialog
import se.belleto.calritix.feature.accountmanager.model.TermDetails
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class UpdateTermsCollector<T>(
    private val fragment: VerifyAndApproveFragment
) : FlowCollector<T> {
    /**
     * Lives as long as this collector, which updateTerms creates once per view.
     */
    private var approvalJob: Job? = null

    override suspend fun emit(value: T) {
        // Any value that is not a TermDetails fails here with ClassCastException.
        value as TermDetails

        fragment.optionalTermsSection.apply {
            if (value.optionalTerms != null) {
                // The headline and terms shown come from what addPreContractTerms returns, not
                // from the raw optionalTerms.
                val normalizedOptionalTerms = value.optionalTerms?.let(::addPreContractTerms)
                update(
                    buildList<Group> {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        // A missing headline gives an empty header instead of dropping the row.
                        add(OakHeaderItem(normalizedOptionalTerms?.headLine ?: ""))
                        // A missing name becomes empty text and a missing URL an empty string; the
                        // content description is the name passed through prefixPdfLabel, or null
                        // text when there is no name.
                        normalizedOptionalTerms?.terms?.forEach {term ->
                            add(
                                OakListItem(
                                    leftDrawable = R.drawable.oak_ic_pdf,
                                    firstLineConfig = MaxTextConfig(OakText(term.name ?: "")),
                                    contentDescription = OakText(term.name?.let(::prefixPdfLabel)),
                                    onItemClick = { fragment.showExternalAppDialog(term.url.orEmpty()) }
                                )
                            )
                        }
                    },
                    true
                )

                // Restarts the approval collector on every emission that has terms, cancelling the
                // previous one so only a single collector writes the section.
                approvalJob?.cancel()
                // It is launched in the view lifecycle scope, so this collection also ends when
                // the view is destroyed.
                approvalJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.observeAgreementApproval()
                }

                // This matches what the termDetails observer in onViewCreated sets for the same
                // value.
                fragment.addActionButtons(true)
            } else {
                // With no optional terms, nothing can be approved, so the checkboxes go and the
                // button row drops Approve.
                clear()
                fragment.approvalSection.clear()
                fragment.addActionButtons(false)
            }

        }
    }

}
