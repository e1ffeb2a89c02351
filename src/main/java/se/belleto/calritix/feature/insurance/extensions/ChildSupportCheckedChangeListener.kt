/*
 * Serves as the click lambda for a document row. Each call reports the row's text to the optional
 * tracker, then opens the linked PDF using the view model's download listener.
 */
package se.belleto.calritix.feature.insurance.extensions

import se.belleto.calritix.feature.insurance.AnalyticsTrackerCallback
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel

/** The click on a document row: tracks it and opens the document's PDF. */
internal class ChildSupportCheckedChangeListener(
    private val analyticsCb: AnalyticsTrackerCallback?,
    private val documentLink: DocumentLink,
    private val fragment: InsuranceListFragment,
    private val viewModel: InsuranceCommonViewModel
) : () -> Unit {

    override fun invoke() {
        // Tracking happens before the link check, so a tap is counted even when nothing opens.
        analyticsCb?.track(documentLink.text)
        val link = documentLink.link ?: return
        openPdfFile(fragment, link, viewModel, viewModel.getFileDownloadListener())
    }
}
