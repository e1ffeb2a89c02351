package se.belleto.calritix.feature.initialpublicoffering.section

import androidx.annotation.StringRes
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** The approval's summary of the application, filled by the approval screen; [onInformationClick] opens the information to read. */
internal class VerifyAndApproveSection(val onInformationClick: () -> Unit) : Section() {

    companion object {
        /** A label and its value on one row. */
        fun createInformationItem(@StringRes label: Int, text: String): OakListItem = OakListItem(
            firstLineConfig = TextConfig(OakText(label)),
            rightValueConfig = ValueConfig(OakText(text)),
            itemId = Objects.hash(VerifyAndApproveSection::class.simpleName, R.layout.oak_list_item, label).toLong(),
        )
    }
}
