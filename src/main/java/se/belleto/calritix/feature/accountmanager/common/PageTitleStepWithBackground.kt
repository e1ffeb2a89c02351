/*
 * Groupie item that shows an OakPageTitleSteps view with a text and a "step of maxStep" progress.
 * The stable id is hashed from the layout, text, step and maxStep, so items with equal values get
 * the same id.
 */
package se.belleto.calritix.feature.accountmanager.common

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.text.OakPageTitleSteps
import se.belleto.calritix.ui.utils.OakText

/**
 * Objects.hash returns an Int that is widened to Long. Whether two texts count as equal depends on
 * OakText's equals and hashCode.
 */
@LocalUiComponent
class PageTitleStepWithBackground(
    private val step: Int,
    private val maxStep: Int,
    private val text: OakText
) : Item<ViewHolder>(
    Objects.hash(R.layout.step_title_with_background, text, step, maxStep).toLong()
) {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The layout must contain a view with id pageTitleStep. It is looked up again on every
        // bind.
        viewHolder.itemView.findViewById<OakPageTitleSteps>(R.id.pageTitleStep).also {
            it.setText(text)
            it.setStep(step)
            it.setMaxStep(maxStep)
        }
    }

    override fun getLayout(): Int = R.layout.step_title_with_background

    companion object
}
