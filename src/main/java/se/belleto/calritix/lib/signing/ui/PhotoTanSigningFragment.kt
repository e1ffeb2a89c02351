/*
 * Runs the photo TAN signing screen, built the same way as the numeric one, with the answer typed
 * in and sent on continue. Screen capture is switched off for the whole life of the fragment
 * instance, not just its view. The TAN image and the UI state come from two separate flows, each
 * with its own collector that reads the public binding field. Retry depends on the current UI
 * state: it reloads the image while the image is loading and submits otherwise.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.oakBankSdkCaptureScreen
import se.belleto.calritix.lib.signing.databinding.FragmentPhotoTanSigningBinding
import se.belleto.calritix.lib.signing.viewmodel.PhotoTanSigningUiState
import se.belleto.calritix.lib.signing.viewmodel.PhotoTanSigningViewModel
import se.belleto.calritix.lib.signing.viewmodel.SigningSharedViewModel
import se.belleto.calritix.ui.utils.setButtonClickAction

class PhotoTanSigningFragment : Fragment(R.layout.fragment_photo_tan_signing), ManagedFragment {

    private val args: PhotoTanSigningFragmentArgs by navArgs()

    val viewModel: PhotoTanSigningViewModel by viewModels {
        PhotoTanSigningViewModel.factory(args.viewData)
    }
    private val sharedViewModel: SigningSharedViewModel by activityViewModels()

    var binding: FragmentPhotoTanSigningBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with onDestroy, so capture stays off across view recreations, for example while
        // the fragment sits on the back stack.
        oakBankSdkCaptureScreen(false)
    }

    override fun onDestroy() {
        // Turned back on before super.onDestroy, so it happens while the fragment is still
        // attached.
        oakBankSdkCaptureScreen(true)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view references are dropped here; the capture setting waits for onDestroy.
        binding = null
    }

    override fun onPause() {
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

        // bind rather than inflate, because the constructor's layout id has already inflated the
        // view.
        val binding = FragmentPhotoTanSigningBinding.bind(view)
        val explanationAreaBinding = binding.toolbarWithExplanationArea

        val recyclerView = explanationAreaBinding.recyclerView
        val groupieAdapter = GroupAdapter<GroupieViewHolder>()

        observeManagedViewModel(
            viewLifecycleOwner,
            groupieAdapter,
            viewModel,
            parentFragmentManager
        )

        recyclerView.adapter = groupieAdapter

        setupSigningToolbar(
            explanationAreaBinding,
            args.viewData,
            this::cancelSigningActivity
        )

        // Reads the text from the input through the local binding captured here rather than from
        // the callback argument, so it always gets this view's current text.
        binding.challengeAnswerTextInputLayout.textInput.addTextChangedListener(
            afterTextChanged = {
                viewModel.onAnswerChanged(binding.challengeAnswerTextInputLayout.textInput.text.toString())
            }
        )

        binding.continueButtonLayout.continueButton.setButtonClickAction {
            viewModel.submit()
        }

        // Assigned before the collectors launch, so the image and state collectors can write to
        // the views from their first emission.
        this.binding = binding

        // The image and the UI state are collected separately on the view's lifecycle scope,
        // so collection ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.photoTanImage.collect(PhotoTanImageUiCollector(this@PhotoTanSigningFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(PhotoTanUiStateCollector(this@PhotoTanSigningFragment))
        }
    }

    /**
     * Shows the indicator and disables continue together; it does nothing when there is no view.
     */
    override fun setLoading(loading: Boolean) {
        binding?.let {
            it.toolbarWithExplanationArea.loadingIndicator.isVisible = loading
            it.continueButtonLayout.continueButton.isEnabled = !loading
        }
    }

    override fun onRetry() {
        // The state is read once, at the moment of the retry: in LoadingImage the image is fetched
        // again, and in any other state, such as after a failed submit, the answer is submitted
        // again.
        val model = viewModel
        // A failure while the image was loading is retried by loading it again
        if (model.uiState.value is PhotoTanSigningUiState.LoadingImage) {
            model.loadImage()
            return
        }
        model.submit()
    }
}
