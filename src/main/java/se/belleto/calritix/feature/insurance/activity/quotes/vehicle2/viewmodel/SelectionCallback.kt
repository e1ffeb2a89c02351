package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswerOption
import se.belleto.calritix.ui.picker.OakPicker

/**
 * The click on one option of a picker's list of answers. [kind] 26: the KYC answer picker of the
 * open investment account flow; the option picked becomes the only one selected of [options], the
 * [picker] shows it and the dialog held by [dialogRef] closes.
 */
class SelectionCallback(
    val kind: Int,
    val options: List<*>?,
    val picker: OakPicker,
    val dialogRef: Ref.ObjectRef<Any?>
) : (KycAnswerOption) -> Unit {

    override fun invoke(option: KycAnswerOption) {
        when (kind) {
            26 -> {
                options?.filterIsInstance<KycAnswerOption>()?.forEach { it.selected = it == option }
                picker.setLabelText(option.label)
                (dialogRef.element as? AlertDialog)?.dismiss()
            }
        }
    }
}
