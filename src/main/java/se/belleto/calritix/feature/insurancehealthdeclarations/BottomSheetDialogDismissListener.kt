package se.belleto.calritix.feature.insurancehealthdeclarations

import android.content.DialogInterface

/** A screen told when one of the health declaration's bottom sheets it opened is dismissed. */
interface BottomSheetDialogDismissListener {
    fun onDismiss(di: DialogInterface)
}
