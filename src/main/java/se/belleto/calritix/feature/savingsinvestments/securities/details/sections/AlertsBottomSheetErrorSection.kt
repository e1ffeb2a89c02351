package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Section
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AlertBottomSheetError
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakErrorMessageItem
import se.belleto.calritix.ui.utils.OakText

/** The row above the alerts sheet's tab content: the bank's error of the last call, or a piece of information. */
class AlertsBottomSheetErrorSection : Section() {

    fun showError(error: AlertBottomSheetError.GenericError) =
        update(listOf(OakErrorMessageItem(OakErrorMessageItem.TextConfig(OakText(error.message)), OakErrorMessageItem.PaddingConfig())))

    fun showInfo(error: AlertBottomSheetError.GenericError) = update(listOf(OakCopyTextItem(OakText(error.message))))
}
