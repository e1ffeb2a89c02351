package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

/** A section of the application's summary (the verify step): rows of a label and what was given for it. */
open class UCLDetailsSection : Section() {

    fun addItem(item: Group) = add(item)

    /** A row: [label] on its first line, [value] on its second. */
    fun addDescriptionListItem(label: OakText, value: OakText) =
        add(OakListItem(firstLineConfig = MaxTextConfig(label), secondLineConfig = MaxTextConfig(value)))
}

/** The applicants' children. */
internal class UCLChildrenSection : UCLDetailsSection() {

    /** A row: [label] with [value] at its end. */
    fun addRow(label: OakText, value: OakText) =
        add(OakListItem(firstLineConfig = MaxTextConfig(label), rightValueConfig = MaxValueConfig(value)))
}

/** The applicant's home. */
internal class UCLPrimaryAccommodationSection : UCLDetailsSection()

/** The applicants' further accommodations. */
internal class UCLOtherAccommodationSection : UCLDetailsSection()
