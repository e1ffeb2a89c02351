/*
 * Adapts a plain string callback to a text watcher, so after each edit the callback receives the
 * whole current text.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.text.Editable
import se.belleto.calritix.general.util.AbstractTextWatcher

class CallbackTextWatcher(private val callback: (String) -> Unit) : AbstractTextWatcher() {
 override fun afterTextChanged(editable: Editable?) {
  callback(editable.toString())
 }
}
