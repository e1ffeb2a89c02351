/*
 * Fills a Groupie section with the equity analysis recommendation block, or empties it. Each
 * updateRecommendation call either replaces the whole content or clears the section, so repeated
 * calls overwrite what was shown before. The new content is a spacer, a header and a
 * divider-framed row built from the UI model.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.EquityAnalysisUiModel
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class EquityAnalysisRecommendationSection2(
    private val onListItemClick: () -> Unit,
) : Section() {
    /**
     * The elvis branch runs clear only when the model is null. With a model, let returns Unit from
     * update, which is non-null.
     */
    fun updateRecommendation(equityAnalysisUiModel: EquityAnalysisUiModel?) {
        equityAnalysisUiModel?.let { uiModel ->
            val recommendationTextConfig = TextConfig(OakText(R.string.overview_analysis_recommendation))
            // The target price is formatted into the label when the list is built. A later change
            // in the model needs another call to show up.
            val targetPriceTextConfig = TextConfig(
                OakText(
                    ResourcesUtil.getString(
                        R.string.overview_analysis_target_price_label_and_value,
                        uiModel.targetPrice,
                    ),
                ),
            )
            // ValueConfig has neither a colour nor a line limit: the recommendation shows in its own.
            val valueConfig = ValueConfig(OakText(uiModel.recommendation))
            val recommendation = listOf(
                OakSpaceItem(),
                OakHeaderItem(R.string.overview_analysis_label),
                OakFullBleedDividerItem(),
                OakListItem(
                    firstLineConfig = recommendationTextConfig,
                    secondLineConfig = targetPriceTextConfig,
                    rightValueConfig = valueConfig,
                    onItemClick = { onListItemClick() },
                ),
                OakFullBleedDividerItem()
            )
            // Replaces the section's items with these five.
            update(recommendation)
        } ?: clear()
    }
}
