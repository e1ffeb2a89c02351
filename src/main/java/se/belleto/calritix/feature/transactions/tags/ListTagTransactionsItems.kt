/*
 * Supplies the rows, click handling and error dialog of a tag's transaction list, plus small
 * helpers. Both row types share one list-item layout: rowOf binds it and hides the parts neither
 * row uses, and each row then sets every remaining line's visibility itself, because a recycled
 * view may keep another row's settings. Taps reach MenigaTransactionCallback, which passes on only
 * a transaction row's transaction. Errors open a dialog in the fragment's child fragment manager,
 * and a 404 makes its OK button finish the activity. The progress and setup helpers only forward
 * to ManagedFragment.
 */
package se.belleto.calritix.feature.transactions.tags

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.transactions.category.viewmodel.EMConnectedAccountsViewModel
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.ui.databinding.OakListItemBinding

/** How many transactions carry the tag, above the list. */
class TagTransactionsInfoItem(private val count: Int) : Item<GroupieViewHolder>(count.toLong()) {

    /**
     * The same layout as the transaction rows, so a view holder may come from either kind of row;
     * bind therefore hides every line it does not fill.
     */
    override fun getLayout() = R.layout.oak_list_item

    override fun isClickable() = false

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = rowOf(viewHolder)
        // The count both picks the plural form and fills it in, so 1 gives the singular text with
        // "1" and 12 the plural text with "12".
        binding.firstLine.text = viewHolder.itemView.resources.getQuantityString(R.plurals.tag_transactions_count, count, count)
        binding.secondLine.visibility = View.GONE
        binding.thirdLine.visibility = View.GONE
        binding.rightValue.visibility = View.GONE
    }
}

/** A row of the tag's list: the other party, the date and the amount; a tap goes to [MenigaTransactionCallback]. */
class MenigaTransactionWithSelectionItem(val transaction: MenigaTransaction) : Item<GroupieViewHolder>(transaction.id.hashCode().toLong()) {

    override fun getLayout() = R.layout.oak_list_item

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = rowOf(viewHolder)
        binding.firstLine.text = transaction.description
        binding.secondLine.text = transaction.date
        // Made visible again because a holder last used by the info row has this line hidden.
        binding.secondLine.visibility = View.VISIBLE
        binding.thirdLine.visibility = View.GONE
        binding.rightValue.text = transaction.formattedAmount
        binding.rightValue.visibility = View.VISIBLE
    }
}

/** The row of [viewHolder] with only its texts left to fill. */
private fun rowOf(viewHolder: GroupieViewHolder): OakListItemBinding = OakListItemBinding.bind(viewHolder.itemView).apply {
    // Runs on every bind, so whatever another use of the view showed in these parts is hidden
    // before the texts are set.
    listOf(leftFrame, rightDrawable, rightDrawableClickArea, rightSubvalue, rightTag, errorMessagesContainer).forEach { it.visibility = View.GONE }
}

/** Hands the transaction of a tapped [MenigaTransactionWithSelectionItem] to [onClick]. */
class MenigaTransactionCallback(private val onClick: (MenigaTransaction) -> Unit) : OnItemClickListener {
    /**
     * Taps on any other item, such as the count row, are ignored.
     */
    override fun onItemClick(item: Item<*>, view: View) {
        (item as? MenigaTransactionWithSelectionItem)?.let { onClick(it.transaction) }
    }
}

/** The tag's transactions could not be had: the bank's answer [ARG_CODE] says why. */
class ListTagTransactionsErrorDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only code 404 counts as the tag being gone; every other code gets the general
        // transactions error.
        val notFound = requireArguments().getInt(ARG_CODE) == 404
        // OK finishes the activity only when the tag was not found, since there is then no list to
        // go back to; otherwise it just dismisses the dialog.
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.generic_error_title)
            .setMessage(if (notFound) R.string.tag_not_found else R.string.tag_transactions_error)
            .setPositiveButton(R.string.generic_ok) { _, _ -> if (notFound) activity?.finish() }
            .create()
    }

    companion object {
        private const val ARG_CODE = "errorCode"

        fun newInstance(errorCode: Int, exception: Throwable?) = ListTagTransactionsErrorDialogFragment().apply {
            // The code goes into the arguments, so a dialog recreated by the fragment manager
            // still reads it in onCreateDialog.
            arguments = Bundle().apply { putInt(ARG_CODE, errorCode) }
        }
    }
}

/**
 * Shown without a tag in this fragment's child fragment manager, so the dialog belongs to this
 * fragment rather than to its activity.
 */
fun Fragment.navigateToDialog(dialog: DialogFragment) = dialog.show(childFragmentManager, null)

/**
 * Every failure shows the same dialog type; only errorCode decides its text and its OK action.
 */
fun Fragment.handleError(errorCode: Int, exception: Throwable?) =
    navigateToDialog(ListTagTransactionsErrorDialogFragment.newInstance(errorCode, exception))

/**
 * Both helpers forward to setProgressVisible, which ManagedFragment provides.
 */
fun ManagedFragment.showProgress() = setProgressVisible(true)

fun ManagedFragment.hideProgress() = setProgressVisible(false)

/** The screen follows [viewModel]'s loading of the accounts, and its error dialog. */
fun ManagedFragment.setupConnectedAccounts(
    owner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>?,
    viewModel: EMConnectedAccountsViewModel,
    fragmentManager: FragmentManager,
) = setUpManagedFragment(owner, adapter, viewModel, fragmentManager)
