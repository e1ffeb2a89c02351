/*
 * Shows the Swish confirmation screen, whose title resource and message come from the navigation
 * arguments. Both its button and the system back press call navigateFromConfirmation, which picks
 * the next destination from the confirmation's Swish link.
 */
package se.belleto.calritix.feature.swish.management

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.swish.SwishNavigation
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.ui.button.OakButton

class SwishConfirmationFragment :
    Fragment(R.layout.fragment_swish_confirmation) {

    private val navArgs by navArgs<SwishConfirmationFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every view of the layout is required; a missing one fails with its resource name.
        fun <T : View> requiredChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val confirmationButton = requiredChild<OakButton>(R.id.confirm_button)
        requiredChild<ImageView>(R.id.icon)
        val message = requiredChild<TextView>(R.id.message)
        requiredChild<ScrollView>(R.id.scroll_view)
        val title = requiredChild<TextView>(R.id.title)

        // The title argument is a string resource id resolved here, while the message argument is
        // already text.
        title.text = getString(navArgs.confirmation.title)
        message.text = navArgs.confirmation.message

        confirmationButton.setOnClickListener { navigateFromConfirmation() }

        // Tied to the view lifecycle, so the override is dropped along with the view. While the
        // view is shown, back runs the same navigation as the button instead of popping.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateFromConfirmation()
                }
            }
        )
    }

    /**
     * With no link, or with a link whose URL's last path segment equals "baseinfo" ignoring case,
     * the Swish activity is restarted with FLAG_ACTIVITY_CLEAR_TOP. Any other link, including one
     * with a null URL, is passed on to ManageSwishFragment. For example, a URL ending in /BaseInfo
     * restarts Swish, while one ending in /limits navigates.
     */
    fun navigateFromConfirmation() {
        // apply returns the link itself, so the elvis branch runs only when swishLink is null.
        navArgs.confirmation.swishLink?.apply {
            if (url?.let { Uri.parse(it) }?.lastPathSegment.equals("baseinfo", false)) {
                startActivity(SwishNavigation.createIntent(requireContext()).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) })
            } else {
                safeNavigate(SwishConfirmationFragmentDirections.ToManageSwishFragment(this))
            }
        } ?: startActivity(SwishNavigation.createIntent(requireContext()).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) })
    }
}
