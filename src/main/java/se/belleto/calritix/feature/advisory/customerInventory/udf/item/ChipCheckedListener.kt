package se.belleto.calritix.feature.advisory.customerInventory.udf.item

import android.widget.CompoundButton
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.CacheActionHandler
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc.KycQuestionMultipleOptionsAnswer
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswerOption
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.model.PrimaryResidenceType
import se.belleto.calritix.loan.mortgagemore.view.PrimaryResidenceSelectionListItem

/**
 * A checked change of a chip, radio button or checkbox, handled by [kind] with what its caller gave ([captured]).
 * Only the cases of the files in the build are written:
 * 2: a check box of a KYC question of the open investment account flow (the KycAnswerOption, the question's
 *    CacheActionHandler, if any, and the question's view): the option is chosen or not as the box, the
 *    question's error goes and the handler runs.
 * 3: a home chosen as where the applicants live (Mortgage More's PrimaryResidenceSelectionListItem, the
 *    PrimaryResidenceType and the known home, if one): the list item's home takes the choice.
 */
class ChipCheckedListener(private val kind: Int, private vararg val captured: Any?) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            2 -> {
                (captured[0] as KycAnswerOption).selected = isChecked
                (captured[2] as? KycQuestionMultipleOptionsAnswer)?.errorState = false
                (captured[1] as CacheActionHandler?)?.invoke()
            }
            3 -> if (isChecked) {
                val item = (captured[0] as PrimaryResidenceSelectionListItem).accommodationItem
                item.primaryResidenceType = captured[1] as PrimaryResidenceType
                item.primaryResidenceId = (captured.getOrNull(2) as ApplicationCollateral?)?.existingCollateralId
            }
        }
    }
}
