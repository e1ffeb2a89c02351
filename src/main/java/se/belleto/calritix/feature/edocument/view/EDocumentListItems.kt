package se.belleto.calritix.feature.edocument.view

import com.xwray.groupie.Group
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** A row of a document's facts: [label] and its [value]. */
fun detailItem(label: OakText, value: String?): Group =
    OakDenseListItem(OakTextConfig(label), ValueTextConfig(OakTextConfig(OakText(value.orEmpty()))))

/** The heading of a section of a document's facts. */
fun sectionHeader(text: OakText): Group = OakSubHeaderItem(text)
