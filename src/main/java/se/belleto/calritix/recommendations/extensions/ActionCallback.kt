package se.belleto.calritix.recommendations.extensions

import android.os.Bundle
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel

/** A result of the recommendations' sheets, by [kind]: 0 = a disclaimer dialog was answered. */
internal class ActionCallback(private val viewModel: NbaViewModel, private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        when (kind) {
            0 -> viewModel.onDisclaimerResult(result)
        }
    }
}
