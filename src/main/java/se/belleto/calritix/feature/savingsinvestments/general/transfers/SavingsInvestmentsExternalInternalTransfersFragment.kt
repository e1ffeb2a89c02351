/*
 * A full-screen dialog fragment shows the details of one transfer that is passed in through
 * navigation arguments. The dialog style is set in onCreate. Then onViewCreated binds the shared
 * toolbar-and-list layout, titles the toolbar from the transfer, makes its action dismiss the
 * dialog, and fills a Groupie adapter with detail items built from the same transfer.
 */
package se.belleto.calritix.feature.savingsinvestments.general.transfers

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbarAction
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.transfers.buildDetailItems

class SavingsInvestmentsExternalInternalTransfersFragment : DialogFragment(R.layout.fragment_recycler_view_with_toolbar) {
    private val navArgs by navArgs<SavingsInvestmentsExternalInternalTransfersFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when it is called before the dialog is created, so it belongs
        // in onCreate and not in onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // Tapping the toolbar action dismisses the whole dialog, so no back stack entry needs to
        // be popped.
        binding.toolbar.setupToolbarAction(this.navArgs.transfer.titleRes.toOakTextOrEmpty) { dismiss() }
        val adapter = GroupAdapter<GroupieViewHolder>()
        // The detail rows come from the same transfer argument as the title, and need a context
        // for resources.
        adapter.Y(buildDetailItems(this.requireContext(), this.navArgs.transfer))
        binding.recyclerView.setAdapter(adapter)
    }
}
