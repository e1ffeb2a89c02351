/*
 * Shows a single switch for the rented-out home setting. findViews looks up the switch, and
 * onViewCreated sets it from rentalProtectionWanted, treating null as false. The listener is
 * attached only after that, so setting the initial state does not fire it. Any later change flips
 * the view-model flag and returns to the search result.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeFragment
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.ui.selection.OakSwitch

internal class InsurancesSignUpRentalProtectionFragment : InsuranceFragment() {

    override val trackingName: String
        get() = InsurancesSignUpRentalProtectionFragment::class.java.name

    override val layoutResId: Int get() = R.layout.fragment_insurance_sign_up_rental_protection

    private val viewModel by insuranceNavGraphViewModels<InsurancesSignUpHomeViewModel>()

    override val title: String?
        get() = context?.getString(R.string.sni_insurance_home_is_rented_out_label_text)

    /**
     * This stays null until findViews runs, so every use goes through a safe call.
     */
    private var rentalSwitch: OakSwitch? = null

    override fun findViews(view: View) {
        rentalSwitch = view.findViewById(R.id.fragment_insurance_sign_up_rental_protection_switch)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultBackNavigation()
        setupAwesomeFragment()
        view.findViewById<View?>(R.id.scroll_view)?.applyWindowInsets()

        // Current choice
        rentalSwitch?.isChecked = viewModel.rentalProtectionWanted.value ?: false

        // Toggle switch
        rentalSwitch?.setOnCheckedChangeListener { _, _ ->
            viewModel.toggleRentalProtection()
            // The listener ignores the new checked state and calls toggleRentalProtection, so the
            // view model flips its own value rather than copying the switch. It then navigates
            // straight back.
            backToSearchResult()
        }
    }

    companion object
}
