/*
 * Builds a section for a single output parameter row, followed by a full-width divider and double
 * spacing. The row shows the header and, on the right, the chosen option's text. With no option
 * chosen, the row is tappable through the given callback and shows an error message. Once an
 * option is present, the row is neither tappable nor in error. The content is built once in init,
 * so showing a new choice needs a new section.
 */
package se.belleto.calritix.feature.salesandservices.components

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.common.ChipChoiceCallback
import se.belleto.calritix.feature.salesandservices.model.Option
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class FormOutputParameterSection(
    outputParameter: Option?,
    headerText: String,
    onClickListener: ChipChoiceCallback
) : Section() {

    init {
        update(
            buildList<Group> {
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(text = OakText(headerText)),
                        rightValueConfig = ValueConfig(
                            text = OakText(outputParameter?.text)
                        ),
                        onItemClick = if (outputParameter == null) {
                            onClickListener
                        } else {
                            null
                        },
                        errorMessages = if (outputParameter == null) {
                            listOf(
                                OakText(R.string.form_output_parameter_error_text)
                            )
                        } else {
                            emptyList()
                        }
                    ).formatContentDescription(FormatterConfigs(null))
                )
                add(OakFullBleedDividerItem())
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            },
            true
        )
    }
}
