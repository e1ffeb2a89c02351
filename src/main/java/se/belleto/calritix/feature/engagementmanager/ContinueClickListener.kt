package se.belleto.calritix.feature.engagementmanager

import se.belleto.calritix.core.navigation.Navigator

/**
 * The "Ändra" of the home's types of expenses: the category tree where the customer marks categories as fixed or
 * flexible costs, titled as opened from the home (the home shows the new split when it is back).
 */
class ContinueClickListener(private val fragment: EMHomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Navigator.createIntent(fragment.requireContext(), "se.belleto.calritix.feature.transactions.category.CategoryTreeBaseFlexActivity")
            .putExtra("extraFromLandingPage", true)
        fragment.startActivity(intent)
    }
}
