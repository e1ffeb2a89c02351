/*
 * A Runnable that announces the new agreement section's error text on a RecyclerView for
 * accessibility services.
 */
package se.belleto.calritix.feature.esigning

import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.extensions.announce

class SectionErrorAnnouncer(
    private val view: RecyclerView,
    private val fragment: EDocumentSigningFragment
) : Runnable {
    override fun run() {
        // Reads the string through the fragment, so the fragment must be attached when this runs.
        val sectionNameString = fragment.getString(R.string.edocument_e_signing_flow_new_agreement_section_error_text)
        view.announce(sectionNameString)
    }
}
