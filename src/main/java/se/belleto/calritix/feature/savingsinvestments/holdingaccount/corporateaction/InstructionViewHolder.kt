/*
 * Binds one instruction row of a RecyclerView list. The constructor finds the ribbon, the quantity
 * row, the remove button and the status row under the view's root. It wraps the two rows in
 * CorporateActionDetailsRowBinding and assembles a CorporateActionDetailsInstructionBinding from
 * the four parts. The fields give an adapter direct handles to the single widgets. If any child is
 * absent, construction stops with a NullPointerException naming that child's resource, so a holder
 * that exists has every field set.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.CorporateActionDetailsInstructionBinding
import se.belleto.calritix.feature.savingsinvestments.databinding.CorporateActionDetailsRowBinding
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoRibbon
import se.belleto.calritix.uicomponent.BelletoTextView

class InstructionViewHolder(
        view: View
) : RecyclerView.ViewHolder(view) {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Built in init from the same view objects the shortcut fields hold, so writing through either
     * one changes the same widgets.
     */
    val instructionBinding: CorporateActionDetailsInstructionBinding
    val ribbon: BelletoRibbon
    val quantityLabel: BelletoTextView
    val quantityValue: BelletoTextView
    val statusValue: BelletoTextView
    val removeButton: BelletoButton

    init {
        val rootView = view.rootView
        // Each required child is looked up in order; the first missing one is reported by its resource name
        val instructionLabel = ViewBindings.findChildViewById<BelletoRibbon>(rootView,
                R.id.corporate_action_details_instruction_label)
                ?: throw missingView(rootView, R.id.corporate_action_details_instruction_label)
        val quantityView = ViewBindings.findChildViewById<View>(rootView,
                R.id.corporate_action_details_instruction_quantity)
                ?: throw missingView(rootView, R.id.corporate_action_details_instruction_quantity)
        // The quantity child is itself a label/value row layout, and binding it yields the views
        // behind quantityLabel and quantityValue.
        val quantityRow = CorporateActionDetailsRowBinding.bind(quantityView)
        val button = ViewBindings.findChildViewById<BelletoButton>(rootView,
                R.id.corporate_action_details_instruction_remove_button)
                ?: throw missingView(rootView, R.id.corporate_action_details_instruction_remove_button)
        val statusView = ViewBindings.findChildViewById<View>(rootView,
                R.id.corporate_action_details_instruction_status)
                ?: throw missingView(rootView, R.id.corporate_action_details_instruction_status)
        val status = CorporateActionDetailsRowBinding.bind(statusView)
        // The cast throws ClassCastException when the root is not a LinearLayout, because this
        // binding's constructor takes a LinearLayout as its root.
        instructionBinding = CorporateActionDetailsInstructionBinding(rootView as LinearLayout, instructionLabel,
                quantityRow, button, status)
        ribbon = instructionLabel
        quantityLabel = quantityRow.label
        quantityValue = quantityRow.value
        // Only the status row's value view gets a field of its own; its label is reached only
        // through instructionBinding.
        statusValue = status.value
        removeButton = button
    }
}

/**
 * getResourceName throws Resources.NotFoundException for an id with no resource, and that
 * exception would then replace this one.
 */
private fun missingView(rootView: View, id: Int) =
        NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
