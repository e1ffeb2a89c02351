/*
 * Builds the summary block for one risk category: a header with the category title, a dense row
 * pairing the fixed risk level label with the category's level, a spacer and the category
 * description.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryCategory
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * The section adds no items of its own; the block comes only from the companion's buildItems,
 * which returns a plain list.
 */
class RiskProfileSummarySection(): Section() {

    companion object {
        /**
         * Builds list of items from given [SummaryCategory]
         */
        fun buildItems(
            category: SummaryCategory
        ) = listOf(
            OakHeaderItem(title = category.title.toText()),
            OakDenseListItem(
                title = R.string.sni_advisory_data_Summary_risk_level_label.toOakTextOrEmpty(),
                subtitle = category.level.toText()
            ),
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakExplanationCopyItem(
                text = category.description.toText()
            )
        )

    }
}
