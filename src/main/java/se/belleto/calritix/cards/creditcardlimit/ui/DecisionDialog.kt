package se.belleto.calritix.cards.creditcardlimit.ui

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentCreditLimitChangeDecisionBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction
import se.belleto.calritix.ui.utils.setOakText

/**
 * The title, content and callback are constructor arguments, not saved arguments. After the dialog
 * is recreated from saved state they are not supplied again.
 */
class DecisionDialog(
    @StringRes val titleResId: Int,
    @StringRes val contentResId: Int,
    val onDone: () -> Unit
) : OakFullscreenDialog(R.layout.fragment_credit_limit_change_decision) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentCreditLimitChangeDecisionBinding.bind(view).apply {
            // The toolbar's close action only dismisses the dialog and never calls onDone. Only
            // the close button reports completion.
            toolbar.setupToolbar(
                OakText(R.string.card_change_credit_limit_decision)
            ) {
                dismiss()
            }
            titleText.setOakText(
                OakText(titleResId)
            )
            contentText.setOakText(
                OakText(contentResId)
            )
            closeButton.apply {
                // Does not dismiss the dialog itself, so onDone decides whether it closes.
                setButtonClickAction {
                    onDone()
                }
            }
        }
    }
}
