/*
 * Shows the opening screen of the youth-to-adult flow: it registers an observer on the view
 * model's questionnaire response, and a second observer on the same response sets the start
 * button's text. The introduction is loaded once in onCreate. The view binding lives from
 * onCreateView to onDestroyView, and observeViewState runs at the end of onViewCreated so the
 * observers find the binding in place. Both the start button and introListener lead to
 * openInternetPayment, which navigates to the bank service destination.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.belleto.calritix.core.ui.extensions.applyNavigationBarInsets
import se.belleto.calritix.core.ui.extensions.applyNavigationBarPadding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setLiftOnScrollEnabled
import se.belleto.calritix.feature.youthtoadult.databinding.FragmentYouthToAdultIntroductionBinding
import se.belleto.calritix.ui.utils.OakListItemDecorator

class YouthToAdultIntroductionFragment : YouthToAdultBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists and
     * every use goes through a null check.
     */
    var introductionBinding: FragmentYouthToAdultIntroductionBinding? = null

    val introductionAdapter = GroupAdapter<GroupieViewHolder>()

    /** The denied flow's "find your branch" link. */
    val deniedFlowListener: () -> Unit = { IntroductionLinkAction(this, 0).invoke() }

    val introListener: () -> Unit = { openInternetPayment() }

    override fun openInternetPayment() {
        navigate(ActionOnlyNavDirections(R.id.toBankService))
    }

    override fun observeViewState() {
        super.observeViewState()

        // The list: the introduction with its links, or the not-allowed content when the bank refuses.
        viewModel.questionnaireResponse.observe(viewLifecycleOwner, YouthToAdultFragmentObserver(this, 3))

        // Returns early while no binding exists. Example: a lastQuestionIndex of "1" gives the
        // update-contact-info text, and any other value, or no response yet, gives the start text.
        viewModel.questionnaireResponse.observe(viewLifecycleOwner) {
            val viewBinding = introductionBinding ?: return@observe

            val questionnaire = viewModel.questionnaireResponse.value
            val lastQuestionIndex = "1"
            val isUserMissingContatDetail = questionnaire?.lastQuestionIndex == lastQuestionIndex
            viewBinding.startButton.text = if (isUserMissingContatDetail) {
                getString(R.string.youth_to_adult_update_contact_info_button_text)
            } else {
                getString(R.string.youth_to_adult_start_button_text)
            }
        }
    }

    override fun setContentVisible(isVisible: Boolean) {
        introductionBinding?.loadingIndicator?.isVisible = isVisible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per fragment instance rather than on each view recreation, so coming back from
        // the back stack does not load the introduction again.
        viewModel.loadIntroduction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentYouthToAdultIntroductionBinding.inflate(inflater, container, false).apply {
            introductionBinding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        introductionBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        introductionBinding?.apply {
            recyclerView.apply {
                addItemDecoration(OakListItemDecorator(requireContext(), introductionAdapter))
                adapter = introductionAdapter
                // With no item animator, list updates show at once without change animations.
                itemAnimator = null
            }

            startButton.setOnClickListener { openInternetPayment() }

            appBar.apply {
                setTitle(getString(R.string.youth_to_adult_title))
                toolbar.apply {
                    navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_arrow_back)
                    // Back closes the whole activity instead of popping a single screen.
                    setNavigationOnClickListener { requireActivity().finish() }
                }
            }

            recyclerView.applyNavigationBarPadding()
            buttonContainer.applyNavigationBarInsets()

            appBar.setLiftOnScrollEnabled(false)
        }

        // Called last so the adapter, binding and listeners are all in place before the first
        // value arrives.
        observeViewState()
    }
}
