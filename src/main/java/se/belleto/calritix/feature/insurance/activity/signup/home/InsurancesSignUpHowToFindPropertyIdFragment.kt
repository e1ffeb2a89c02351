/*
 * Shows a fixed layout under a title read from a string resource, and when its view is created it
 * sets up default back navigation, applies the shared fragment setup and applies window insets to
 * the text view in that layout.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeFragment
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation

internal class InsurancesSignUpHowToFindPropertyIdFragment : InsuranceFragment() {

    /**
     * The title is null while the fragment has no context, for example before it is attached.
     */
    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_sign_up_home_enter_address_how_to_find_property_id)

    override val layoutId: Int
        get() = R.layout.fragment_insurance_how_to_find_property_id

    /**
     * A literal string, so moving or renaming the class does not change the screen name that is
     * reported.
     */
    override fun getScreenName(): String = "se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpHowToFindPropertyIdFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultBackNavigation()
        setupAwesomeFragment()

        val textView =
            view.findViewById<AppCompatTextView>(R.id.fragment_insurance_how_to_find_property_id_text)
        // The safe call skips the insets when findViewById finds no view with that id.
        textView?.applyWindowInsets()
    }

    companion object
}
