package listeners

import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import se.belleto.calritix.feature.investmentAccount.deposit.model.UserData

/**
 * A check box's change, told apart by [kind]. 7: the investment account deposit's "recurring" box: [userData] keeps
 * the answer and the periodicity picker ([view]) shows only while it is checked.
 */
class CheckBoxChangeListener(
    private val kind: Int,
    private val userData: UserData?,
    private val view: View?,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            7 -> {
                userData?.isRecurring?.value = isChecked
                view?.isVisible = isChecked
            }
        }
    }
}
