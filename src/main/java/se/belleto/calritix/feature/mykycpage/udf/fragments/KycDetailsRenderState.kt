/*
 * Turns a details state into list items for the fragment's one section. When the address is
 * missing, only a spacer and a notice are shown and the sections are ignored. Otherwise each
 * section becomes a header, and each of its questions becomes a body header followed by one
 * copy-text item per answer.
 */
package se.belleto.calritix.feature.mykycpage.udf.fragments

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.mykycpage.udf.state.KycDetailsState
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal fun KycDetailsFragment.renderState(state: KycDetailsState) {
    val items = if (state.isAddressMissing) {
        listOf(
            OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
            OakCopyTextItem(
                text = OakText(R.string.my_kyc_page_address_missing_text)
            )
        )
    } else {
        // For example, one section with two questions, the first with two answers and the second
        // with none, gives five items: header, question, answer, answer, question.
        buildList<Item<*>> {
            state.sections.forEach {
                addAll(
                    buildList<Item<*>> {
                        // Section title
                        add(
                            OakHeaderItem(text = OakText(it.title))
                        )
                        // Question and answers
                        addAll(
                            it.questions.flatMap {
                                buildList<Item<*>> {
                                    // A null question still produces a header item, with empty
                                    // text, so its answers keep a row above them.
                                    add(
                                        OakBodyHeaderItem(
                                            text = OakText(it.question.orEmpty())
                                        )
                                    )
                                    addAll(
                                        it.answers.map {
                                            OakCopyTextItem(
                                                text = OakText(it)
                                            )
                                        }
                                    )
                                }
                            }
                        )
                    }
                )
            }
        }
    }
    // The whole list is replaced on each render; true lets the diff detect moved items.
    section.update(items, true)
}
