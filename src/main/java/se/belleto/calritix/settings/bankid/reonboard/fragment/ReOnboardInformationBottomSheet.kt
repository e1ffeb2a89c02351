/*
 * Shows a bottom sheet that explains one re-onboarding authentication method, chosen by a
 * navigation argument. The layout is inflated in onCreateView and bound in onViewCreated. There
 * the method decides the title and description strings, and only the existing-BankID case fills in
 * a formatted bank app name.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod
import se.belleto.calritix.settings.databinding.BottomSheetReOnboardInformationBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class ReOnboardInformationBottomSheet : OakBottomSheetDialogFragment() {
    /**
     * Arguments are read lazily from the fragment's arguments, so they are first touched in
     * onViewCreated, after the fragment has received them.
     */
    private val navArgs: ReOnboardInformationBottomSheetArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is built from the fragment's context rather than the one passed in.
        // attachToRoot is false because the fragment system attaches the returned view itself.
        val layoutInflater = LayoutInflater.from(context)
        return layoutInflater.inflate(R.layout.bottom_sheet_re_onboard_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is made on an inner root view found by id, not on the view passed in, so
        // that id must exist in the inflated layout.
        with(BottomSheetReOnboardInformationBinding.bind(view.findViewById(R.id.bottom_sheet_re_onboard_information_root))) {
            // Each branch sets both the title and the description, so whichever method is chosen,
            // neither field keeps its layout text.
            when (navArgs.authenticationMethod) {
                ReOnboardAuthenticationMethod.ID_CONTROL -> {
                    bottomSheetTitle.text = getString(R.string.re_onboard_bankid_with_id_control_help_link)
                    bottomSheetDescription.text = getString(R.string.re_onboard_bankid_with_id_control_bottom_sheet)
                }
                ReOnboardAuthenticationMethod.BANKID_MOBILE -> {
                    bottomSheetTitle.text =
                        getString(R.string.re_onboard_bankid_with_existing_bankid_help_link)
                    // isBelletoOrderReference picks which app name fills the description's format
                    // placeholder; true selects re_onboard_belleto_app_name and false selects
                    // re_onboard_savings_bank_app_name.
                    val bankName = if (navArgs.isBelletoOrderReference) {
                        getString(R.string.re_onboard_belleto_app_name)
                    } else {
                        getString(R.string.re_onboard_savings_bank_app_name)
                    }
                    bottomSheetDescription.text =
                        getString(R.string.re_onboard_bankid_with_existing_bankid_bottom_sheet, bankName)
                }
                ReOnboardAuthenticationMethod.SECURITY_TOKEN -> {
                    bottomSheetTitle.text = getString(R.string.re_onboard_bankid_with_security_token_help_link)
                    bottomSheetDescription.text = getString(R.string.re_onboard_bankid_with_security_token_bottom_sheet)
                }
            }
        }
    }
}
