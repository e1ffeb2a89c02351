/*
 * Toggles three views in the ISK section of the start page binding whenever the account-type radio
 * group changes: the notice about not being allowed an SNP account, the open-account button and
 * the legacy-disabled info.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.view.View
import android.widget.RadioGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentStartPageBinding

class RadioSelectionListener(
    val allowSnpAccount: Boolean,
    val binding: FragmentStartPageBinding
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // This is true only when funds is checked and allowSnpAccount is false. With
        // allowSnpAccount true, checking funds is treated like any other option.
        val isFundsRadioButtonSelected = checkedId == R.id.radio_button_funds && !allowSnpAccount
        // This is true only when funds-and-equities is checked and the feature flag is enabled.
        // With the flag off, that option hides no views.
        val isFundsAndEquitiesRadioButtonSelected =
            (checkedId == R.id.radio_button_funds_and_equities && featureFlags.isEnabled(
                "sb-1178_equity-resurrection"
            ))

        binding.openNewIskAccount.oiaNotAllowedOpenSnpAccount.visibility =
            if (isFundsRadioButtonSelected) View.VISIBLE else View.GONE
        binding.openNewIskAccount.openIskAccountButton.visibility =
            if (isFundsRadioButtonSelected) View.GONE else View.VISIBLE
        binding.openNewIskAccount.openIskAccountButton.visibility =
            if (isFundsRadioButtonSelected || isFundsAndEquitiesRadioButtonSelected) View.GONE else View.VISIBLE
        binding.openNewIskAccount.iskLegacyDisabledInfo.visibility = if (isFundsAndEquitiesRadioButtonSelected) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
