/*
 * Shows a bottom sheet that asks the user to approve instant issuing for the card whose id comes
 * in the fragment arguments. In onViewCreated it binds the view, fills a single Groupie Section
 * with a title, text and approve and decline buttons, and subscribes two
 * InstantIssuingActionHandler observers to the view model. Those handlers start signing or show
 * the confirmation dialog through the two activity-result launchers held here.
 * InstantIssuingResultCallback then reads viewModel, cardId and the dialog tag from this fragment
 * to react to what comes back.
 */
package se.belleto.calritix.cards.instantissuing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.databinding.InstantIssuingConsentViewBinding
import se.belleto.calritix.cards.instantissuing.viewmodel.InstantIssuingViewModel
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

public class InstantIssuingConsentFragment : OakBottomSheetDialogFragment(), ManagedFragment {

    /**
     * Called through the ManagedFragment contract; with the binding already cleared, the null-safe
     * chain does nothing instead of touching a destroyed view.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
    }

    internal val viewModel: InstantIssuingViewModel by viewModels()

    /**
     * Non-null only between onViewCreated and onDestroyView, which is why the other methods read
     * it null-safely.
     */
    private var binding: InstantIssuingConsentViewBinding? = null

    /**
     * Set in onViewCreated before any observer is registered, so the result callbacks can read it
     * once the sheet has started an activity.
     */
    internal lateinit var cardId: String

    private val section = Section()

    /**
     * AndroidX requires launchers to be registered during fragment initialisation, so both are
     * field initialisers rather than being created when the event arrives.
     */
    internal val signingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            InstantIssuingResultCallback(this, REQUEST_CODE_TYPE_SIGNING))

    internal val confirmationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            InstantIssuingResultCallback(this, REQUEST_CODE_TYPE_CONFIRM_DIALOG))

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            LayoutInflater.from(context).inflate(R.layout.instant_issuing_consent_view, container, false)

    public override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // lives on.
        binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument falls back to a non-null value, so the lateinit field is always
        // initialised after this line.
        cardId = arguments?.getString(ARG_DEBIT_CARD_ID) ?: ""

        binding = InstantIssuingConsentViewBinding.bind(view)

        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(section)
        }
        // The adapter holds the section, so the section.update below refreshes the list without
        // touching the adapter again.
        binding!!.recyclerView.adapter = groupAdapter

        setUpManagedFragment(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)
        // Both observers use viewLifecycleOwner, so they stop receiving events when the view is
        // destroyed and are added again on the next onViewCreated.
        viewModel.signingCardEvent.observe(viewLifecycleOwner, InstantIssuingActionHandler(this, SHOW_SIGNING))
        viewModel.showConfirmationDialogEvent.observe(viewLifecycleOwner, InstantIssuingActionHandler(this, SHOW_CONFIRMATION_DIALOG))

        section.update(listOf(
                OakPageTitleItem(R.string.card_instant_issuing_consent_info_title),
                OakCopyTextItem(text = OakText(R.string.card_instant_issuing_consent_info_message)),
                OakSpaceItem(size = OakSpacingSize.DEFAULT),
                OakButtonItem(
                        button = Button.PRIMARY,
                        text = OakText(R.string.generic_approve),
                        onClick = ToolbarNavigationListener(this, APPROVE_CLICK)
                ),
                OakButtonItem(
                        button = Button.TEXT,
                        text = OakText(R.string.generic_decline),
                        onClick = ToolbarNavigationListener(this, REJECT_CLICK)
                )
        ), true)
    }

    /**
     * The constant groups overlap: APPROVE_CLICK, SHOW_SIGNING and
     * REQUEST_CODE_TYPE_CONFIRM_DIALOG are all 0, so each value is meaningful only to the class
     * that checks that group.
     */
    internal companion object {
        internal const val ARG_DEBIT_CARD_ID = "argumentDebitCardId"

        internal const val APPROVE_CLICK = 0
        internal const val REJECT_CLICK = 1

        internal const val SHOW_SIGNING = 0
        internal const val SHOW_CONFIRMATION_DIALOG = 1

        internal const val REQUEST_CODE_TYPE_CONFIRM_DIALOG = 0
        internal const val REQUEST_CODE_TYPE_SIGNING = 1

        /**
         * The handler uses this tag to show the dialog, and the result callback uses it to find
         * the dialog again in parentFragmentManager.
         */
        internal const val CONFIRMATION_DIALOG_TAG = "OAK_CONFIRMATION_DIALOG"
    }
}
