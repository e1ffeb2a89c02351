/*
 * Keeps one flag shared by two scroll callbacks: onScrolled sets it after hiding the keyboard, and
 * onScrollStateChanged clears it on idle, so each drag or fling hides the keyboard only once.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil

/**
 * Closes the keyboard once when the list is scrolled vertically; re-armed when scrolling stops.
 */
class AutoCloseKeyboardOnScrollListener : RecyclerView.OnScrollListener() {
 var keyboardDismissed = false

 override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
  when (newState) {
   RecyclerView.SCROLL_STATE_IDLE -> keyboardDismissed = false
  }
 }

 override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
  // Horizontal-only movement reports a dy of 0, so it never hides the keyboard.
  if (dy != 0) {
   if (!keyboardDismissed) {
    SoftwareKeyboardUtil.hideKeyboard(recyclerView)
    keyboardDismissed = true
   }
  }
 }
}
