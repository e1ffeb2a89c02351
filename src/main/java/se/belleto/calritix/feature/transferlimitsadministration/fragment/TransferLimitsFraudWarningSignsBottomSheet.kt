/*
 * Shows a bottom sheet listing three numbered fraud warning signs and a link that closes it.
 * onCreateView inflates the layout. onViewCreated then finds the bullet list and the link, fills
 * the list through addBulletItem, and makes the link dismiss the sheet. If either view is absent,
 * it throws a NullPointerException that names the first missing id.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.annotation.StringRes
import androidx.viewbinding.ViewBindings

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Bottom sheet that explains common fraud warning signs
 */
class TransferLimitsFraudWarningSignsBottomSheet : OakBottomSheetDialogFragment() {

    /**
     * Inflates the sheet's layout with attachToRoot false, so the dialog machinery attaches the
     * returned view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_transfer_limits_fraud_warning_signs_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // missingId tracks which lookup is pending. It starts at bullet_list and switches to link
        // once the list is found, so the exception below names the first view that was not found.
        // For example, if the list is present and the link is absent, the message names R.id.link.
        var missingId = R.id.bullet_list
        val bulletList = ViewBindings.findChildViewById<OakProminentBulletList>(view, R.id.bullet_list)
        if (bulletList != null) {
            missingId = R.id.link
            val link = ViewBindings.findChildViewById<OakLink>(view, R.id.link)
            if (link != null) {
                // The layout root is expected to be a ScrollView
                view as ScrollView
                // Adds one bullet per warning sign. Each call passes its own index, title and
                // supporting-text strings, numbered 1 to 3.
                addBulletItem(
                    bulletList,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_1_index,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_1_text,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_1_supporting_text
                )
                addBulletItem(
                    bulletList,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_2_index,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_2_text,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_2_supporting_text
                )
                addBulletItem(
                    bulletList,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_3_index,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_3_text,
                    R.string.transfer_limits_fraud_bottom_sheet_bullet_3_supporting_text
                )
                // Tapping the link only dismisses the sheet; nothing else is triggered.
                link.setOakLinkClickListener { this@TransferLimitsFraudWarningSignsBottomSheet.dismiss() }
                // Returning here skips the throw below, which runs only when both views exist.
                return
            }
        }
        // Reached when either lookup returned null; getResourceName turns the id into its resource
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        @JvmStatic
        fun addBulletItem(
            bulletList: OakProminentBulletList,
            @StringRes indexTextResId: Int,
            @StringRes titleResId: Int,
            @StringRes supportingTextResId: Int,
        ) {
            bulletList.addBullet(
                description = OakProminentBulletList.BulletText(
                    OakText(titleResId),
                    OakText(supportingTextResId)
                ),
                config = OakProminentBulletList.Config(
                    bulletType = OakProminentBulletList.Config.BulletType.Text(
                        OakText(indexTextResId)
                    )
                )
            )
        }
    }
}
