package se.belleto.calritix.feature.transactions.tags

import android.content.DialogInterface
import androidx.fragment.app.Fragment

/**
 * The positive button of the tags' delete questions, told apart by [index]: 0 = the chosen tags of [DeleteTagsFragment]
 * deleted at the bank.
 */
class DeleteConfirmClickListener(private val fragment: Fragment, private val index: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (index) {
            0 -> (fragment as DeleteTagsFragment).viewModel.deleteSelectedTags()
        }
    }
}
