/*
 * Shows a fullscreen dialog with a fixed toolbar title, a caller-chosen title and body taken from
 * string resources, and a close button that runs a caller-supplied callback. The secondary
 * constructor stores both resource ids in the arguments bundle, and the getters read them back
 * once the view is created.
 */
package se.belleto.calritix.cards.creditcardlimit.ui

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.core.os.bundleOf

import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentCreditLimitChangeDecisionBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction
import se.belleto.calritix.ui.utils.setOakText

/**
 * The title and content are kept in the arguments, so a dialog recreated from saved state shows
 * them again. The callback is not saved: the caller sets [onDone] again on a recreated dialog.
 */
class DecisionDialog() : OakFullscreenDialog(R.layout.fragment_credit_limit_change_decision) {

    /**
     * These keys must match the ones the getters read, because getInt returns 0 for a key that is
     * absent.
     */
    constructor(@StringRes titleResId: Int, @StringRes contentResId: Int, onDone: () -> Unit) : this() {
        arguments = bundleOf("titleResId" to titleResId, "contentResId" to contentResId)
        this.onDone = onDone
    }

    /**
     * requireArguments throws if the no-argument constructor was used and arguments were never
     * set.
     */
    @get:StringRes val titleResId: Int get() = requireArguments().getInt("titleResId")
    @get:StringRes val contentResId: Int get() = requireArguments().getInt("contentResId")
    var onDone: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentCreditLimitChangeDecisionBinding.bind(view).apply {
            toolbar.setupToolbar(
                OakText(R.string.card_change_credit_limit_decision)
            ) {
                // The toolbar's back action only dismisses the dialog and does not call onDone.
                dismiss()
            }
            titleText.setOakText(
                OakText(titleResId)
            )
            contentText.setOakText(
                OakText(contentResId)
            )
            closeButton.apply {
                // The button does not dismiss the dialog by itself, so closing it is left to
                // whatever onDone does.
                setButtonClickAction {
                    onDone()
                }
            }
        }
    }
}
