package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/** Keeps each change of [layout]'s text as [item]'s text (restored when the row is bound again) and hands it to its listener. */
class TryggaTextWatcher(private val item: TryggaTextInputItem, private val layout: TextInputLayout) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        item.text = s?.toString().orEmpty()
        item.onTextChanged(item.text)
    }
}
