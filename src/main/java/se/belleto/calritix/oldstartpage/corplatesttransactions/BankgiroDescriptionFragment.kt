/*
 * Inflates a fixed layout and asks its base class to show a focused header titled with the
 * Bankgiro prognosis list header string.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader

class BankgiroDescriptionFragment : AwesomeFragment() {
  override fun getLayoutRes(): Int = R.layout.fragment_bankgiro_description

  override fun shouldShowHeader(): Boolean {
    return true
  }

  override fun getFocusedHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
    return FocusedHeader.FocusedHeaderConfig(
      getString(R.string.account_bankgiro_prognosis_list_header),
      0,
      0,
      true
    )
  }

  companion object
}
