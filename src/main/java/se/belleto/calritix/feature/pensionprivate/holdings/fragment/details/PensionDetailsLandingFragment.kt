package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.ui.utils.OakText

/**
 * One pension's pages, opened from the holdings overview with the pension ([PensionHoldingUiStateEntry],
 * argument "insurance") as the bank listed it: its name in the toolbar, whose back arrow returns to the
 * overview. The pages it hosts (portfolio details, transactions, ...) are not in the build yet (README).
 */
class PensionDetailsLandingFragment : Fragment(R.layout.fragment_pension_details_landing) {

    private val insurance: PensionHoldingUiStateEntry?
        get() = arguments?.let { BundleCompat.getParcelable(it, "insurance", PensionHoldingUiStateEntry::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setupToolbar(OakText(insurance?.name)) {
            findNavController().popBackStack()
        }
    }
}
