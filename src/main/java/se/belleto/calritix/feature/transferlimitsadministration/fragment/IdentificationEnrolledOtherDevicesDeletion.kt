package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
 * Bottom sheet that confirms deactivating another device's enrollment. The constructor arguments
 * are not saved in a Bundle, so they are lost if the system recreates this fragment.
 */
class IdentificationEnrolledOtherDevicesDeletion constructor(
    private val onDeActivate: (String) -> Unit,
    private val enrollmentId: String,
    private val headerText: String?
): OakBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = LayoutInflater.from(context).inflate(R.layout.fragment_identification_enrolled_other_devices_deletion, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentIdentificationEnrolledOtherDevicesDeletionBinding.bind(view)
        // Closes the sheet when the host's other-device deactivation result key fires.
        setFragmentResultListener("deActivateOtherDeviceBiometricIdDialogId") { _, _ ->
            dismiss()
        }

        val recyclerView: RecyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()
        recyclerView.adapter = adapter
        adapter.update(
            buildList<Group> {
                add(OakSpaceItem(OakSpacingSize.TRIPLE))
                add(OakBodyHeaderItem(headerText = OakText(headerText)))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // The callback goes first, then the sheet dismisses itself. The deactivation
                // itself is dispatched by the host's view model.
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
