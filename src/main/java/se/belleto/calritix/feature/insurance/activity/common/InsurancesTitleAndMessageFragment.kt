/*
 * Shows up to two messages from navigation arguments inside a scroll view, with the title also
 * taken from the arguments. Back navigation and common fragment setup run first. Then both text
 * views are looked up inside the scroll view. If either is missing, a NullPointerException naming
 * the first missing view's resource is thrown. Otherwise the texts are set, the second message is
 * hidden when empty, and window insets are applied to the scroll view.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeFragment
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation

class InsurancesTitleAndMessageFragment : InsuranceFragment() {

    private val navArgs by navArgs<InsurancesTitleAndMessageFragmentArgs>()

    override fun getTitle(): String? = navArgs.title

    /**
     * A fixed literal, so the reported screen name does not follow any change to the class name.
     */
    override fun getScreenName(): String =
        "se.belleto.calritix.feature.insurance.activity.common.InsurancesTitleAndMessageFragment"

    override val layoutId: Int
        get() = R.layout.fragment_insurance_title_and_text

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultBackNavigation()
        setupAwesomeFragment()

        val scrollViewRoot = view.findViewById<View>(R.id.fragment_insurance_title_and_text_scroll_view)

        // Id of the child view currently looked up, reported when it is missing
        var missingViewId = R.id.fragment_insurance_title_and_message_message_2_view
        val message2View = ViewBindings.findChildViewById<AppCompatTextView>(
            scrollViewRoot,
            R.id.fragment_insurance_title_and_message_message_2_view
        )
        // The second message view is looked up first. missingViewId is updated before each lookup
        // so the exception names whichever view was missing first.
        if (message2View != null) {
            missingViewId = R.id.fragment_insurance_title_and_message_message_view
            val messageView = ViewBindings.findChildViewById<AppCompatTextView>(
                scrollViewRoot,
                R.id.fragment_insurance_title_and_message_message_view
            )
            if (messageView != null) {
                // The root is assumed to be a ListenableScrollView; any other type throws
                // ClassCastException here.
                val scrollView = scrollViewRoot as ListenableScrollView

                messageView.text = navArgs.message1

                // Hidden when message2 is null or "". The text is still assigned in both cases.
                message2View.isVisible = !navArgs.message2.isNullOrEmpty()
                message2View.text = navArgs.message2

                scrollView.applyWindowInsets()
                // Returning here skips the exception below, which is reached only when a lookup
                // returned null.
                return
            }
        }
        val resourceName = scrollViewRoot.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object
}
