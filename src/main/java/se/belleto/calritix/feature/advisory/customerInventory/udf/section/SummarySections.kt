package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import androidx.annotation.StringRes
import com.xwray.groupie.Section
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/** The economy's summary: the household, homes, savings and loans, incomes and buffer (built by the summary page). */
class EconomySummarySection : Section()

/** The top of a part's summary: its [title] and the [body] under it. */
fun advisorySummaryHeader(@StringRes title: Int, @StringRes body: Int): Section = Section(
    listOf(
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakPageTitleItem(OakText(title)),
        OakCopyTextItem(OakText(body)),
        OakSpaceItem(OakSpacingSize.DOUBLE)
    )
)
