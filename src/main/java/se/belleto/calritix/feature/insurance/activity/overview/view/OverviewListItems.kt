package se.belleto.calritix.feature.insurance.activity.overview.view

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/** The overview's fixed closing section about the insurer. */
class AboutInsurerSection : Section()

/** The heading of one of the overview's lists, with space above it. */
fun insuranceListTitleItem(@StringRes titleRes: Int): List<Group> =
    listOf(OakSpaceItem(OakSpacingSize.DOUBLE), OakHeaderItem(OakText(titleRes)))

/** A notice with [title] over [text]. */
fun oakInformationAreaItem(@StringRes title: Int, @StringRes text: Int): OakInformationAreaItem =
    OakInformationAreaItem(OakText(title), OakText(text))
