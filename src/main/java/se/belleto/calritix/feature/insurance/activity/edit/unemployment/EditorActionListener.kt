package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.view.KeyEvent
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/** The income field's keyboard action "next": the field gives up its focus. */
class EditorActionListener(private val layout: TextInputLayout) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        layout.editText?.clearFocus()
        return false
    }
}
