package se.belleto.calritix.lending.mortgage.documents.signing.physical

import androidx.lifecycle.ViewModel
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** The page telling that the mortgage documents are to be signed on paper; [screenTracker] counts its views. */
class PMFPhysicalSigningViewModel : ViewModel() {

    val screenTracker = ScreenTracker("loans/mortgage-documents/physical-signing")

    /** Tracks a view of the page [name]. */
    class ScreenTracker(private val name: String) {
        fun track() = AdobeTracker.trackPage(AdobePage(name))
    }
}
