/*
 * Groupie section holding one copy text item, the appropriateness assessment intro string, added
 * once when the section is created.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

/** What an appropriateness assessment is, above the customer's assessments. */
class AppropriatenessAssessmentsIntroSection : Section() {
    init {
        add(OakCopyTextItem(OakText(R.string.sni_settings2_appropriateness_assessment_intro)))
    }
}
