/*
 * Groupie list item that fills a highlight-area layout from up to four optional texts: a title, an
 * explanation, and one left-hand title and value. The remaining text views get null on every bind.
 * equals, hashCode and toString treat those slots as permanently null and compare only the stored
 * texts and itemId.
 */
package se.belleto.calritix.feature.customerconcept.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakTextVisibility

@LocalUiComponent
internal class CustomerConceptHighlightAreaItem(
    private val title: OakText?,
    private val explanationCopy: OakText?,
    private val leftTitle: OakText?,
    private val leftValue: OakText?,
    private val itemId: Long
) : Item<ViewHolder>(itemId) {
    /**
     * Each view is looked up by id on every bind and handed its text, or null, through
     * setOakTextVisibility.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            setOakTextVisibility(findViewById(R.id.title), title)
            setOakTextVisibility(findViewById(R.id.title_description), null)
            setOakTextVisibility(findViewById(R.id.detail_title), null)
            setOakTextVisibility(findViewById(R.id.detail_value), null)
            setOakTextVisibility(findViewById(R.id.explanation_copy), explanationCopy)
            setOakTextVisibility(findViewById(R.id.left_item_title), leftTitle)
            setOakTextVisibility(findViewById(R.id.left_item_value), leftValue)
            setOakTextVisibility(findViewById(R.id.right_item_title), null)
            setOakTextVisibility(findViewById(R.id.right_item_value), null)
        }
    }

    override fun getLayout(): Int = R.layout.customer_concept_highlight_area_item_layout

    /**
     * Two items are equal when all four texts and itemId match; the slots that are always null
     * need no comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerConceptHighlightAreaItem) return false
        return title == other.title &&
            explanationCopy == other.explanationCopy &&
            leftTitle == other.leftTitle &&
            leftValue == other.leftValue &&
            itemId == other.itemId
    }

    // 29791 = 31 * 31 * 31: the always-empty fields between the stored ones add nothing but a factor of 31
    override fun hashCode(): Int {
        var result = (title?.hashCode() ?: 0) * 29791
        result = (result + (explanationCopy?.hashCode() ?: 0)) * 31
        result = (result + (leftTitle?.hashCode() ?: 0)) * 31
        result = (result + (leftValue?.hashCode() ?: 0)) * 29791
        // Example: with all four texts null and itemId 5L, result stays 0 and the hash is
        // 5L.hashCode(), which is 5.
        return itemId.hashCode() + result
    }

    /**
     * The null-only slots are printed as literal null, so the text names all nine text views the
     * layout has, in the same order.
     */
    override fun toString(): String =
        "CustomerConceptHighlightAreaItem(titleDescription=null, title=$title" +
            ", detailTitle=null, detailValue=null, explanationCopy=$explanationCopy" +
            ", leftTitle=$leftTitle, leftValue=$leftValue" +
            ", rightTitle=null, rightValue=null, itemId=$itemId)"

    companion object
}
