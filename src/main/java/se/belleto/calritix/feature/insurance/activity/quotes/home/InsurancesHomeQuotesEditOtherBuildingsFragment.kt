package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.feature.insurance.databinding.InsuranceHomeQuotesErrorLayoutBinding
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel

/**
 * The edit screen of a home insurance quote's other buildings (its
 * click listener [EditOtherBuildingsClickListener], opened by the quote's "Ändra" of "Andra byggnader"): the buildings the
 * quote insures, "Lägg till en byggnad" (the sign-up's page for a building, which adds it to the quote's view model)
 * and, while a building is being added, "Avbryt", which drops what was added. "Spara" sends the buildings with the
 * residence to the quote's price link; the close icon goes back to the quote as it was.
 */
class InsurancesHomeQuotesEditOtherBuildingsFragment : AwesomeFragment() {

    val signUpViewModel by insuranceNavGraphViewModels<InsurancesSignUpHomeViewModel>()

    /** True from "Lägg till en byggnad" until the buildings are saved or the adding is cancelled. */
    @JvmField
    var addingBuilding = false

    /** The buildings the quote had when the screen opened, which "Avbryt" and the close icon go back to. */
    private var quoteBuildings: List<OtherBuilding>? = null

    override fun getLayoutResId(): Int = R.layout.fragment_insurance_home_quotes_edit_other_buildings

    override fun showError(errorText: String?) {
        val banner = view?.findViewById<View>(R.id.insuranceHomeQuotesErrorLayout) ?: return
        InsuranceHomeQuotesErrorLayoutBinding.bind(banner).errorBanner.apply {
            isVisible = true
            setMessageText(errorText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!addingBuilding) quoteBuildings = signUpViewModel.otherBuildings.value
        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.appCompatToolbar).apply {
            title = getString(R.string.spim_insurance_home_other_buildings)
            inflateMenu(R.menu.contextualmenu_save_button)
            setOnMenuItemClickListener {
                if (it.itemId == R.id.contextualmenu_save_button) save()
                true
            }
            setNavigationIcon(R.drawable.oak_ic_close)
            setNavigationOnClickListener {
                signUpViewModel.otherBuildings.value = quoteBuildings
                findNavController().popBackStack(R.id.insurance_home_quotes_details_fragment, false)
            }
            applyToolbarEdgeToEdge()
        }
        view.findViewById<View>(R.id.contentArea).applyWindowInsetsPadding()
        InsuranceHomeQuotesErrorLayoutBinding.bind(view.findViewById(R.id.insuranceHomeQuotesErrorLayout)).errorBanner.isVisible = false
        view.findViewById<View>(R.id.cancelAddingButton).setOnClickListener(EditOtherBuildingsClickListener(this, 0))
        view.findViewById<View>(R.id.addBuildingButton).setOnClickListener(EditOtherBuildingsClickListener(this, 1))
        signUpViewModel.otherBuildings.observe(viewLifecycleOwner) { updateView() }
    }

    /** Lists the buildings; without a building being added, those of the quote. */
    fun updateView() {
        val root = view ?: return
        if (!addingBuilding && signUpViewModel.otherBuildings.value != quoteBuildings) {
            signUpViewModel.otherBuildings.value = quoteBuildings
            return
        }
        root.findViewById<LinearLayout>(R.id.buildingsList).apply {
            removeAllViews()
            signUpViewModel.otherBuildings.value.orEmpty().forEachIndexed { index, building ->
                addView(TextView(context).apply {
                    text = getString(R.string.sni_insurance_sign_up_other_building_idx, index + 1) + "\n" +
                        building.getDescription(context)
                    setPadding(0, 16, 0, 16)
                })
            }
        }
        root.findViewById<View>(R.id.cancelAddingButton).isVisible = addingBuilding
    }

    private fun save() {
        val loading = view?.findViewById<View>(R.id.loadingIndicator) ?: return
        loading.isVisible = true
        signUpViewModel.requestPrice { error ->
            loading.isVisible = false
            if (error == null) {
                addingBuilding = false
                findNavController().popBackStack()
            } else {
                showError(error)
            }
        }
    }
}
