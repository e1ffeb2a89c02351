/*
 * Hosts the digital signing screen. It attaches the static PMFDigitalSigningAdapter to the
 * scrolling layout, sets up the toolbar and edge-to-edge insets, and runs the view model's action
 * listeners for the life of the view. When the button is pressed, onSignDigitallyClicked builds a
 * signing URL from the loan number and opens it in another app through an activity-result
 * launcher. Page tracking is sent on every resume and whenever that app returns a result.
 */
package se.belleto.calritix.lending.mortgage.documents.signing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.BuildConfig
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentScrollViewWithCollapsableToolbarBinding
import se.belleto.calritix.lending.ucl.presentation.util.extensions.prepareFragment
import se.belleto.calritix.ui.utils.OakText

class PMFDigitalSigningFragment :
    Fragment(R.layout.fragment_scroll_view_with_collapsable_toolbar),
    PMFDigitalSigningAdapter.PMFDigitalSigningClickListener {

    private val viewModel: PMFDigitalSigningViewModel by viewModels()

    private var binding: FragmentScrollViewWithCollapsableToolbarBinding? = null

    /**
     * Created with the fragment, so its items exist before onCreateView. It keeps a reference back
     * to this fragment for the button click.
     */
    private val adapter = PMFDigitalSigningAdapter(this)

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The callback ignores the result code and data and only tracks the
     * page.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onAction(PMFDigitalSigningAction.TrackPage)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentScrollViewWithCollapsableToolbarBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment does not hold the old view tree while it is on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.onAction(PMFDigitalSigningAction.TrackPage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareFragment()

        binding?.linearLayoutContent?.let { adapter.attachTo(it, false) }

        binding?.toolbar?.setupToolbar(
            title = OakText(getString(R.string.mn_pmf_doc_toolbar_title)),
            onNavigationClick = { findNavController().popBackStack() }
        )

        applyEdgeToEdge(content = binding?.scrollView, toolbar = binding?.toolbar, appBar = binding?.appBar)
        // Launched in the view lifecycle scope, so whatever actionListeners suspends on is
        // cancelled when the view is destroyed and restarted for a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionListeners(this@PMFDigitalSigningFragment)
        }
    }

    /** Opens the signing page in an external app; the launcher's callback handles the return. */
    fun onSignDigitallyClicked() {

        // Example: loan number 123 gives the base sign URL followed by
        // /?app=APP_ID_PLACEHOLDER&identifier=123.
        val url =
            "${BuildConfig.PMF_App_SIGN_URL}/?app=APP_ID_PLACEHOLDER&identifier=${viewModel.mortgageData.homeLoan.number}"

        Intent(Intent.ACTION_VIEW, Uri.parse(url)).let { intent ->
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                launcher.launch(intent)
            }
        }

    }

}
