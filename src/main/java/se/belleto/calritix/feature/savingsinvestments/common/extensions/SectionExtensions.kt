/*
 * Shows a fund risk notice in a Groupie Section when a LiveData flag is true. The notice's button
 * is handled by an AccountSelectClick that holds the section and the flag.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

fun Section.addRiskInfoSection(
 riskInfoVisible: MutableLiveData<Boolean>?,
) {
 // A null LiveData, a null value or false leaves the section as it is; it is not cleared here.
 if (riskInfoVisible?.value == true) {
  val item = OakAttentionLargeItem(OakAttention.Variant.PROMINENT,
      title = OakTextConfig(OakText(R.string.sni_fund_risk_info_title)),
      message = OakTextConfig(OakText(ResourcesUtil.getText(R.string.sni_fund_risk_info_text))),
      onButtonClick = AccountSelectClick(3, this, riskInfoVisible)
  )
  // Replaces the section's contents with the notice framed by double spacing. The true argument is
  // Groupie's detectMoves flag for the diff.
  update(listOf(
      OakSpaceItem(OakSpacingSize.DOUBLE), item, OakSpaceItem(OakSpacingSize.DOUBLE)),
      true)
 }
}
