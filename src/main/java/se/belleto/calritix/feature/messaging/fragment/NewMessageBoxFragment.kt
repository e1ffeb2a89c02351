/*
 * Shows the message box screen: a toolbar with back navigation, pages driven by the view model's
 * message boxes, and loading and error indicators from its ui state. Each messageBoxes emission
 * goes to NewMessageBoxFragmentHandler together with this fragment and the binding. If the link
 * provider has no "MessageBoxes" link, the pager is hidden and a no-access notice is shown.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.messaging.databinding.FragmentMessageBoxNewBinding
import se.belleto.calritix.feature.messaging.viewmodel.MessageBoxViewModel
import se.belleto.calritix.ui.utils.OakText

class NewMessageBoxFragment : Fragment(R.layout.fragment_message_box_new),
	NetworkErrorDialogHost {

	private val viewModel: MessageBoxViewModel by viewModels()

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		val viewBinding = FragmentMessageBoxNewBinding.bind(view)
		with(viewBinding) {
			toolbar.setupWithTitle(OakText(R.string.messaging_title)) {
				// Back on the toolbar goes through the activity's back dispatcher, so it behaves
				// like the system back action.
				requireActivity().onBackPressedDispatcher.onBackPressed()
			}
			// A fresh pager adapter is built on each emission (with the tabs), so the pages reflect
			// the latest links of the message box.
			viewModel.messageBoxes.observe(viewLifecycleOwner) { messageBoxes ->
				NewMessageBoxFragmentHandler(this@NewMessageBoxFragment, this)(messageBoxes)
			}
			// Both flags are set from the same state, so the loading indicator and the error
			// banner can show at the same time.
			viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
				loadingIndicator.isVisible = uiState.isLoading
				errorBanner.isVisible = uiState.isError
			}
		}

		// Checked once per view creation; when the key has no link, the pager stays hidden and the
		// notice is shown.
		if (TdeLinkProvider.getLink("MessageBoxes") == null) {
			viewBinding.viewPagerFrameLayout.visibility = View.GONE
			viewBinding.messageNoAccessAttention.visibility = View.VISIBLE
		}
	}
}
