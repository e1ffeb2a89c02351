package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/** The risk profile's help before its questions (`AdvisoryBottomSheetFragment`, `RISK_INTRO`). */
internal class RiskPreInfoSection : Section() {
    companion object {
        /** One topic of the help: its [title] over its [body]. */
        fun riskItems(@StringRes title: Int, @StringRes body: Int): List<Group> = listOf(
            OakBodyHeaderItem(title.toOakTextOrEmpty()),
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakCopyTextItem(body.toOakTextOrEmpty()),
            OakSpaceItem(OakSpacingSize.DOUBLE)
        )
    }
}

/** The help sheets of the inventory's questions (`AdvisoryBottomSheetFragment`), one a topic. */
internal class SFDRTopicHelpSection : Section()

internal class SFDRQuestionHelpSection : Section()

internal class PAITopicHelpSection : Section()

internal class TexonomyTopicHelpSection : Section()

internal class TexonomyQuestionHelpSection : Section()

internal class EconomyQuestionIncomeHelpSection : Section()

internal class PensionQuestionNationalHelpSection : Section()

internal class PensionQuestionOccupationalHelpSection : Section()
