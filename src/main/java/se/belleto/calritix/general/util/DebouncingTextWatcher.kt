/*
 * Runs onChanged on the main thread once edits pause, so bursts of typing give one call.
 */
package se.belleto.calritix.general.util

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

/** Hands the field's text to [onChanged] once it has not changed for [delayMillis]. */
class DebouncingTextWatcher(private val delayMillis: Long = 300L, private val onChanged: (String) -> Unit) : TextWatcher {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Text is taken now, so the callback gets this edit's text; a null Editable gives "".
        val text = s?.toString().orEmpty()
        // Cancels the earlier call, so typing "a", "ab", "abc" within 300 ms gives one call with
        // "abc".
        pending?.let(handler::removeCallbacks)
        pending = Runnable { onChanged(text) }.also { handler.postDelayed(it, delayMillis) }
    }
}
