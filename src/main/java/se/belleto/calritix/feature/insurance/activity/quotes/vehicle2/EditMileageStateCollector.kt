/*
 * Turns each edit-mileage state into list items for two sections of the fragment it was given: a
 * heading block in infoSection and a mileage picker block in mileageSection. The fragment collects
 * its view model's state flow with an instance of this class, so emit runs once per emitted state
 * and replaces the contents of both sections. Tapping the picker opens a new
 * MileagePickerBottomSheet under the fragment's child fragment manager.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import com.xwray.groupie.Item
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditMileageState
import se.belleto.calritix.feature.insurance.activity.signup.model.MileageData
import se.belleto.calritix.feature.insurance.extensions.applyPickerContentDescription
import se.belleto.calritix.feature.insurance.extensions.diffCallback
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

class EditMileageStateCollector(
    private val fragment: InsuranceQuotesVehicleEditMileageFragment,
) : FlowCollector<EditMileageState> {

    /**
     * The info list ignores the state but is rebuilt on every emission, so the config flag read in
     * buildInfoItemList is checked again each time.
     */
    override suspend fun emit(value: EditMileageState) {
        setInfoItems()
        setMileageItems(value.mileageData)
    }

    private fun setInfoItems() {
        val itemList = buildInfoItemList()

        fragment.infoSection.apply {
            // Groupie's update with detectMoves set to true diffs the new list against the
            // section's current items instead of replacing them wholesale.
            update(itemList, true)
        }
    }

    private fun buildInfoItemList(): List<Item<*>> = buildList {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(
            OakHeaderItem(
                textDef = OakText(R.string.spim_insurance_sign_up_vehicle_mileage_select_mileage_title),
            )
        )
        // The general info copy is added only when this config flag is on, so the list holds
        // either two or three items.
        if (AppConfigStore.default().isVehicleInfoUsageInfoEnabled()) {
            add(
                OakCopyTextItem(
                    textDef = OakText(R.string.spim_insurance_sign_up_vehicle_mileage_general_info),
                )
            )
        }
    }

    private fun setMileageItems(data: MileageData) {
        val mileageItemList = buildMileageItemList(data)

        fragment.mileageSection.apply {
            update(mileageItemList, diffCallback(mileageItemList))
        }
    }

    /**
     * Always yields three items in this order: the picker, a double space and the general info
     * copy.
     */
    private fun buildMileageItemList(data: MileageData): List<Item<*>> = buildList {
        add(
            OakPickerItem(
                titleTextDef = data.title(),
                valueText = if (data.hasSelectedMileage()) {
                    // With a selection the picker shows the selected mileage's display name on one
                    // line; without one it shows the placeholder text below instead.
                    OakPickerItem.TextConfig(
                        textDef = data.selectedMileage().displayName,
                        maxLines = 1,
                    )
                } else {
                    OakPickerItem.TextConfig(
                        textDef = data.placeholderText(),
                        maxLines = 1,
                    )
                },
                errorTextConfig = data.errorMessage()?.let {
                    // An error config is built only when errorMessage is non-null; null leaves the
                    // picker with no error text.
                    OakErrorMessage.TextConfig(
                        text = it,
                    )
                },
                isEnabled = data.isEnabled(),
                actionHandler = {
                    MileagePickerBottomSheet().show(fragment.childFragmentManager, null)
                },
            ).applyPickerContentDescription(data.selectedMileage().talkbackName)
        )
        add(
            OakSpaceItem(OakSpacingSize.DOUBLE)
        )
        add(
            OakCopyTextItem(
                textDef = data.generalInfo(),
            )
        )
    }
}
