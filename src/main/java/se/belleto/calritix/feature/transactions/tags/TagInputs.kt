package se.belleto.calritix.feature.transactions.tags

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputLayout

/** Keeps a tag on one line: line breaks typed or pasted are left out. */
class TagInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end)
        return if (input.contains('\n')) input.filterNot { it == '\n' } else null
    }
}

/** Each edit of the tag's name clears the error shown under [layout]. */
class TagTextWatcher(private val layout: TextInputLayout, private val fragment: UpdateATagFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        layout.error = null
    }
}

/** The keyboard's done key saves the tag's new name. */
class EditorActionHandler(private val fragment: UpdateATagFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        fragment.submitTag()
        return true
    }
}

/** The tag screens' toolbar navigation, numbered as their callers number it: the new name's screen (4) goes back. */
class TagsClickAction(private val fragment: Fragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        if (!fragment.findNavController().popBackStack()) fragment.activity?.finish()
    }
}
