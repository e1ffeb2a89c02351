/*
 * First screen of the flow: it starts loading the questionnaire when created and shows its own
 * layout with a list, a close toolbar and a start button. It inflates that layout itself instead
 * of the base one. The loading indicator is hidden once a non-null questionnaire response arrives,
 * and the start button is handled by ConceptIntroClickListener.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyBottomInsets
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.lib.youthtoadultlib.databinding.FragmentYouthToAdultConceptIntroductionBinding
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

class YouthToAdultConceptIntroFragment : YouthToAdultConceptBaseFragment() {

    /**
     * Held only between onCreateView and onDestroyView.
     */
    private var binding: FragmentYouthToAdultConceptIntroductionBinding? = null

    private val adapter = GroupAdapter<GroupieViewHolder>()

    private val linkClickListener: () -> Unit = {
        viewModel.openTermsLink()
    }

    /**
     * Points at this screen's indicator, since the base binding stays unset here.
     */
    override fun setContentVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.questionnaireResponse.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // A null response leaves the indicator as the isLoading observer left it.
                setContentVisible(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so the load starts once per fragment instance and not again when the
        // view is recreated. The result stays in the shared view model for later screens.
        viewModel.loadQuestionnaire()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentYouthToAdultConceptIntroductionBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Does not call the base onViewCreated, so the toolbar, insets and observeViewModel are set up
     * here instead.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let { binding ->

            with(binding.recyclerView) {
                addItemDecoration(
                    OakListItemDecorator(
                        requireContext(),
                        this@YouthToAdultConceptIntroFragment.adapter
                    )
                )
                adapter = this@YouthToAdultConceptIntroFragment.adapter
                itemAnimator = null
            }

            binding.toolbar.setToolbarCloseNavigation(OakText(R.string.youth_to_adult_concept_title)) {
                requireActivity().finish()
            }

            binding.startButton.setText(R.string.youth_to_adult_concept_intro_screen_button_text)
            binding.startButton.setOnClickListener(ConceptIntroClickListener(this, 1))

            binding.recyclerView.applyWindowInsets()
            binding.buttonContainer.applyBottomInsets()
            binding.toolbar.applyToolbarEdgeToEdge()
        }
        observeViewModel()
    }
}
