package se.belleto.calritix.savingsinvestments.extensions

import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

/**
 * Opens the sheet fully expanded, without a half-open state, so its whole content shows; a tap on
 * the drag handle of [binding] (for a screen reader) closes it.
 */
fun BottomSheetDialogFragment.setupBottomSheet(binding: ViewBinding) {
    (dialog as? BottomSheetDialog)?.behavior?.apply {
        skipCollapsed = true
        state = BottomSheetBehavior.STATE_EXPANDED
    }
    binding.root.findViewById<View>(R.id.drag_handler)?.setOnClickListener { dismiss() }
}
