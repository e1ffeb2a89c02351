/*
 * Installs an accessibility delegate on the layout's edit text, so a screen reader reads the
 * layout's hint and any current error on the field itself. When the layout has no edit text,
 * nothing is set.
 */
package se.belleto.calritix.feature.paymenttransfer.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.textfield.TextInputLayout

/** The field's screen reader text is its hint, then its error when it shows one. */
fun TextInputLayout.setupAccessibility() {
    val layout = this
    editText?.let { field ->
        ViewCompat.setAccessibilityDelegate(field, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The hint and the error are read each time the node is built, so a hint or error
                // set later is still picked up.
                info.hintText = layout.hint
                // When there is no error, the node keeps whatever error the default delegate gave
                // it.
                layout.error?.let { info.error = it }
            }
        })
    }
}
