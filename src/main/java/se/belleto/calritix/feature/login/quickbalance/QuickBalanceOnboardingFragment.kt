/*
 * Sets up the quick balance onboarding screen from its layout. It first checks that every expected
 * child view exists, then marks the title as an accessibility heading and applies window insets to
 * the button area. It shows or hides the activate button and sets the later button's text from app
 * config, and pairs each button with an OnboardingClickListener using action 0 or 1. Each
 * lifecycle override calls InstrumentationCallbacks.m with its own code before calling super.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.isNightMode
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.login.common.view.setFullScreen
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText

class QuickBalanceOnboardingFragment : Fragment(R.layout.fragment_quick_balance_onboarding) {

    override fun onViewCreated(
        view: View,
        savedInstanceState: android.os.Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The window is changed only in light mode; in night mode it is left as it is.
        if (!isNightMode()) {
            requireActivity().window?.setFullScreen(false, true)
        }

        // Every view of the layout is required, as in its view binding
        view.requireChildView<Guideline>(R.id.above_center_guideline)
        val activateButton = view.requireChildView<OakButton>(R.id.activateButton)
        val buttonArea = view.requireChildView<LinearLayout>(R.id.buttonArea)
        view.requireChildView<ConstraintLayout>(R.id.contentView)
        val laterButton = view.requireChildView<OakButton>(R.id.laterButton)
        view.requireChildView<NestedScrollView>(R.id.scrollView)
        view.requireChildView<OakCopyText>(R.id.shakeDescription)
        view.requireChildView<AppCompatImageView>(R.id.shakeImage)
        view.requireChildView<OakBodyHeader>(R.id.shakeTitle)
        view.requireChildView<OakCopyText>(R.id.titleDescriptionText)
        val titleHeaderText = view.requireChildView<MaterialTextView>(R.id.titleHeaderText)
        view.requireChildView<OakCopyText>(R.id.transferDescription)
        view.requireChildView<OakBodyHeader>(R.id.transferTitle)
        view.requireChildView<AppCompatImageView>(R.id.transfersImage)

        // The title is announced as a heading.
        ViewCompat.setAccessibilityHeading(titleHeaderText, true)

        buttonArea.applyWindowInsets()

        val appConfig = AppConfigStore.getInstance()

        // The activate button shows only when customer profile is enabled. GONE also removes its
        // space from the layout.
        activateButton.visibility = if (appConfig.isCustomerProfileEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Action 0 opens settings behind a login.
        InstrumentationCallbacks.q(activateButton, OnboardingClickListener(this, 0))

        laterButton.apply {
            // The text becomes the generic close string only when useCloseButton is true;
            // otherwise the layout's text stays.
            if (appConfig.useCloseButton()) {
                text = getString(R.string.generic_close)
            }
        }
        // Action 1 pops the back stack.
        InstrumentationCallbacks.q(laterButton, OnboardingClickListener(this, 1))
    }

    override fun onStart() {
        // The codes are 0 for start, 1 for stop, 2 for pause and 3 for resume, each passed before
        // super runs.
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }
}

// Looks up a child view of this layout, failing when it is missing
private fun <T : View> View.requireChildView(id: Int): T =
    ViewBindings.findChildViewById<T>(this, id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
