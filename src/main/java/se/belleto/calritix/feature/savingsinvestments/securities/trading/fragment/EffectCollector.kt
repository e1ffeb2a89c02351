/*
 * Carries out each option approval effect on the fragment as a flow collector: BackToOrder
 * navigates up, Close finishes the activity, and OpenDocument starts an ACTION_VIEW intent for the
 * document's URL.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalEffect

/** The option order approval's effects on [fragment]: back to the order, the trading closed, a document opened. */
class EffectCollector(private val fragment: Fragment) : FlowCollector<OptionApprovalEffect> {

    /**
     * Runs in the collecting coroutine, one effect at a time.
     */
    override suspend fun emit(value: OptionApprovalEffect) {
        when (value) {
            OptionApprovalEffect.BackToOrder -> fragment.findNavController().navigateUp()
            OptionApprovalEffect.Close -> fragment.requireActivity().finish()
            is OptionApprovalEffect.OpenDocument -> fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(value.url)))
        }
    }
}
