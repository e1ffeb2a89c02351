/*
 * Shows a help text below an optional focused header that carries the title. The creator sets
 * title and text; both are saved in the instance state so onViewCreated can restore them after
 * recreation before writing the text into the view.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.ui.text.OakCopyText

class HoldingAccountHelpFragment : AwesomeFragment() {
  
  @JvmField
  var title : String? = null
  @JvmField
  var text : String? = null
  /**
   * When false, getHeaderConfig returns null and no header config is supplied.
   */
  var showFocusedHeader = true
  
  override fun getLayoutResId(): Int {
    return R.layout.fragment_portfolio_holding_help
  }
  
  fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? {
    return if (showFocusedHeader) {
      // Builds the header from the title, with the fixed arguments 0, 0 and true.
      FocusedHeader.FocusedHeaderConfig(title, 0, 0, true)
    } else {
      null
    }
  }
  
  fun getFragmentTag(): String {
    return FRAGMENT_TAG
  }
  
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(SAVED_TITLE, title)
    outState.putString(SAVED_TEXT, text)
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    
    // Restored values replace the fields, and a key that was saved as null restores null.
    savedInstanceState?.run {
      title = getString(SAVED_TITLE)
      text = getString(SAVED_TEXT)
    }
    
    view.findViewById<OakCopyText>(R.id.fragment_portfolio_holding_help_text)?.setText(text)
  }
  
  companion object {
    /**
     * The returned tag names PortfolioHoldingHelpFragment rather than this class.
     */
    private const val FRAGMENT_TAG = "se.belleto.calritix.feature.savingsinvestments.holdingaccount.PortfolioHoldingHelpFragment"
    
    private const val SAVED_TITLE = "SAVED_TITLE"
    private const val SAVED_TEXT = "SAVED_TEXT"
  }
  
}
