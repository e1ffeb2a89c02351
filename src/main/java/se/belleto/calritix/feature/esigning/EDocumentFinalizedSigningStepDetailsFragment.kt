/*
 * Reads one ApprovedSigningStepDataModel from the navigation arguments and fills the scroll layout
 * once. It adds a title, a text chosen by isVerified, a divider, and a row whose tap hands the
 * step to ESigningNavigationAction. The Args class turns the bundle back into that model, and the
 * Directions class builds the bundle for the navigate_to_current_status action.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * An agreement of a signed order: whether the customer's signature is registered, and the way on
 * to who has approved it ([ESigningNavigationAction] case 0).
 */
class EDocumentFinalizedSigningStepDetailsFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {

    /**
     * Resolved on first access by navArgs, which calls the Args class's static fromBundle with the
     * fragment's arguments.
     */
    private val args: EDocumentFinalizedSigningStepDetailsFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentScrollViewWithToolbarBinding.bind(view)
        // The first read of args: a bundle without the step throws here, before anything is drawn.
        val step = args.signingStepDataModel
        // The toolbar's back only pops this screen, so the flow stays open.
        binding.toolbar.setupToolbar(OakText(R.string.edocument_e_signing_flow_title)) { findNavController().popBackStack() }
        ScrollViewAdapter().apply {
            attachTo(binding.linearLayoutContent, false)
            add(OakPageTitleItem(step.displayName))
            // A verified signature shows the footer text; otherwise the sub title is shown.
            add(
                OakCopyTextItem(
                    OakText(
                        if (step.isVerified) R.string.edocument_e_signing_confirmation_approved_signing_steps_footer
                        else R.string.edocument_e_signing_confirmation_approved_signing_steps_sub_title
                    )
                )
            )
            add(OakFullBleedDividerItem())
            // The row has only a first line. Its tap passes this fragment and the step to the
            // navigation action.
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.edocument_e_signing_flow_current_status_title)),
                    onItemClick = { ESigningNavigationAction(0, this@EDocumentFinalizedSigningStepDetailsFragment, step).invoke() }
                )
            )
        }
        // Insets go on the scroll view, so the content clears the system bars.
        binding.scrollView.applyWindowInsets()
    }
}

/** The signed agreement shown. */
data class EDocumentFinalizedSigningStepDetailsFragmentArgs(@JvmField val signingStepDataModel: ApprovedSigningStepDataModel) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentFinalizedSigningStepDetailsFragmentArgs {
            // The class loader is set so that the parcelable step's class can be recreated from
            // the bundle.
            bundle.classLoader = EDocumentFinalizedSigningStepDetailsFragmentArgs::class.java.classLoader
            // A missing key, or a value of another class, both give null and so lead to the
            // exception.
            val step = BundleCompat.getParcelable(bundle, "signingStepDataModel", ApprovedSigningStepDataModel::class.java)
                ?: throw IllegalArgumentException("Required argument \"signingStepDataModel\" is missing")
            return EDocumentFinalizedSigningStepDetailsFragmentArgs(step)
        }
    }
}

/**
 * The private constructor means only the nested direction class is ever used.
 */
class EDocumentFinalizedSigningStepDetailsFragmentDirections private constructor() {
    /** To who has approved [signingStep]. */
    class NavigateToCurrentStatus(private val signingStep: BaseSigningStepDataModel) : NavDirections {
        override val actionId: Int get() = R.id.navigate_to_current_status
        /**
         * A fresh Bundle is built on each access, holding the step under the key "signingStep".
         */
        override val arguments: Bundle get() = Bundle().apply { putParcelable("signingStep", signingStep) }
    }
}
