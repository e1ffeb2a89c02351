package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import androidx.navigation.NavArgs

/** The beneficiary sheet's argument: the bank's page on changing the beneficiaries, if any. */
data class ChangeBeneficiaryBottomSheetDialogFragmentArgs(
  val externalLink: String? = null
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChangeBeneficiaryBottomSheetDialogFragmentArgs =
      ChangeBeneficiaryBottomSheetDialogFragmentArgs(bundle.getString("externalLink"))
  }
}
