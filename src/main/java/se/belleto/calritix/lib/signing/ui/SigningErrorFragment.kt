/*
 * Binds the error screen from its navigation arguments: the message, whether retry shows, and the
 * toolbar title.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.signing.databinding.FragmentSigningErrorBinding

/**
 * Says why signing did not go through; retry goes back to opening the order, close cancels.
 */
class SigningErrorFragment : Fragment(R.layout.fragment_signing_error) {

    private val navArgs: SigningErrorFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentSigningErrorBinding.bind(view).apply {
            // Falls back to the generic error title when the flow gave no texts or no toolbar
            // title.
            toolbar.title = navArgs.signingUiArgs?.toolbarTitle ?: getString(R.string.signing_error_title)
            errorMessage.text = navArgs.errorMessage
            // Hidden when the caller asked for no retry, as after a refusal; a BankID timeout
            // shows it.
            retryButton.isVisible = navArgs.showRetryButton
            retryButton.setOnClickListener { SigningErrorAction(this@SigningErrorFragment, 1).invoke() }
            closeButton.setOnClickListener { cancelSigningActivity() }
        }
    }
}
