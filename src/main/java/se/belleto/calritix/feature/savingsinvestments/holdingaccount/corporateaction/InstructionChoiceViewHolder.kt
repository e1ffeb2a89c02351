/*
 * Exposes the header toolbar, picker, input field and button of an instruction choice item as
 * typed fields, read from its view binding once at construction.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.belleto.calritix.feature.savingsinvestments.databinding.CorporateActionDetailsInstructionChoiceItemBinding
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoHeaderToolbar
import se.belleto.calritix.uicomponent.BelletoInput
import se.belleto.calritix.uicomponent.BelletoPicker

class InstructionChoiceViewHolder private constructor(
    view: View,
    binding: CorporateActionDetailsInstructionChoiceItemBinding
): RecyclerView.ViewHolder(view) {

    val toolbar: BelletoHeaderToolbar = binding.corporateActionDetailsInstructionChoiceHeader
    val picker: BelletoPicker = binding.corporateActionDetailsInstructionChoiceItemPicker
    val input: BelletoInput = binding.corporateActionDetailsInstructionChoiceItemInputField
    val button: BelletoButton = binding.corporateActionDetailsInstructionChoiceItemButton

    /**
     * Binds through view.rootView rather than view, so the item's ids must be found from that
     * root. The binding itself is not kept as a field, only the four views taken from it.
     */
    constructor(view: View) : this(view, CorporateActionDetailsInstructionChoiceItemBinding.bind(view.rootView))

    companion object {
    }
}
