/*
 * Builds an alert dialog whose body is a list of fixed items and whose single negative button
 * depends on a Type value read from the fragment arguments. onCreateDialog inflates a recycler
 * layout, fills a group adapter with one section for the chosen type, attaches it to the list and
 * wraps the list in an AlertDialog styled with OakAlertDialogTheme. Every response the user can
 * give, whether a list row or the dialog button, goes to buttonPressed with a MobileBankIDButtons
 * value.
 */
package se.belleto.calritix.lending.ucl.presentation.common.mobileid

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import textconfig.TextConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows one of two fixed layouts chosen by type. Type is kept in the arguments, so it is restored
 * when the framework recreates the fragment itself.
 */
class MobileBankIDDialog() : DialogFragment() {

    /**
     * The enum is stored as a Serializable under the key "type", and the getter below reads that
     * same key back, so both must change together.
     */
    constructor(type: Companion.Type) : this() {
        arguments = bundleOf("type" to type)
    }

    /**
     * Read from the arguments on each access rather than cached. requireArguments throws if the
     * fragment was built with the no-argument constructor and never given arguments, and the !!
     * fails if the bundle has no type entry.
     */
    private val type: Companion.Type
        get() = BundleCompat.getSerializable(requireArguments(), "type", Companion.Type::class.java)!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the dialog window, not a container view, hosts the
        // list; the binding is used only to reach its recycler view.
        val bindings = FragmentRecyclerViewBinding
            .bind(layoutInflater.inflate(R.layout.fragment_recycler_view, null, false))

        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        // Picks the list content per type; the button is chosen further down by a second when on
        // the same type, so a new Type value needs a branch in both.
        when (type) {
            Type.TOO_NEW -> {
                // Informational only: a header and body text with spacing and no tappable rows, so
                // the OK button added below is its only button.
                groupAdapter.N(OakSection().apply {
                    update(
                        listOf(
                            OakSpaceItem(),
                            OakHeaderItem(title = OakText(res = R.string.loan_ucl_mobileId_tooNew_title)),
                            OakSpaceItem(),
                            OakCopyTextItem(text = OakText(res = R.string.loan_ucl_mobileId_tooNew_content))
                        ),
                        true
                    )
                })
            }
            // Offers two actions as list rows between full-bleed dividers, each reporting its own
            // MobileBankIDButtons value, alongside the Cancel button added below.
            Type.INCORRECT_LOGIN -> {
                groupAdapter.N(OakSection().apply {
                    update(
                        listOf(
                            OakSpaceItem(),
                            OakHeaderItem(title = OakText(res = R.string.loan_ucl_mobileId_title)),
                            OakSpaceItem(),
                            OakCopyTextItem(text = OakText(res = R.string.loan_ucl_mobileId_content)),
                            OakFullBleedDividerItem(),
                            OakListItem(
                                titleText = TextConfigFactory.create(R.string.loan_ucl_mobileId_login),
                                listener = { buttonPressed(MobileBankIDButtons.LOG_IN) }),
                            OakFullBleedDividerItem(),
                            OakListItem(
                                titleText = TextConfigFactory.create(R.string.loan_ucl_mobileId_order),
                                listener = { buttonPressed(MobileBankIDButtons.ORDER_MOBILE_ID) }),
                            OakFullBleedDividerItem(),
                        ),
                        true
                    )
                })
            }
        }

        bindings.recyclerView.run {
            adapter = groupAdapter
            // RecyclerView shows no rows without a layout manager, so both the adapter and this
            // vertical layout are needed before the dialog is displayed.
            layoutManager = LinearLayoutManager(requireContext())
        }

        val builder = AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setView(bindings.recyclerView)

        // Both types get only a negative button, so it sits in the same slot; only its label and
        // the value it reports differ.
        when (type) {
            Type.TOO_NEW -> {
                builder.setNegativeButton(R.string.generic_ok) { _, _ ->
                    buttonPressed(MobileBankIDButtons.OK)
                }
            }
            Type.INCORRECT_LOGIN -> {
                builder.setNegativeButton(R.string.generic_cancel) { _, _ ->
                    buttonPressed(MobileBankIDButtons.CANCEL)
                }
            }
        }

        return builder.create()
    }

    companion object {
        /**
         * Serialized into the arguments bundle, so renaming a constant changes what a recreated
         * fragment can read back.
         */
        enum class Type {
            TOO_NEW,
            INCORRECT_LOGIN
        }
    }
}
