/*
 * Provides two helpers for the custody step of a trade: a picker row that prompts the user to
 * select an account, and the display label for a chosen custody account.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.tde.model.Custody
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.utils.OakText

fun createAccountPickerItem(onClick: () -> Unit): OakPickerItem {
  return OakPickerItem(
    title = OakText(resId = R.string.trading_input_buy_select_account_title),
    text = OakText(resId = R.string.generic_select_account),
    clickListener = onClick
  )
}

fun Custody.getCustodyAccountLabel(): String {
  // With an account type, the number and type are both passed to one formatted string resource.
  // Without one, the bare account number is the whole label.
  return if (hasAccountType) {
    ResourcesUtil.getString(R.string.sni_securities_buy_sell_custody_account_number_with_type, accountNumber, accountType)
  } else {
    accountNumber
  }
}
