/*
 * Shows a screen about income insurance, with a toolbar that navigates back up and a link that
 * opens the health-life documents screen. All setup happens in onViewCreated. It first confirms
 * every expected child view exists, then configures the toolbar, hides or keeps the insured-amount
 * section, applies edge-to-edge handling and wires the link. The navigation argument
 * isUnEmployment decides the section's visibility, and documentsData is passed unchanged to the
 * documents screen.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.accessibility.extensions.setupAccessibility
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.utils.OakText

class AboutIncomeInsuranceFragment : Fragment(R.layout.fragment_about_income_insurance) {

    /**
     * Read lazily from the fragment's arguments on first access, so a fragment started without
     * arguments fails only when a property is first read.
     */
    private val navArgs: AboutIncomeInsuranceFragmentArgs by navArgs()

    override fun onPause() {
        // Each lifecycle override reports this fragment with its own fixed code to the
        // instrumentation runtime before the superclass callback runs.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every view of the layout must be present; a missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Lookups whose result is discarded still make a missing view fail here, before any setup
        // runs.
        requireChild<OakCopyText>(R.id.how_it_works_body)
        requireChild<OakBodyHeader>(R.id.how_it_works_header)
        requireChild<OakCopyText>(R.id.income_body)
        requireChild<OakBodyHeader>(R.id.income_header)
        val idInsuredAmountBody: OakCopyText = requireChild(R.id.insured_amount_body)
        val idInsuredAmountHeader: OakBodyHeader = requireChild(R.id.insured_amount_header)
        val link: OakLink = requireChild(R.id.list_item_link)
        requireChild<FrameLayout>(R.id.loadingIndicator)
        val scrollView: ScrollView = requireChild(R.id.scroll_view)
        val toolbar: Toolbar = requireChild(R.id.toolbar)
        // The layout root is a LinearLayout
        view as LinearLayout

        toolbar.setupToolbar(OakText(R.string.health_life_about_income_title)) { findNavController().navigateUp() }
        toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        toolbar.setupAccessibility()

        // When isUnEmployment is false, both the insured-amount header and body become GONE and
        // take no space; when true, they keep the visibility the layout gives them.
        if (!navArgs.isUnEmployment) {
            idInsuredAmountHeader.visibility = View.GONE
            idInsuredAmountBody.visibility = View.GONE
        }

        applyEdgeToEdgeScrollView(toolbar, scrollView)

        // Each tap builds a new direction carrying the same documentsData this screen received, so
        // the documents screen gets exactly that data.
        link.setOakLinkClickListener {
            findNavController().navigate(
                AboutIncomeInsuranceFragmentDirections.ToHealthLifeDocumentsFragment(navArgs.documentsData)
            )
        }
    }
}
