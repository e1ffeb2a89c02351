package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Parcelable
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskQuestionAnswerOptions
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChipUnit
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingUiModel

/** A button of a question step (Continue, Cancel). */
fun interface ClickHandler {
    fun onClick()
}

/** A chip chosen on a question step. */
internal interface ChipEventListener {
    fun onCivilStatusSelected(status: CivilStatusTypeUiModel)

    /** The accommodation step's type of home chosen. */
    fun onChipSelected(type: ChipUnit) = Unit
}

/** The actions of a question step's rows. */
internal interface ActionCallback {
    fun onAddChild()

    fun onChildSelected(child: ChildUiModel)

    /**
     * A step's choice: the buffer's yes or no ([value], null when none was chosen); a home ([item], null for a new
     * one; [value] true for the one the customer lives in) or a loan ([item], null for a new one) to add or change.
     */
    fun onAction(item: Parcelable?, value: Boolean?)

    /** The savings step's row of [saving] tapped: the saving is opened to be changed or removed. */
    fun deleteSavingsItem(saving: SavingUiModel) = Unit

    /** The savings step's "Lägg till sparande". */
    fun addSaving() = Unit
}

/** A page's action without an argument (Continue, Cancel, a help link). */
typealias ReloadCallback = () -> Unit

/** The risk profile's question page: the [answers] chosen to the question shown, on its Continue. */
fun interface RiskProfileListener {
    fun onAnswered(answers: List<RiskQuestionAnswerOptions>)
}

/** A link or button of a pension step that only leaves or opens something (Cancel, help, Min Pension). */
typealias DismissCallback = () -> Unit

/** The national pension step's Continue, with the amounts typed. */
internal typealias SalaryExchangeCallback = (PensionQuestionUi) -> Unit

/** An amount of a pension step typed: its [PensionUiType] and the text. */
internal typealias PensionValueCallback = (PensionUiType, String) -> Unit
