/*
 * Shows one message in a bottom sheet, built from a ThreadHistoryMessageDetailsUiState passed in
 * the fragment arguments. onViewCreated reads that state and fills the shared Groupie adapter: a
 * header with subject, relative date and short time, the HTML-formatted body, then one row per
 * attachment. Tapping an attachment asks the view model to download it.
 * collectAttachmentDownloadState then opens each ready file with a reader, or shows an error
 * dialog. The binding exists only between onViewCreated and onDestroyView, and setLoadingVisible
 * depends on it.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.openWithReader
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.messaging.customitem.MessageBodyItem
import se.belleto.calritix.feature.messaging.databinding.FragmentMessageDetailsBottomsheetBinding
import se.belleto.calritix.feature.messaging.extensions.formatHtml
import se.belleto.calritix.feature.messaging.extensions.getRelativeDateLabel
import se.belleto.calritix.feature.messaging.extensions.setupResultListeners
import se.belleto.calritix.feature.messaging.model.FileAttachmentDownloadState
import se.belleto.calritix.feature.messaging.viewmodel.MessageBottomSheetViewModel
import se.belleto.calritix.feature.messaging.viewmodel.ThreadHistoryMessageDetailsUiState
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * This bottom sheet shows the details of a single message.
 */
internal class MessageDetailsBottomSheet : OakBottomSheetDialogFragment(), ManagedFragment {
	/**
	 * Scoped to this fragment; attachment clicks go into it and the download state flow comes out
	 * of it.
	 */
	private val viewModel: MessageBottomSheetViewModel by viewModels()
	/**
	 * Assigned in onViewCreated and cleared in onDestroyView, so no view is kept after it is
	 * destroyed; while null, setLoadingVisible does nothing.
	 */
	private var binding: FragmentMessageDetailsBottomsheetBinding? = null
	/**
	 * Created once per fragment instance, so it outlives the view; each onViewCreated attaches it
	 * to the new recyclerView again.
	 */
	private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()

	override fun setLoadingVisible(visible: Boolean) {
		binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.fragment_message_details_bottomsheet, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Runs before binding is assigned, and gets the view lifecycle owner, the shared adapter,
		// the view model and the parent fragment manager.
		attachmentDownloadStateBeHandler(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
		val viewBinding = FragmentMessageDetailsBottomsheetBinding.bind(view)
		binding = viewBinding
		with(viewBinding) {
			recyclerView.adapter = adapter
			val bottomSheetUiState: ThreadHistoryMessageDetailsUiState? = arguments?.let {
				// API 33 and above use the typed getParcelable overload; older versions fall back
				// to the untyped, deprecated one.
				if (Build.VERSION.SDK_INT >= 33) {
					it.getParcelable(MESSAGE_DETAILS_BOTTOM_SHEET_UI_STATE, ThreadHistoryMessageDetailsUiState::class.java)
				} else {
					@Suppress("DEPRECATION")
					it.getParcelable(MESSAGE_DETAILS_BOTTOM_SHEET_UI_STATE)
				}
			}

			// When arguments or the key are missing, the state is null, and every row gets null
			// text instead of failing.
			val list: List<Item<*>> = buildList {
				add(OakSpaceItem(OakSpacingSize.QUAD))
				add(OakFullBleedDividerItem())
				add(
					OakListItem(
						firstLineConfig = TextConfig(
							OakText(text = bottomSheetUiState?.subject),
							null
						),
						thirdLineConfig = ValueConfig(
							OakText(text = bottomSheetUiState?.date?.let { getRelativeDateLabel(context, it) })
						),
						rightSubValueConfig = ValueConfig(
							value = OakText(text = bottomSheetUiState?.date?.let {
								// The date is parsed as ISO without milliseconds, then formatted
								// as a short time; both steps run only for a non-null date.
								DateTimeUtil.formatDate(
									DateTimeUtil.ShortTime,
									DateTimeUtil.parseDate(it, null, DateTimeUtil.IsoWithoutMilliseconds)
								)
							})
						)
					)
				)
				add(OakFullBleedDividerItem())
				add(OakSpaceItem(OakSpacingSize.TRIPLE))
				// Automatic replies are shown with the auto reply text around the body.
				val autoReplyBody = if (bottomSheetUiState?.isAutoReply == true) {
					// The smart cast makes bottomSheetUiState non-null here, because isAutoReply
					// == true cannot hold for a null state.
					getString(R.string.messaging_message_auto_reply, bottomSheetUiState.body)
				} else {
					bottomSheetUiState?.body
				}
				// Links tapped in the formatted body open through an ACTION_VIEW intent for the
				// URL; a null body gives an OakText with null text.
				add(MessageBodyItem(OakText(autoReplyBody?.formatHtml(context) { url ->
					startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
				})))
			}

			// Despite the name, this holds the attachment list.
			val message = bottomSheetUiState?.attachments

			val attachmentWithIcon: List<Item<*>> = buildList {
				// A null list gives only a double spacer; an empty, non-null list still adds the
				// triple spacer and a divider, with no rows.
				message?.let { message ->
					add(OakSpaceItem(OakSpacingSize.TRIPLE))
					add(OakFullBleedDividerItem())
					message.forEach { attachment ->
						add(
							OakListItem(
								firstLineConfig = TextConfig(
									OakText(text = attachment.description),
									null
								),
								leftDrawable = R.drawable.oak_ic_attachment,
								onClick = { viewModel.downloadAttachment(attachment) }
							)
						)
						// Each attachment row is closed by its own divider.
						add(OakFullBleedDividerItem())
					}
				} ?: add(OakSpaceItem(OakSpacingSize.DOUBLE))
			}
			// The header and body items come first, followed by the attachment items.
			adapter.O(list + attachmentWithIcon)
			collectAttachmentDownloadState()
		}

		this.setupResultListeners(messageDetailsLauncher = null)
	}

	private fun collectAttachmentDownloadState() {
		viewLifecycleOwner.lifecycleScope.launch {
			// collectLatest cancels unfinished handling when a new state arrives; only
			// FileAttachmentReady is acted on.
			viewModel.attachmentDownloadState.collectLatest { downloadState ->
				when (downloadState) {
					is FileAttachmentDownloadState.FileAttachmentReady -> {
						// runCatching catches every exception from openWithReader, so any failure
						// to open the file shows the no-PDF-reader dialog.
						runCatching {
							downloadState.file.openWithReader(requireContext())
						}.recover {
							AlertDialogFragment.newInstance(
								title = OakText(getString(R.string.error_no_pdf_reader_title)),
								message = OakText(getString(R.string.error_no_pdf_reader)),
								positiveButton = OakText(R.string.generic_ok)
							).show(childFragmentManager)
						}
					}

					else -> Unit
				}
			}
		}
	}

	companion object {
		/**
		 * Callers store the parcelable ui state in the fragment arguments under this key.
		 */
		const val MESSAGE_DETAILS_BOTTOM_SHEET_UI_STATE: String = "MESSAGE_DETAILS_BOTTOM_SHEET_UI_STATE"
	}
}
