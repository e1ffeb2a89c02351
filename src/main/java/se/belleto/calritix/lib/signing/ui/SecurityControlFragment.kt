/*
 * Shows the security questions and the user's answers for one signing order, with its data and
 * events coming from a view model shared across the activity. When the view is created it binds
 * the layout, turns toolbar, cancel and customer care taps into view model actions, and asks for
 * data by order reference. It then collects effects and state while STARTED. Effects navigate
 * back, to the initiate signing screen with the same arguments, or to customer service. Each state
 * emission rebuilds the list and toggles the progress, error and content views.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.lib.signing.databinding.FragmentSecurityControlBinding
import se.belleto.calritix.lib.signing.viewmodel.Action
import se.belleto.calritix.lib.signing.viewmodel.Effect
import se.belleto.calritix.lib.signing.viewmodel.SecurityControlViewModel
import se.belleto.calritix.lib.signing.viewmodel.State
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class SecurityControlFragment : Fragment(R.layout.fragment_security_control) {

    private val args by navArgs<SecurityControlFragmentArgs>()
    /**
     * Scoped to the activity, so the view model outlives this fragment's view and is shared with
     * other fragments in the same activity.
     */
    private val viewModel by activityViewModels<SecurityControlViewModel>()

    /**
     * Kept across view recreations and added to each new adapter, so a recreated view starts from
     * the rows of the last update.
     */
    private val section = Section()
    /**
     * Set to null in onDestroyView so views are not held after they are gone, which is why later
     * reads use safe calls.
     */
    private var binding: FragmentSecurityControlBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSecurityControlBinding.bind(view).also {
            it.toolbar.setupWithTitle(OakText(R.string.signing_security_control_toolbar_initial_title)) {
                navigateBack()
            }

            it.cancelButton.setButtonClickAction {
                viewModel.onAction(Action.NavigateToInitiate)
            }
            it.customerCareLink.setOakLinkClickListener {
                viewModel.onAction(Action.NavigateToCustomerCare)
            }

            it.securityControlList.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(section)
            }

            // The cast needs AndromedaArgs; any other subtype throws ClassCastException here.
            val signingInitiationArgs = args.signatureInitiationArgs as SigningInitiationArgs.AndromedaArgs

            // Sent on every view creation, so returning to this screen fetches the data again.
            viewModel.onAction(Action.FetchData(signingInitiationArgs.orderReference))

            viewLifecycleOwner.lifecycleScope.launch {
                // Both child collectors are cancelled when the view drops below STARTED and
                // restarted when it reaches STARTED again; flowWithLifecycle below applies the
                // same gate a second time.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch {
                        viewModel.effects
                            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                            .collect { effect ->
                                when (effect) {
                                    is Effect.NavigateBack -> navigateBack()
                                    Effect.NavigateToInitiate -> {
                                        // Hides the spinner before leaving, so it is not still
                                        // showing if the user comes back.
                                        binding?.progressBarCircular?.isVisible = false

                                        navigate(
                                            R.id.initiateSigningFragment,
                                            InitiateSigningFragmentArgs(
                                                signatureInitiationArgs = args.signatureInitiationArgs,
                                                launchFrom = args.launchFrom
                                            ).toBundle()
                                        )
                                    }

                                    Effect.NavigateToCustomerCare -> {
                                        // The context is null once the fragment is detached, and
                                        // then no activity is started.
                                        context?.let {
                                            startActivity(CustomerServiceNavigation.createIntent(it))
                                        }
                                    }
                                }
                            }
                    }

                    launch {
                        // Passes the binding as it is when this coroutine starts; the coroutine is
                        // cancelled with the view lifecycle, so it does not outlive those views.
                        viewModel.state.collectSecurityControlSelectionState(binding)
                    }
                }
            }
        }
    }

    private suspend fun SharedFlow<State>.collectSecurityControlSelectionState(binding: FragmentSecurityControlBinding?) {
        collect { state ->
            with(state) {
                binding?.progressBarCircular?.isVisible = isLoading

                // The error string is used as the banner message; this block only makes the error
                // area visible.
                if (error != null) {
                    binding?.contentError?.isVisible = true
                    binding?.errorBanner?.setMessageText(error)
                }

                // Replaces the initial toolbar title set in onViewCreated.
                if (hasBadUser) {
                    binding?.toolbar?.setTitle(R.string.signing_security_control_toolbar_title)
                }

                // Resource ids are turned into text before the rows are built, because row ids and
                // click actions use that text.
                val securityControls = securityControls.map {
                    SecurityControl(
                        securityQuestion = getString(it.securityQuestionId),
                        userResponse = getString(it.userResponseId),
                        status = it.status
                    )
                }.asOakListComponents()

                // The true argument asks Groupie to detect moves when it diffs the old rows
                // against the new ones.
                section.update(
                    buildList<Group> {
                        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                        add(
                            OakHeaderItem(
                                title = R.string.signing_security_control_selection_title
                            )
                        )
                        add(OakFullBleedDividerItem(itemId = 1L))

                        securityControls.forEachIndexed { index, oakListItem ->
                            add(
                                element = oakListItem
                            )
                            // Each row is followed by a divider with id 2L. With two controls the
                            // list is space, header, divider 1L, row, divider 2L, row, divider 2L.
                            add(
                                OakFullBleedDividerItem(itemId = 2L)
                            )
                        }
                    },
                    true
                )

                // With no controls the header is still added to the section, but the whole content
                // area is hidden.
                binding?.contentArea?.isVisible = securityControls.isNotEmpty()
            }
        }
    }

    /**
     * The item id is a hash of the class and the question text. The same question therefore keeps
     * its id across updates, and two controls with the same question share an id. A tap sends the
     * question text, not its position.
     */
    private fun List<SecurityControl>.asOakListComponents() =
        map { control ->
            OakListItem(
                itemId = Objects.hash(OakListItem::class.java, control.securityQuestion).toLong(),
                firstLineConfig = TextConfig(OakText(control.securityQuestion), null),
                secondLineConfig = TextConfig(OakText(control.userResponse), null),
                onItemClick = {
                    viewModel.onAction(Action.SelectSecurityQuestion(control.securityQuestion))
                }
            )
        }

}
