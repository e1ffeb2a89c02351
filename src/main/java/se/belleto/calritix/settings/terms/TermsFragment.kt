/*
 * Shows the terms screen as Compose UI inside a fragment, styled as a frameless full-screen
 * dialog, and closes itself when the content navigates up.
 */
package se.belleto.calritix.settings.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoFragmentManagerFragment

class TermsFragment : BelletoFragmentManagerFragment() {

    override fun getScreenTag() = SCREEN_TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is set in onCreate so the style is in place before onCreateView builds the view.
        setStyle(
            STYLE_NO_FRAME,
            R.style.OakFullScreenDialogStyle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is a ComposeView rather than an inflated layout, so the screen's UI comes from
        // TermsContent.
        return ComposeView(requireContext()).apply {
            setContent {
                TermsContent(
                    onNavigateUp = { close() }
                )
            }
        }
    }

    companion object {
        private const val SCREEN_TAG = "se.belleto.calritix.settings.terms.TermsFragment"
    }
}
