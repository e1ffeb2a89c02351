/*
 * Lists ongoing security controls in a full-screen dialog and routes a tap on a row back to the
 * hosting overview. A single OngoingControlSection is created with the fragment and added to a
 * GroupAdapter in onViewCreated, and setControlList fills it from the controls parcelled in the
 * arguments. Row taps go through navigateFromControl, which needs the parent to be
 * TransferLimitsLandingOverviewFragment. A fragment result under DISMISS_PARENT_DIALOG_REQUEST_KEY
 * closes the dialog from outside.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentOngoingSecurityControlBinding
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.transferlimitsadministration.common.OngoingControlSection
import se.belleto.calritix.feature.transferlimitsadministration.common.TransferLimitsDateUtil
import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControls
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Full-screen overview of ongoing security controls, rendered as one groupie section in a
 * RecyclerView. The transfer limits overview shows it in its own fragment manager, where it shows
 * each change's dialog too.
 */
internal class OngoingSecurityControlsDialogFragment :
    DialogFragment(R.layout.fragment_ongoing_security_control) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * The section is built once per fragment instance, not per view. It receives the same
     * navigateFromControl handler that the rows built in setControlList use.
     */
    val controlSection = OngoingControlSection { navigateFromControl(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentOngoingSecurityControlBinding.bind(view)
        binding.apply {
            toolbar.setToolbarTitle(OakText(R.string.ongoing_security_control_overview_title)) {
                dismiss()
            }
            toolbar.applyToolbarEdgeToEdge()
            contentArea.applyWindowInsets()
            dialog?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
            ongoingSecurityControlRecyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(controlSection)
            }

            // The parcel is read the same way as in the main signee dialog. Without arguments or
            // the key, setControlList is never called.
            arguments?.let {
                val args: OngoingSecurityControlsDialogFragmentArgs? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelable(
                            "OngoingSecurityControlsDialogArgsKey",
                            OngoingSecurityControlsDialogFragmentArgs::class.java,
                        )
                    } else {
                        it.getParcelable(
                            "OngoingSecurityControlsDialogArgsKey",
                        )
                    }
                args?.let {
                    setControlList(it.controls)
                }
            }

            // The ktx setFragmentResultListener listens on parentFragmentManager. Any fragment in
            // that manager can post a result under this key to close the dialog, and the bundle
            // itself is ignored.
            setFragmentResultListener(DISMISS_PARENT_DIALOG_REQUEST_KEY) { _, _ ->
                dismiss()
            }
        }
    }

    /**
     * Rebuilds the whole group list on every call, in this order: a double spacing item, then a
     * divider only if there is at least one control, then one two-line row per control in input
     * order. For example, three controls give 5 groups (space, divider, 3 rows), and an empty list
     * gives only the space item.
     */
    private fun setControlList(controlList: List<OngoingSecurityControls>) {
        controlSection.let {
            val list = mutableListOf<Group>()
            list.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            if (controlList.isNotEmpty()) {
                ListItemUtils.addDivider(list)
            }

            for (control in controlList) {
                val firstLine =
                    TextConfig(
                        OakText(control.template.shortDescription),
                        null,
                    )
                val secondLine =
                    TextConfig(
                        when {
                            control.doubleSigningData != null && control.doubleSigningData.isMainSignee -> {
                                OakText(ResourcesUtil.getString(R.string.ongoing_security_control_list_main_signee_sub_title))
                            }

                            control.doubleSigningData != null && !control.doubleSigningData.isMainSignee -> {
                                OakText(ResourcesUtil.getString(R.string.ongoing_security_control_list_double_signee_sub_title))
                            }

                            else -> {
                                val timeDelayData = control.timeDelayData
                                OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.ongoing_security_control_list_sub_title,
                                        if (timeDelayData != null) {
                                            TransferLimitsDateUtil.formatDate(timeDelayData.delayEnd)
                                        } else {
                                            ""
                                        },
                                    ),
                                )
                            }
                        },
                        null,
                    )
                // Each row captures its own control, so a tap opens the control that row shows.
                list.add(
                    OakListItem(
                        firstLineConfig = firstLine,
                        secondLineConfig = secondLine,
                        onItemClick = { navigateFromControl(control) },
                    ),
                )
            }
            // toList() hands the section a copy, so later changes to the local list cannot reach
            // it.
            it.update(list.toList(), true)
        }
    }

    /**
     * Closes the list and has the overview show [control]'s own dialog, as the row of its limit
     * does, so that a cancel there reaches the overview.
     */
    private fun navigateFromControl(control: OngoingSecurityControls) {
        // Outside the landing overview, a tap does nothing and the list stays open. The parent is
        // read before dismiss(), which removes this dialog from the overview's fragment manager.
        val overview = parentFragment as? TransferLimitsLandingOverviewFragment ?: return
        dismiss()
        // showSecurityControl is an extension declared inside the overview, so it can only be
        // called within that scope, which with() provides.
        with(overview) { control.showSecurityControl() }
    }

    /**
     * Each key's value equals its name, and senders and listeners agree on a key by referring to
     * these constants.
     */
    companion object {
        const val CANCEL_ONGOING_SECURITY_OVERVIEW_REQUEST_KEY =
            "CANCEL_ONGOING_SECURITY_OVERVIEW_REQUEST_KEY"
        const val IS_CANCELATION_OF_DOUBLE_SIGNING_SUCCESSFUL_KEY =
            "IS_CANCELATION_OF_DOUBLE_SIGNING_SUCCESSFUL_KEY"
        const val DISMISS_PARENT_DIALOG_REQUEST_KEY =
            "DISMISS_PARENT_DIALOG_REQUEST_KEY"
    }
}
