package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.feature.insurance.extensions.setupBackNavigation
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The first step of a home insurance sign-up: the customer picks the kind of residence (a house, a
 * tenant-owned flat, a rented home) from the kinds the bank offers, then goes on to the address.
 */
internal class InsurancesSignUpSelectResidenceFragment : InsuranceSignUpHomeFragment() {

    /** Rebuilds the step, as the kinds of residence arrive or the choice changes. */
    val callbacks: () -> Unit = { initContent() }

    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_sign_up_home_select_residence_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackNavigation { SelectResidenceFragmentLambda(this, 4).invoke() }
        dataModel.categoriesResponse.observe(viewLifecycleOwner) { SelectResidenceFragmentLambda(this, 2).invoke() }
    }

    /** Public, as the picker's choice rebuilds the step from outside. */
    public override fun initContent() {
        val category = viewModel.selectedCategory.value
        val items = ArrayList<Group>()
        items.add(OakPageTitleItem(OakText(R.string.sni_insurance_sign_up_home_select_residence_title)))
        items.add(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_insurance_sign_up_home_picker)),
                secondLineConfig = TextConfig(
                    category?.name?.let { OakText(it) } ?: OakText(R.string.sni_insurance_sign_up_home_picker_hint)
                ),
                onItemClick = { SelectResidenceFragmentLambda(this, 1).invoke() }
            )
        )
        items.addBottomButtons(
            BelletoOnClickListener(this) { if (viewModel.selectedCategory.value != null) SelectResidenceFragmentLambda(this, 0).invoke() },
            null
        ) { SelectResidenceFragmentLambda(this, 4).invoke() }
        adapter.update(items)
    }
}
