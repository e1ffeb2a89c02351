/*
 * Builds a cancelable alert dialog that shows a disclaimer, taking its settings from the fragment
 * arguments. onCreateDialog inflates a body layout and fills its recycler view with a spaced
 * header and the description, which is turned from HTML into spans. It then wraps that body in an
 * AlertDialog whose positive and negative button labels come from the same settings. The settings
 * are read lazily, once per instance, so the arguments must be set before the dialog is created.
 */
package se.belleto.calritix.recommendations.disclaimer

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import dialogbuttons.DisclaimerButtonClickListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.recommendations.extensions.htmlToSpannable
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class DisclaimerDialogFragment : DialogFragment() {

    /**
     * Stays null when the arguments are missing or hold another type. Every later read then yields
     * null text instead of throwing.
     */
    private val config: DisclaimerDialogConfig? by lazy {
        arguments?.get(DISCLAIMER_DIALOG_CONFIG) as? DisclaimerDialogConfig
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the AlertDialog supplies the container. If the cast
        // fails, view is null, no list is filled, and setView receives null.
        val view = layoutInflater.inflate(R.layout.nba_disclaimer_body, null) as? ViewGroup
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.also { recyclerView ->
            val disclaimerData = config?.disclaimerData
            val adapter = GroupAdapter<GroupieViewHolder>()
            // Without a context the adapter stays empty, but it is still attached to the recycler
            // view.
            context?.let { context ->
                adapter.addAll(
                    listOf(
                        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                        OakHeaderItem(title = OakText(R.string.nba_disclaimer_page_title)),
                        OakCopyTextItem(
                            text = OakText(
                                htmlToSpannable(context, disclaimerData?.description()),
                            ),
                        ),
                        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                    )
                )
            }
            recyclerView.adapter = adapter
        }

        return AlertDialog.Builder(requireActivity(), R.style.OakAlertDialogTheme).apply {
            setView(view)

            // Both buttons get a listener bound to this fragment, differing only in the index
            // argument. A null label is handed to the builder unchanged.
            setPositiveButton(config?.disclaimerData?.positiveText(), DisclaimerButtonClickListener(this@DisclaimerDialogFragment, 0))
            setNegativeButton(config?.disclaimerData?.negativeText(), DisclaimerButtonClickListener(this@DisclaimerDialogFragment, 1))

        }.create()
    }

    companion object {
        /**
         * Argument key under which showDisclaimer stores the DisclaimerDialogConfig.
         */
        const val DISCLAIMER_DIALOG_CONFIG = "nbaDisclaimerDialogConfig"
    }
}
