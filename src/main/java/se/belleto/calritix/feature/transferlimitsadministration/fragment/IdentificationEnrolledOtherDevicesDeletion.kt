/*
 * Shows a bottom sheet with the device name as its header and one primary button that deactivates
 * that device's enrollment. A tap passes the stored enrollment id to onDeActivate and then
 * dismisses the sheet. The sheet also dismisses itself when a result arrives under the
 * other-device deactivation key on its parent fragment manager.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transferlimitsadministration.databinding.FragmentIdentificationEnrolledOtherDevicesDeletionBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Bottom sheet that confirms deactivating another device's enrollment. The enrollment id and the
 * header are kept in the arguments, so a sheet recreated by the system shows them again. The
 * callback is not saved: the host sets [onDeActivate] again on a recreated sheet.
 */
class IdentificationEnrolledOtherDevicesDeletion(): OakBottomSheetDialogFragment() {

    /**
     * Puts the id and header into the arguments; the empty primary constructor is what the system
     * uses to recreate the sheet, and those arguments carry over.
     */
    constructor(onDeActivate: (String) -> Unit, enrollmentId: String, headerText: String?) : this() {
        arguments = bundleOf("enrollmentId" to enrollmentId, "headerText" to headerText)
        this.onDeActivate = onDeActivate
    }

    /**
     * Defaults to a no-op, so a recreated sheet whose host has not set the callback again still
     * dismisses on a tap but dispatches nothing.
     */
    var onDeActivate: (String) -> Unit = {}
    /**
     * Read from the arguments each time it is accessed, here only when the button is tapped; it
     * throws if the arguments or the key are missing.
     */
    private val enrollmentId: String get() = requireArguments().getString("enrollmentId")!!
    private val headerText: String? get() = requireArguments().getString("headerText")

    /**
     * Inflates through LayoutInflater.from(context) rather than the inflater passed in, and never
     * attaches the view to its container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = LayoutInflater.from(context).inflate(R.layout.fragment_identification_enrolled_other_devices_deletion, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentIdentificationEnrolledOtherDevicesDeletionBinding.bind(view)
        // Registered on the parent fragment manager, the same one the host shows this sheet on.
        setFragmentResultListener("deActivateOtherDeviceBiometricIdDialogId") { _, _ ->
            dismiss()
        }

        val recyclerView: RecyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()
        recyclerView.adapter = adapter
        // Sets the whole list in one pass: spacing, header, spacing, the deactivate button,
        // spacing.
        adapter.update(
            buildList<Group> {
                add(OakSpaceItem(OakSpacingSize.TRIPLE))
                add(OakBodyHeaderItem(headerText = OakText(headerText)))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // The callback runs before dismiss, so the host gets the enrollment id while the
                // sheet is still showing.
                add(
                    OakButtonItem(
                        text = OakText(R.string.identification_biometric_enrollment_deactivate_alert_deactivate_button),
                        button = Button.PRIMARY,
                        onClick = {
                            onDeActivate(enrollmentId)
                            dismiss()
                        }
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
        )
    }

}
