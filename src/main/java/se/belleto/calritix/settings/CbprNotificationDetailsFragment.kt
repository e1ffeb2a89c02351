/*
 * Shows a fixed layout as a full-screen dialog. The style is set in onCreate, before the dialog is
 * built, and once the view exists its binding makes the toolbar's navigation button dismiss it.
 */
package se.belleto.calritix.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentCbprNotificationDetailsBinding

class CbprNotificationDetailsFragment : DialogFragment(R.layout.fragment_cbpr_notification_details) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentCbprNotificationDetailsBinding.bind(view)

        binding.toolbar.setNavigationOnClickListener { dismiss() }
    }

    companion object
}
