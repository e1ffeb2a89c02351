/*
 * Rebuilds an OakSection from ApplicationTerms each time terms arrive. The section is cleared,
 * then each paragraph becomes one bullet, numbered from one, with the paragraph count as the
 * maximum step.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.terms

import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.ucl.domain.model.ApplicationTerms
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * Replace the content of [section] with one numbered bullet per paragraph of the received terms.
 */
internal class ApplicationTermsCollector(
    private val section: OakSection
) {

    suspend operator fun invoke(newEffect: ApplicationTerms) {

        // Clearing first makes a repeated emission replace the list instead of adding a second
        // copy of it.
        section.clear()

        val paragraphs = newEffect.paragraphs

        // For three paragraphs the steps are 1, 2 and 3, each with maxStep 3. An empty paragraph
        // list leaves the section empty.
        paragraphs.forEachIndexed { index, paragraph ->
            section.add(OakBulletItem(
                bulletConfig = OakBulletConfig(
                    bulletText = OakText(paragraph),
                    bulletColor = R.color.lending_ucl_bullet_points,
                    step = index + 1,
                    maxStep = paragraphs.size
                )
            ))
        }
    }
}
