package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Parcelable
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel

/** A button of a question step (Continue, Cancel). */
fun interface ClickHandler {
    fun onClick()
}

/** A chip chosen on a question step. */
internal interface ChipEventListener {
    fun onCivilStatusSelected(status: CivilStatusTypeUiModel)
}

/** The actions of a question step's rows. */
internal interface ActionCallback {
    fun onAddChild()

    fun onChildSelected(child: ChildUiModel)

    /** A step's choice: the buffer's yes or no ([value], null when none was chosen). */
    fun onAction(item: Parcelable?, value: Boolean?)
}
