/*
 * Shows the available annual mileages as a picker list and reports the tapped one to the
 * edit-mileage view model shared through the vehicle quotes navigation graph. createItems reads
 * the current state when the items are made, a tap records the mileage and dismisses the sheet,
 * and onDismiss dispatches OnMileageSelected only after such a tap.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import android.content.DialogInterface
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.extensions.toPlainText
import se.belleto.calritix.feature.insurance.activity.quotes.home.HomeQuotesSupplier
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.dispatchAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditMileageAction
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditMileageViewModel
import se.belleto.calritix.feature.insurance.extensions.applyContentDescription
import se.belleto.calritix.feature.insurance.extensions.truncate
import se.belleto.calritix.feature.insurance.uimodel.PickerListItemUiData
import se.belleto.calritix.feature.insurance.view.InsuranceBottomSheet
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.lib.insurance.nonlife.model.AnnualMileage

class MileagePickerBottomSheet : InsuranceBottomSheet() {

    private val editMileageViewModel by navGraphViewModels<InsuranceQuotesVehicleEditMileageViewModel>(
        R.id.nav_graph_insurances_vehicle_quotes,
        factoryProducer = HomeQuotesSupplier(21),
    )

    /**
     * Set together by an item's click handler and read in onDismiss; both stay at their defaults
     * when the sheet closes without a tap.
     */
    private var selectedMileage: AnnualMileage? = null
    private var mileageChanged = false

    override fun isPickerSheet(): Boolean = true

    override fun createItems(): List<Item<*>> = buildList {
        val state = editMileageViewModel.state.value
        val mileageData = state.mileageData

        mileageData.mileages().forEach { mileage ->
            val displayName = mileage.displayName
            val plainText = displayName.toPlainText()
            // An item is marked selected only when a selection exists and equals this mileage, so
            // with no selection no item is marked.
            val pickerItemUiData = PickerListItemUiData(
                title = TextDef(displayName, plainText?.truncate(3).toOakText()),
                isSelected = mileageData.hasSelectedMileage() && (mileage == mileageData.selectedMileage()),
                payload = mileage,
            ).withClickHandler {
                this@MileagePickerBottomSheet.selectedMileage = mileage
                mileageChanged = true
                // Dismissing here leads to onDismiss, which sends the mileage recorded just above.
                dismiss()
            }.applyContentDescription(
                contentDescription = mileage.talkbackName,
            )

            add(pickerItemUiData)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val mileage = selectedMileage
        when {
            // Any dismissal not caused by an item tap leaves mileageChanged false, so no action is
            // dispatched and the view model's state is left as it was.
            mileageChanged && mileage != null -> {
                val action = EditMileageAction.OnMileageSelected(mileage)
                dispatchAction(editMileageViewModel, action)
            }
        }
    }

    companion object
}
