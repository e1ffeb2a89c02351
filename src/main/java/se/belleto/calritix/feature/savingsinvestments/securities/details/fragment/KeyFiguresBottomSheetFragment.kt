package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.KeyFiguresViewModel
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The company's key figures of the security (`securityId`), a column a year: per share, valuation, returns and
 * margins, other figures and the annual reports. The list is built by [KeyFiguresContentLambda].
 */
class KeyFiguresBottomSheetFragment : OakBottomSheetDialogFragment() {

    val args = navArgs<KeyFiguresBottomSheetFragmentArgs>()

    val keyFiguresViewModel = viewModels<KeyFiguresViewModel> {
        val create = KeyFiguresContentLambda(this, 1)
        viewModelFactory { initializer { create(this) as KeyFiguresViewModel } }
    }

    val section = Section()

    /** Opens a report's address in the browser. */
    val fragmentToActivityAction: (String) -> Unit = { url -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_recycler_view_with_toolbar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.title = getString(R.string.key_figures_header)
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
        }
        val content = KeyFiguresContentLambda(this, 0)
        keyFiguresViewModel.value.fundamentals.observe(viewLifecycleOwner) { content(it) }
    }

    companion object {
        /** The table's columns: the figure's name, then one a year. */
        fun tableRowConfig(years: List<String>): TableRowConfig = TableRowConfig(
            listOf(ColumnConfig(OakText(""), widthPercent = 0.4f)) +
                years.map { ColumnConfig(OakText(it), horizontalAlignment = Gravity.END) }
        )

        /** One figure's row: its name and its value of each year in the [columns] of the header; [divider] after it. */
        fun tableRows(@StringRes label: Int, columns: List<ColumnConfig>, values: List<String>, divider: Boolean): List<Item<*>> =
            listOfNotNull(
                OakTableRowItem(
                    tableRowConfig = TableRowConfig(
                        listOf(columns.first().copy(text = OakText(label))) +
                            values.mapIndexed { index, value -> columns.getOrElse(index + 1) { columns.last() }.copy(text = OakText(value)) }
                    )
                ),
                if (divider) OakFullBleedDividerItem() else null
            )

        /** The space after a table. */
        fun dividerRows(): List<Item<*>> = listOf(OakSpaceItem())
    }
}
