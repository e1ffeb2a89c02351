package se.belleto.calritix.lib.accessibility.ui.bottomsheet

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomsheet.BottomSheetDragHandleView

/**
 * The drag handle of a bottom sheet that a screen reader can also tap to expand or collapse it.
 */
class ClickableBottomSheetDragHandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BottomSheetDragHandleView(context, attrs) {
    init {
        isClickable = true
        isFocusable = true
    }
}
