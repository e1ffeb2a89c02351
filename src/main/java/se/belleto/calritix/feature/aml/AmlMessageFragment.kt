/*
 * Shows the AML notice as a fixed list of title, body and buttons in a recycler view, with texts
 * and actions chosen by the soft-mode extra on the hosting activity's intent. In soft mode the
 * continue, close and back actions all finish the activity with RESULT_OK. In hard mode continue
 * launches the hybrid flow, and only a RESULT_OK from it finishes the activity, while the text
 * button calls a local logout. Every finishing path goes through finish(), which reports
 * RESULT_OK.
 */
package se.belleto.calritix.feature.aml

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.AmlNavigator
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

internal class AmlMessageFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * One adapter per fragment instance; each onViewCreated attaches it to the new recycler view
     * and replaces its contents through update.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Registered at construction because result launchers must be registered before the fragment
     * is created; a RESULT_OK from the hybrid flow finishes the host with RESULT_OK, and other
     * codes are ignored.
     */
    private val activityLauncher = registerForActivityResult(StartActivityForResult()) { activityResult ->
        when (activityResult.resultCode) {
            Activity.RESULT_OK -> {
                finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.recyclerView.apply {
            addItemDecoration(
                OakListItemDecorator(
                    context = context,
                    groupAdapter = this@AmlMessageFragment.adapter,
                )
            )

            // The qualifier is needed because inside apply a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@AmlMessageFragment.adapter
        }

        binding.toolbar.apply {
            setTitle(R.string.aml_message_title)

            // Registered with the fragment's view lifecycle as owner; back finishes with RESULT_OK
            // only in soft mode, hard mode requires completing the hybrid flow.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                // The callback stays enabled in both modes, so in hard mode the back press is
                // consumed and nothing happens.
                if (isSoftMode()) {
                    finish()
                }
            }
        }

        fun logout() {
        }

        val amlListItems = mutableListOf<Item<*>>().apply {
            add(
                OakPageTitleItem(OakText(R.string.aml_message_header))
            )

            add(
                OakCopyTextItem(
                    text = OakText(
                        when (isSoftMode()) {
                            true -> R.string.aml_message_body_soft_mode
                            false -> R.string.aml_message_body_hard_mode
                        }
                    )
                )
            )

            add(
                OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT)
            )

            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.generic_continue),
                    onClick = {
                        when (isSoftMode()) {
                            true -> {
                                finish()
                            }
                            false -> {
                                activityLauncher.launch(
                                    AmlNavigator.createHybridIntent(requireContext())
                                )
                            }
                        }
                    },
                )
            )

            add(
                OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT)
            )

            // The debug close button and its spacing exist only in debug builds, so release lists
            // have one button fewer.
            if (AppConfig.isDebugBuild()) {
                add(
                    OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.aml_message_debug_close),
                        onClick = {
                            finish()
                        },
                    )
                )

                add(
                    OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT)
                )
            }

            // Label and action follow the same mode switch: close finishes in soft mode, logout is
            // called in hard mode.
            add(
                OakButtonItem(
                    button = Button.TEXT,
                    text = OakText(
                        when (isSoftMode()) {
                            true -> R.string.generic_close
                            false -> R.string.aml_message_logout
                        }
                    ),
                    onClick = {
                        when (isSoftMode()) {
                            true -> {
                                finish()
                            }
                            false -> {
                                logout()
                            }
                        }
                    },
                )
            )
        }

        // update diffs the new list against the adapter's current content rather than replacing it
        // wholesale.
        adapter.update(amlListItems.toList())
    }

    /**
     * Does nothing when the fragment is no longer attached; otherwise it always reports RESULT_OK,
     * whichever button or back path called it.
     */
    private fun finish() {
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    /**
     * The also blocks return true or false directly, and a null from a missing activity or intent
     * falls through the elvis to false, so for example a detached fragment is treated as hard
     * mode.
     */
    private fun isSoftMode(): Boolean {
        return activity?.intent?.getBooleanExtra(
            "se.belleto.calritix.feature.aml.AmlActivity.extraIsSoftMode",
            false,
        ).also {
            if (it == true) {
                return true
            }
        }.also {
            if (it == false) {
                return false
            }
        } ?: false
    }
}
