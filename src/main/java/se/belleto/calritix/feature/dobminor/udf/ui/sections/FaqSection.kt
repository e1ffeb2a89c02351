/*
 * Builds a fixed list section of frequently asked questions: a header, then each question as a
 * tappable row with a divider above it, and one closing divider. Tapping a row passes that row's
 * whole FaqConfig to the renderer's showFaqBottomSheet, so the renderer decides how the answer
 * sheet is shown.
 */
package se.belleto.calritix.feature.dobminor.udf.ui.sections

import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.biometricenrollment.ui.ItemListRenderer
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

class FaqSection(
    private val items: List<FaqConfig>,
    private val navigator: ItemListRenderer
) : Section() {
    init {
        // Runs once in init and never re-reads items, so later changes to the list are not
        // reflected; the true argument is Groupie's detectMoves flag for the diff.
        update(
            buildList<Item<*>> {
                add(
                    OakHeaderItem(
                        title = OakText(R.string.child_services_frequently_asked_question_text)
                    )
                )

                // Each config yields a divider plus its row, so n questions give 2n items between
                // the header and the closing divider; for example, 3 questions make 1 + 6 + 1 = 8
                // items, and an empty list leaves just the header and one divider.
                addAll(
                    items.flatMap { config ->
                        listOf(
                            OakFullBleedDividerItem(),
                            OakListItem(
                                firstLineConfig = MaxTextConfig(OakText(config.question)),
                                onItemClick = { navigator.showFaqBottomSheet(config) }
                            )
                        )
                    }
                )

                add(OakFullBleedDividerItem())
            },
            true
        )
    }
}

/** One frequently asked [question] and the child-services sheet of [type] that answers it. */
data class FaqConfig(@StringRes val question: Int, val type: QuateVioBottomSheetType)
