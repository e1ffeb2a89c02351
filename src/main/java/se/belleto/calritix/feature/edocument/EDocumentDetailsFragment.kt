package se.belleto.calritix.feature.edocument

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.edocument.view.detailItem
import se.belleto.calritix.feature.edocument.viewmodel.EDocumentDetailsViewModel
import se.belleto.calritix.feature.edocument.viewmodel.EDocumentViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.utils.OakText

/**
 * A document opened from the inbox: its facts, its signing and what the bank lets the customer do with it (view,
 * download, its loan notice, sign or reject, mark read, pay, remove). The list is built by [EDocumentFragmentCallback]
 * from the bank's details; each answer of an action is handled by [EDocumentDetailsCallback].
 */
class EDocumentDetailsFragment : Fragment() {

    val args: EDocumentDetailsFragmentArgs by lazy { EDocumentDetailsFragmentArgs.fromBundle(requireArguments()) }
    val eDocumentViewModel: EDocumentViewModel by activityViewModels()
    val detailsViewModel: EDocumentDetailsViewModel by viewModels()

    var groupAdapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()
    var markAsReadButton: OakButtonItem? = null
    private var progress: ProgressBar? = null

    val paymentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { reloadDetails() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The answers of actions are observed with the fragment (not its view), so coming back from the screen an
        // answer opened does not open it again.
        with(detailsViewModel) {
            observe(viewResponse, 0)
            observe(downloadResponse, 1)
            observe(loanResponse, 2)
            observe(archiveResponse, 3)
            observe(fileInToShow, 4)
            observe(removeResponse, 7)
            observe(eInvoiceToShow, 8)
            observe(documentActionResponse, 9)
            error.observe(this@EDocumentDetailsFragment) { message ->
                message ?: return@observe
                error.value = null
                hideProgress()
                AlertDialogFragment.newInstance(
                    OakText(R.string.edocument_details_action_error_title), OakText(message), OakText(R.string.generic_ok)
                ).show(parentFragmentManager)
                reloadDetails()
            }
        }
        reloadDetails()
    }

    private fun <T> observe(liveData: LiveData<T>, case: Int) {
        val callback = EDocumentDetailsCallback(this, case)
        liveData.observe(this) { callback(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        navigationHandlerActivity?.setToolbarTitle(R.string.edocument_inbox_title)
        val binding = FragmentRecyclerViewBinding.inflate(inflater, container, false)
        binding.recyclerView.visibility = View.GONE
        val callback = EDocumentFragmentCallback(0, this, binding)
        detailsViewModel.details.observe(viewLifecycleOwner) { callback(it) }
        progress = ProgressBar(inflater.context).apply { visibility = if (detailsViewModel.details.value == null) View.VISIBLE else View.GONE }
        return FrameLayout(inflater.context).apply {
            addView(binding.root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    /** Asks the bank for the document's details again (after an action); the list is built anew. */
    fun reloadDetails() {
        args.eDocument.detailsLink?.let { detailsViewModel.loadDetails(it) }
    }

    fun showProgress() {
        progress?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progress?.visibility = View.GONE
    }

    /** Shows [fragment] (a document at the bank) in the place of the e-documents' screens; back comes here again. */
    fun pushFragment(fragment: Fragment) {
        val host = requireParentFragment()
        host.parentFragmentManager.beginTransaction().replace(host.id, fragment).addToBackStack(null).commit()
    }

    fun addViewDocumentButton(adapter: GroupAdapter<GroupieViewHolder>, link: Link, @StringRes text: Int) {
        adapter.add(OakButtonItem(Button.PRIMARY, OakText(text), { showProgress(); detailsViewModel.view(link) }))
    }

    fun addDownloadDocumentButton(adapter: GroupAdapter<GroupieViewHolder>, link: Link, @StringRes text: Int) {
        adapter.add(OakButtonItem(Button.SECONDARY, OakText(text), { showProgress(); detailsViewModel.download(link) }))
    }

    companion object {
        /** A row of the document's facts: [label] and [value]. */
        fun addInfoRow(adapter: GroupAdapter<GroupieViewHolder>, @StringRes label: Int, value: String?) {
            adapter.add(detailItem(OakText(label), value))
        }
    }
}
