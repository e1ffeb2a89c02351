/*
 * Specialises the health-life edit screen for unemployment insurance with its own title, income
 * label and done text. After the base class has set up the view, it reads the same `editData`
 * argument again. It then makes an about-income link visible, and that link opens an about page
 * carrying the insurance's documents.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.edit.EditHealthLifeInsuranceFragment
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.ui.button.OakLink

/** The change of an unemployment (income) insurance's insured monthly income (the details' `toEditUnemploymentFragment`). */
class EditUnemploymentInsuranceFragment : EditHealthLifeInsuranceFragment() {
    override val titleRes = R.string.health_life_edit_unemployment_title
    /**
     * The label string comes from the unemployment cancellation flow and is reused here.
     */
    override val amountLabelRes = R.string.health_life_cancel_unemployment_step_3_about_insured_income
    override val doneRes = R.string.health_life_edit_unemployment_done

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base setup runs first; the link is then wired on the same view.
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val editData = requireArguments().getParcelable<HealthLifeEditUnemploymentInsuranceData>("editData")!!
        // About the income insurance, with the insurance's documents behind its link (`toAboutIncomeFragment`).
        view.findViewById<OakLink>(R.id.aboutIncomeLink).apply {
            visibility = View.VISIBLE
            setOakLinkClickListener {
                // The about-income link's text resource is paired with the documents from
                // `editData`. The click reads the `editData` captured here, not the arguments
                // again.
                navigate(
                    EditUnemploymentInsuranceFragmentDirections.ToAboutIncomeFragment(
                        HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, editData.documents)
                    )
                )
            }
        }
    }
}
