package se.belleto.calritix.feature.insurance.activity.overview.extensions

import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.activity.overview.fragment.InsuranceOverviewFragment
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The personal insurances of the tab "Liv och hälsa" that the customer may sign up for in the app:
 * the life insurance and the TPD (sjukkapital) insurance (each its product page, once the bank's product is loaded,
 * whose button starts the sign-up), the accident insurance (its need step), the pregnancy and the child insurances. The
 * unemployment sign-up starts from its product page.
 */
fun InsuranceOverviewFragment.personalSignUpGroupieItems(): List<Group> = listOfNotNull(
    overviewViewModel.lifeInsuranceProduct.value?.let { life ->
        OakListItem(
            leftDrawable = R.drawable.oak_ic_insurance_circle,
            firstLineConfig = TextConfig(OakText(R.string.health_life_insurance_life_name)),
            secondLineConfig = TextConfig(OakText(R.string.p13_life_card_description)),
            onItemClick = { navigateToAboutLifeInsurance(life) }
        )
    },
    overviewViewModel.tpdInsuranceProduct.value?.let { tpd ->
        OakListItem(
            leftDrawable = R.drawable.oak_ic_insurance_circle,
            firstLineConfig = TextConfig(OakText(R.string.overview_sign_up_tpd_insurance_card_title)),
            secondLineConfig = TextConfig(OakText(R.string.overview_sign_up_tpd_insurance_card_description)),
            onItemClick = { navigateToAboutTpdInsurance(tpd) }
        )
    },
    overviewViewModel.unemploymentInsuranceProduct.value?.let { unemployment ->
        OakListItem(
            leftDrawable = R.drawable.oak_ic_insurance_circle,
            firstLineConfig = TextConfig(OakText(R.string.health_life_insurance_unemployment_name)),
            secondLineConfig = TextConfig(OakText(R.string.p12_unemployment_card_description)),
            onItemClick = { navigateToAboutUnemploymentInsurance(unemployment) }
        )
    },
    OakListItem(
        leftDrawable = R.drawable.oak_ic_insurance_circle,
        firstLineConfig = TextConfig(OakText(R.string.spim_insurance_product_accident)),
        secondLineConfig = TextConfig(OakText(R.string.p13_accident_card_description)),
        onItemClick = { navigateSafely(ActionOnlyNavDirections(R.id.toSignUpAccidentInsuranceFragment)) }
    ),
    OakListItem(
        leftDrawable = R.drawable.oak_ic_insurance_circle,
        firstLineConfig = TextConfig(OakText(R.string.spim_insurance_product_pregnancy)),
        secondLineConfig = TextConfig(OakText(R.string.p13_pregnancy_card_description)),
        onItemClick = { navigateSafely(ActionOnlyNavDirections(R.id.toSignUpPregnancyInsuranceFragment)) }
    ),
    OakListItem(
        leftDrawable = R.drawable.oak_ic_insurance_circle,
        firstLineConfig = TextConfig(OakText(R.string.spim_insurance_product_child)),
        secondLineConfig = TextConfig(OakText(R.string.p13_child_card_description)),
        onItemClick = { navigateSafely(ActionOnlyNavDirections(R.id.toSignUpChildInsuranceFragment)) }
    )
)
