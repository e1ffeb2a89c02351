package se.belleto.calritix.feature.youthtoadult

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.query.SamlTokenResponse
import se.belleto.calritix.lib.advisorycommon.viewmodel.PensionAdvisoryViewModel
import se.belleto.calritix.recommendations.disclaimer.DisclaimerDialogConfig
import se.belleto.calritix.recommendations.extensions.ActionCallback
import se.belleto.calritix.recommendations.extensions.showDisclaimer
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

/**
 * A one-argument callback (and observer) shared by several screens, told apart by [kind].
 *
 * 5: a click in a question sheet ([next], a dialog fragment): a tap on its drag handle closes it.
 * 9: a single sign-on token of the pension advice came: it is kept on the advice's view model
 * ([target]) with when it runs out, then [next] runs.
 * 13: a power-of-attorney item's error state: [target], its error line, shows while the value is true.
 * 26: a recommendation's disclaimer to show: [target], the page, shows it; [next], its recommendations' view
 * model, is told the answer.
 */
class CreditSelectionListener(
    private val kind: Int,
    private val target: Any?,
    private val next: Any?,
) : (Any?) -> Unit, Observer<Any?>, View.OnClickListener {

    override fun onChanged(value: Any?) = invoke(value)

    override fun onClick(view: View) = invoke(view)

    override fun invoke(value: Any?) {
        when (kind) {
            5 -> if ((value as View).id == R.id.drag_handler) (next as DialogFragment).dismiss()
            9 -> {
                val token = value as SamlTokenResponse
                val model = target as PensionAdvisoryViewModel
                model.samlToken = token
                model.samlTokenExpiry = System.currentTimeMillis() + token.expiresIn * 1000L
                @Suppress("UNCHECKED_CAST")
                (next as () -> Unit).invoke()
            }
            13 -> (target as OakErrorMessage).apply {
                errorText = OakText(R.string.child_services_power_of_attorney_error_text)
                isErrorState = value == true
            }
            26 -> (value as? DisclaimerDialogConfig)?.let { config ->
                val viewModel = next as NbaViewModel
                (target as Fragment).showDisclaimer(config.disclaimerData, config.placement.orEmpty(), ActionCallback(viewModel, 0))
                viewModel.disclaimerShown()
            }
        }
    }
}
