/*
 * Entry screen that offers two ways to open an account: an investment account, opened in its own
 * activity, or a savings account, reached through navigation.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setUpWithTitle
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText

class InfoAboutSavingsAccountsFragment : Fragment(R.layout.fragment_info_about_savings_accounts) {

    /**
     * The launcher is registered as a property so that it exists before the fragment starts. A
     * successful result from the investment-account activity also closes the hosting activity,
     * while a cancel leaves this screen open.
     */
    private val startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setUpWithTitle(OakText(R.string.sni_open_new_account)) { activity?.finish() }
        }

        // Both buttons must be present in the layout; if either is missing, this throws.
        view.findViewById<OakButton>(R.id.openInvestContinue)!!.setOnClickListener {
            startActivityLauncher.launch(Intent(requireContext(), OpenInvestmentAccountActivity::class.java))
        }
        view.findViewById<OakButton>(R.id.openMoneyContinue)!!.setOnClickListener {
            findNavController().navigate(R.id.openSavingsAccountFragment)
        }

    }
}
