package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely
import androidx.navigation.ActionOnlyNavDirections
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData

/**
 * "Fortsätt" on the life beneficiary step ([variant] 0): the standard order of beneficiaries is agreed and the
 * sign-up goes on to the contact step with the step's arguments. The change of an insurance ([editData]) has no
 * contact step of its own in the build and goes on the same way.
 */
internal class ContinueClickHandler(
    @Suppress("unused") private val variant: Int,
    private val fragment: InsuranceSignUpLifeBeneficiaryFragment,
    @Suppress("unused") private val editData: HealthLifeEditUnemploymentInsuranceData?
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.findNavController().navigate(R.id.toSignUpLifeContactFragment, Bundle(fragment.requireArguments()))
    }
}

/** The beneficiary step's link to the sheet on changing the beneficiaries. */
internal class LinkClickHandler(
    private val fragment: InsuranceSignUpLifeBeneficiaryFragment,
    @Suppress("unused") private val isEditMode: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.navigateSafely(ActionOnlyNavDirections(R.id.toChangeBeneficiaryBottomSheetDialogFragment))
    }
}
