/*
 * Renders the biometric identification page as a single Groupie list, which is rebuilt from the
 * view model's state on every emission. onViewCreated binds the view, starts two collectors on the
 * view lifecycle, registers the fragment-result listeners and attaches a fresh adapter around the
 * retained section. State updates store the enrolled devices before rebuilding the list, because
 * both the list builder and the effect collector read that copy. Taps and dialog results go back
 * to the view model as actions. Effects coming out of it start the enrollment activity or show the
 * alert, confirmation and deletion dialogs, and the confirmation path dispatches UpdateState
 * again.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.transferlimitsadministration.databinding.FragmentIdentificationEnrolledBinding
import se.belleto.calritix.feature.transferlimitsadministration.model.api.BiometricId
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.Action
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.Effect
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.IdentificationEnrolledViewModel
import se.belleto.calritix.lib.biometric.util.BiometricDeviceStatus
import se.belleto.calritix.lib.biometric.util.BiometricsManager
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakButtonConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class IdentificationEnrolledFragment : Fragment(R.layout.fragment_identification_enrolled), NetworkErrorDialogHost {
    /**
     * Nulled in onDestroyView, so the binding is not held after the view is gone; it is non-null
     * only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentIdentificationEnrolledBinding? = null
    /**
     * Lives as long as the fragment, not the view: each new adapter wraps this same section, and
     * every state emission replaces its contents through update.
     */
    private val section: Section = Section()
    /**
     * Copy of the last emitted state's list; buildListItems reads it to build device rows, and
     * EffectCollector reads it to turn an enrollment id into a device name.
     */
    private var enrolledDevices : List<BiometricId> = emptyList()
    /**
     * Scoped to the fragment, so the same view model and its flows outlive view recreation; the
     * factory calls the no-argument constructor.
     */
    private val viewModel: IdentificationEnrolledViewModel by viewModels {
        viewModelFactory {
            initializer {
                IdentificationEnrolledViewModel()
            }
        }
    }
    // Passed to the other-device deletion sheet; receives the enrollment id to deactivate
    private val callUsListener: (String) -> Unit = { enrollmentId ->
        viewModel.dispatch(Action.DeActivateOtherDevice(enrollmentId))
    }

    /**
     * Builds the prominent attention banner used for every non-success biometric status; with
     * activate true it adds a button that opens the system security settings, otherwise no button
     * is shown.
     */
    private fun createAttentionItem(title: String, description: String, activate: Boolean): OakAttentionLargeItem {
        return OakAttentionLargeItem(
            variant = OakAttention.Variant.PROMINENT,
            messageTextConfig = OakTextConfig(OakText(title), null),
            supportingTextConfig = OakTextConfig(OakText(description), null),
            actionButtonConfig = if(activate) {
                OakAttention.ButtonConfig(
                    text = OakText(R.string.biometric_error_biometric_id_activate_navigation_button),
                    contentDescription = null,
                    onClick = { startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) }
                )
            } else {
                null
            }
        )
    }

    /**
     * Output order is fixed: spacing, one biometric block chosen by the device status, spacing,
     * the enrolled-devices block only when that list is non-empty, then the help link.
     */
    private fun buildListItems (biometricState: Boolean): List<Group> {
        return buildList<Group> {
            add(
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
            // Queried again on each rebuild, so a change made in system settings shows up at the
            // next state emission.
            val result: BiometricDeviceStatus = BiometricsManager.canAuthenticate(requireContext())
            when (result) {
                // Only this status shows the login switch; its checked state comes from the view
                // model's isBiometricIdActive.
                BiometricDeviceStatus.BiometricSuccess -> {
                    add (
                        Section(
                            null,
                            listOf(
                                OakHeaderItem(OakText(R.string.identification_biometric_login_header)),
                                OakFullBleedDividerItem(1L),
                                OakSelectionItem(
                                    selectionConfig = SelectionConfig(
                                        type = SelectionType.RIGHT_SWITCH,
                                        isSelected = biometricState,
                                    ),
                                    firstLineConfig = TextConfig(
                                        OakText(R.string.identification_biometric_login_title),
                                        null
                                    ),
                                    secondLineConfig = TextConfig(
                                        OakText(R.string.identification_biometric_login_sub_title),
                                        null
                                    ),
                                    contentDescription = null,
                                    // A tap flips the switch: the new state is the opposite of the shown one.
                                    onItemClickConfig = OnItemClickConfig(OakText(R.string.identification_biometric_login_title)) {
                                        viewModel.dispatch(Action.BiometricIdSwitched(!biometricState))
                                    }
                                ),
                                OakFullBleedDividerItem(2L)
                            )

                        )
                    )
                }
                // Only this status offers the button to the security settings.
                BiometricDeviceStatus.ActivateBiometric -> {
                    add(
                        createAttentionItem(
                            title = getString(R.string.biometric_error_biometric_id_activate_title),
                            description = getString(R.string.biometric_error_biometric_id_activate_desc),
                            activate = true,
                        )
                    )
                }
                BiometricDeviceStatus.NoHardware -> {
                    add(
                        createAttentionItem(
                            title = getString(R.string.biometric_error_biometric_id_missing_title),
                            description = getString(R.string.biometric_error_biometric_id_missing_desc),
                            activate = false,
                        )
                    )
                }

                // Reuses the missing-hardware title, paired with the security-update description.
                BiometricDeviceStatus.SecurityPatchRequired -> {
                    add(
                        createAttentionItem(
                            title = getString(R.string.biometric_error_biometric_id_missing_title),
                            description = getString(R.string.biometric_error_biometric_id_security_update),
                            activate = false,
                        )
                    )
                }

                is BiometricDeviceStatus.Error -> {
                    // Error carries its own title and message, shown as they are.
                    add(
                        createAttentionItem(
                            title = result.title,
                            description = result.msg,
                            activate = false,
                        )
                    )
                }
            }
            add(
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
            // With an empty list, neither the header, the divider nor the device rows are added.
            if (enrolledDevices.isNotEmpty()) {
                add(
                    OakHeaderItem(OakText(R.string.identification_biometric_enrolled_devices_title))
                )
                add(
                    OakFullBleedDividerItem(3L)
                )
                // Rows for all devices go into one nested Section, added after the loop.
                val deviceItems = ArrayList<Item<*>>()
                enrolledDevices.forEach { id ->
                    // Values with a time part ("T") are parsed as date-time, others as short dates.
                    val lastUsedDate = id.lastUsed?.let { isoDate ->
                        if(isoDate.contains("T")) {
                            // Only the part before 'T' is kept, so both branches hand a date-only
                            // string to the ShortDate parser; a null lastUsed leaves lastUsedDate
                            // null.
                            DateTimeUtil.parseDate(isoDate.substringBefore('T'), null, DateTimeUtil.ShortDate)
                        } else {
                            DateTimeUtil.parseDate(isoDate, null, DateTimeUtil.ShortDate)
                        }
                    }

                    // The formatted date is placed into the "last used" string resource and shown
                    // as the row's second line.
                    val lastUsed = ResourcesUtil.getString(
                        R.string.identification_biometric_enrolled_devices_last_used,
                        DateTimeUtil.formatDate(
                            DateTimeUtil.ShortDate,
                            lastUsedDate,
                            ""
                        )
                    )
                    OakSpaceItem(
                        OakSpacingSize.QUAD
                    )
                    // Each device adds a row and a divider. A tap opens the deletion sheet with
                    // the shared callback, the enrollment id and the device name as the header,
                    // under the tag that onViewCreated searches for.
                    deviceItems.addAll(
                        listOf(
                            OakListItem(
                                firstLineConfig = TextConfig(
                                    OakText(id.device),
                                    null
                                ),
                                secondLineConfig = TextConfig(
                                    OakText(lastUsed),
                                    null
                                ),
                                onItemClick = {
                                    IdentificationEnrolledOtherDevicesDeletion(callUsListener, id.enrollmentId, id.device)
                                        .show(parentFragmentManager, "IdentificationEnrolledOtherDevicesDeletion")
                                }
                            ),
                            OakFullBleedDividerItem(4L)
                        )
                    )
                }
                add(Section(null, deviceItems))
            }
            // Always the last item, whatever the biometric status or device list.
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.transfer_limits_landing_identification_help),
                    onClick = { viewModel.dispatch(Action.ShowHelp) }
                )
            )
        }
    }

    /**
     * Applies each state in turn: it sets the loading and error visibility, stores the device list
     * and rebuilds the section. The list must be stored before buildListItems, which reads it.
     */
    private suspend fun collectIdentificationState(binding: FragmentIdentificationEnrolledBinding) {
        viewModel.state.collect { state ->
            binding.loadingIndicator.isVisible = state.isLoading
            binding.errorBanner.isVisible = state.hasError
            enrolledDevices = state.enrolledDevices
            section.update(buildListItems(state.isBiometricIdActive))
        }
    }

    /**
     * Every effect is handled by EffectCollector, which keeps a reference back to this fragment.
     */
    private suspend fun collectIdentificationEffect() {
        viewModel.effect.collect(EffectCollector(this))
    }

    /**
     * Runs on the view lifecycle scope, so both collectors are cancelled when the view is
     * destroyed. collect suspends until its flow ends, so effects get their own child coroutine to
     * run alongside state collection.
     */
    private fun observeEnrolledDevices() {
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectIdentificationEffect() }
            // The binding has already been stored by onViewCreated before this call; if it were
            // null, no state would be collected.
            binding?.let { collectIdentificationState(it) }
        }
    }

    /**
     * Releases the binding reference before the view is torn down.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Asks for fresh state every time the page comes back to the foreground, for example after the
     * user returns from the security settings or the enrollment activity.
     */
    override fun onResume() {
        super.onResume()
        viewModel.dispatch(Action.UpdateState)
    }

    /**
     * Order matters: the binding is stored first, then collection starts, then the listeners and
     * callback are set, and the adapter is attached last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentIdentificationEnrolledBinding.bind(view)
        this.binding = binding
        observeEnrolledDevices()
        // The key matches the request key passed to AlertDialogFragment for ShowAlertDialog; the
        // bundle is ignored, and any result under it dispatches DeActivateBiometricId.
        setFragmentResultListener("deActivateBiometricIdDialogId") { _, _ ->
            viewModel.dispatch(Action.DeActivateBiometricId)
        }
        // The deletion sheet also listens on this key and dismisses itself; here the result only
        // triggers a state refresh.
        setFragmentResultListener("deActivateOtherDeviceBiometricIdDialogId") { _, _ ->
            viewModel.dispatch(Action.UpdateState)
        }
        // A deletion sheet made again with the page has lost its callback; it is set again here.
        (parentFragmentManager.findFragmentByTag("IdentificationEnrolledOtherDevicesDeletion") as? IdentificationEnrolledOtherDevicesDeletion)
            ?.onDeActivate = callUsListener
        // A new adapter is made for each view, wrapping the retained section, so items already
        // built show up at once.
        val recyclerView: RecyclerView = binding.content
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(section)
        recyclerView.adapter = adapter
    }

    /**
     * Turns each one-off effect into navigation or a dialog, using the host's context, fragment
     * managers and last device list.
     */
    class EffectCollector constructor(
        private val host: IdentificationEnrolledFragment
    ): FlowCollector<Effect> {
        override suspend fun emit(value: Effect) {
                when(value) {
                    Effect.ShowEnrollmentFlow -> {
                        // If the fragment is no longer attached to an activity, the enrollment
                        // flow is not started.
                        val activity = host.activity
                        if (activity != null) {
                            // The target activity is named by its class-name string through
                            // Navigator.
                            val biometricEnrollIntent = Navigator.createIntent(host.requireContext(), "se.belleto.calritix.feature.biometricenrollment.BiometricEnrollmentActivity")
                            activity.startActivity(biometricEnrollIntent)
                        }
                    }
                    Effect.ShowAlertDialog ->{
                        // The request key passed here connects the dialog's result to the listener
                        // registered in onViewCreated.
                        val dialog: DialogFragment = AlertDialogFragment.newInstance(
                            OakText(R.string.identification_biometric_enrollment_deactivate_alert_title),
                            OakText(R.string.identification_biometric_enrollment_deactivate_alert_subtitle_this_device),
                            OakText(R.string.identification_biometric_enrollment_deactivate_alert_deactivate_button),
                            OakText(R.string.generic_cancel),
                            "deActivateBiometricIdDialogId",
                            null
                        )
                        // Cannot be dismissed by back or an outside tap, so the dialog is closed
                        // only through its own buttons.
                        dialog.isCancelable = false
                        dialog.show(host.parentFragmentManager, "javaClass")
                    }
                    Effect.ShowDeleteConfirmation -> {
                        // The empty name is not used, because the this-device message takes no
                        // argument.
                        showDeactivateConfirmation(host, false, "")
                    }
                    is Effect.ShowDeleteConfirmationOtherDevice -> {
                        // Looks the name up in the last stored device list; if no id matches, an
                        // empty string goes into the message.
                        val selected_id = host.enrolledDevices.find { it.enrollmentId == value.enrollmentId }
                        showDeactivateConfirmation(host, true, selected_id?.device ?: "")
                    }
                }
            }
        }

    private companion object {
        /**
         * Reuses a confirmation dialog already present under the tag, so a second one is never
         * stacked; the message is used only when a new dialog is made. The listener is set again
         * in both cases, so a dialog restored by the system also gets the callback.
         */
        private fun showDeactivateConfirmation(host: IdentificationEnrolledFragment, isOtherDevice: Boolean, otherDevices : String) {
            var dialog =
                host.childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
            val message = if (isOtherDevice) {
                host.getString(R.string.identification_biometric_enrollment_deactivate_confirmation_other_device, otherDevices)
            } else {
                host.getString(R.string.identification_biometric_enrollment_deactivate_confirmation)
            }
            if (dialog == null) {
                dialog = OakConfirmationDialog.newInstanceWithText(
                    OakText(R.string.identification_biometric_enrollment_deactivate_confirmation_title),
                    OakText(message),
                    OakText(),
                    OakText(),
                    OakText(R.string.generic_done),
                    null
                )
                dialog.isCancelable = false
                dialog.show(host.childFragmentManager, "OAK_CONFIRMATION_DIALOG")
            }
            dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                // On confirm, the dialog is dismissed and the page asks the view model for fresh
                // state.
                dialog?.dismiss()
                host.viewModel.dispatch(Action.UpdateState)
            }
        }
    }
}
