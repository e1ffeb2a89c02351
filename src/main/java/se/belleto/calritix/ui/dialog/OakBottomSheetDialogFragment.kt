package se.belleto.calritix.ui.dialog

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

/**
 * Base of the Oak bottom sheets: a Material bottom sheet in the Oak sheet theme that opens fully expanded.
 */
open class OakBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.OakBottomSheetDialogTheme

    private var behaviorState = BottomSheetBehavior.STATE_EXPANDED
    private var skipCollapsed = true

    /** The state the sheet opens in ([BottomSheetBehavior] states) and whether a drag down skips the collapsed one. */
    fun setBehaviorState(state: Int, skipCollapsed: Boolean) {
        behaviorState = state
        this.skipCollapsed = skipCollapsed
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            behavior.state = behaviorState
            behavior.skipCollapsed = skipCollapsed
        }
}
