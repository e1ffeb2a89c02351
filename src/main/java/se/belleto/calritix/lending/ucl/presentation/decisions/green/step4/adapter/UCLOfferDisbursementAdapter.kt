package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter

import android.widget.LinearLayout
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.esigninglib.ApprovedSigningStep

/**
 * The sections of the disbursement page (built by `bindOfferState`) and the page's taps.
 */
internal class UCLOfferDisbursementAdapter(
    val onInsuranceClick: () -> Unit,
    val onContinueClick: () -> Unit,
    val onFeedbackRating: (String, Int) -> Unit,
    val onDocumentLinkClick: (ApprovedSigningStep) -> Unit,
) : ScrollViewAdapter() {

    /** Draws the sections into [layout]; a preview ([isPreview]) is drawn the same. */
    @Suppress("UNUSED_PARAMETER")
    fun attachToLayout(layout: LinearLayout, isPreview: Boolean) = attachTo(layout, false)
}
