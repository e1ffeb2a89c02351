package se.belleto.calritix.common.presentation

import androidx.core.view.WindowCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet drawn edge to edge: its window lays out behind the system bars, the content takes the insets. */
open class EdgeToEdgeBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
    }
}
