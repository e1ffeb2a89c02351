/*
 * Shows help for the approval type whose radio button was just checked, mapping each of the two
 * button ids to its ApprovalType. Any other id, including -1 when the group is cleared, is
 * ignored.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.widget.RadioGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.extend.model.ApprovalType

class ApprovalTypeRadioListener(
    val fragment: ExtendMobileBankIdActivateFragment,
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.activate_id_control_radio_button -> {
                fragment.showApprovalTypeHelp(ApprovalType.ID_CONTROL)
            }
            R.id.activate_security_token_radio_button -> {
                fragment.showApprovalTypeHelp(ApprovalType.SECURITY_TOKEN)
            }
            else -> {}
        }
    }
}
