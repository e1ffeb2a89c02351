/*
 * Shows one action card whose title, body, button text and link come from navigation arguments,
 * with a tinted checkmark and an external-link button icon. The card button and the toolbar close
 * button each get a CustomerConceptSavingsBankClickListener, with action codes 0 and 1, which
 * reads navArgs back from this fragment. The binding is held only between onViewCreated and
 * onDestroyView so setLoadingVisible can reach the loading indicator.
 */
package se.belleto.calritix.feature.customerconcept

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.customerconcept.databinding.FragmentCustomerConceptSavingsBankBinding
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.utils.OakText

internal class CustomerConceptSavingsBankFragment : Fragment(R.layout.fragment_customer_concept_savings_bank),
    ManagedFragment {

    /**
     * Not private because the click listener reads trackingName and url from it at click time.
     */
    val navArgs: CustomerConceptSavingsBankFragmentArgs by navArgs()

    private var binding: FragmentCustomerConceptSavingsBankBinding? = null

    /**
     * Does nothing while binding is null, that is before onViewCreated ends or after
     * onDestroyView.
     */
    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentCustomerConceptSavingsBankBinding.bind(view)

        with(binding) {
            toolbar.setupToolbar(
                title = OakText(R.string.customer_concept_page_title),
                onCloseButtonClick = CustomerConceptSavingsBankClickListener(this@CustomerConceptSavingsBankFragment, 1)
            )
            customerConceptActionCard.setTitleText(navArgs.title)
            customerConceptActionCard.setContentText(navArgs.bodyText)
            customerConceptActionCard.setButtonText(navArgs.buttonText)
            customerConceptActionCard.setButtonIcon(OakActionCardButtonIconType.External)
            val checkMarkDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_circle_checkmark)?.apply {
                    // mutate gives this drawable its own state, so the tint does not change other
                    // users of the same drawable resource.
                    mutate()
                    setTint(
                        ContextCompat.getColor(requireContext(), R.color.selectioncard_icon_correct_tint)
                    )
                }
            customerConceptActionCard.setDrawable(checkMarkDrawable)
            customerConceptActionCard.setCardButtonClickListener(
                CustomerConceptSavingsBankClickListener(
                    this@CustomerConceptSavingsBankFragment,
                    0
                )
            )
            customerConceptActionCard.visibility = View.VISIBLE
            customerConceptActionCard.applyWindowInsets()
        }

        // Stored only after setup, so any setLoadingVisible call made during setup is ignored.
        this.binding = binding
    }
}
