package se.belleto.calritix.feature.transactions.tags

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R

/** The tags of the dialogs of the deletion of several tags. */
object DialogTag {
    const val ASK_FOR_APPROVE_EVENT = "askForApproveEvent"
    const val ASK_FOR_APPROVE_EVENT_RESULT = "askForApproveEventResult"
}

/**
 * A dialog of the deletion of several tags: with [ARG_COUNT] the question whether the chosen tags shall go (yes has
 * the bank delete them, through the deletion screen's view model); without, the outcome ([ARG_ERROR]: not all went).
 */
class DeleteTagsDialogFragment : DialogFragment() {

    /** The deletion screen's, which shows this dialog in its own fragment manager. */
    private val viewModel: DeleteTagsViewModel by viewModels({ parentFragmentManager.fragments.first { it is DeleteTagsFragment } })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.OakAlertDialogTheme)
        return if (args.containsKey(ARG_COUNT)) {
            builder.setTitle(R.string.tags_delete_selected_title)
                .setMessage(getString(R.string.tags_delete_selected_message, args.getInt(ARG_COUNT)))
                .setNegativeButton(R.string.generic_cancel, null)
                .setPositiveButton(R.string.generic_delete) { _, _ -> viewModel.deleteSelectedTags() }
                .create()
        } else {
            builder.setMessage(if (args.getBoolean(ARG_ERROR)) R.string.tags_delete_selected_error else R.string.tags_delete_selected_done)
                .setPositiveButton(android.R.string.ok, null)
                .create()
        }
    }

    companion object {
        const val ARG_COUNT = "count"
        const val ARG_ERROR = "error"
    }
}

/** Asks whether the [count] chosen tags shall be deleted. */
fun createAskApproveEventDialog(count: Int): DialogFragment =
    DeleteTagsDialogFragment().apply { arguments = Bundle().apply { putInt(DeleteTagsDialogFragment.ARG_COUNT, count) } }

/** Tells that the chosen tags were deleted, or ([isError]) that not all of them were. */
fun createDeleteTagsResultDialog(isError: Boolean): DialogFragment =
    DeleteTagsDialogFragment().apply { arguments = Bundle().apply { putBoolean(DeleteTagsDialogFragment.ARG_ERROR, isError) } }
