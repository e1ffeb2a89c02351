/*
 * Handles LiveData updates for two screens, and the mode number picks which one. In mode 0 the
 * value is an intent response for CustomerServiceFragment, which decides between opening
 * appointment booking, adding a booking list item, showing the default appointment item and
 * showing an information dialog. In every other mode the value is the virtual assistant
 * conversation list. It is copied into the fragment's own list and the adapter is refreshed. Then
 * one of three things happens: accessibility users get a runnable on the next animation frame, a
 * reader scrolled up gets a new-message snackbar, or the list scrolls to the latest item. Each
 * branch casts the fragment without checking, so the fragment must match the mode.
 */
package se.belleto.calritix.customerservice

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit.ToolbarNavigationListener
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.customerservice.model.ConversationItem
import se.belleto.calritix.customerservice.util.showInformationDialog
import se.belleto.calritix.general.VirtualAssistantSessionHelper
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.lib.dynamicformintent.viemodel.IntentResponse
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.showOakSnackbar
import shared.CitizenshipsEditToggleAction

/**
 * The mode is fixed at construction, so one instance always runs the same branch of onChanged; a
 * fragment of the wrong type for that mode fails with ClassCastException at the first cast.
 */
class CustomerServiceObserver(
    val fragment: AwesomeFragment,
    val mode: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (mode) {
            0 -> {
                val fragment = fragment as CustomerServiceFragment
                // A null response matches none of the branches below, so nothing on screen
                // changes.
                val intentResponse = t as IntentResponse?
                when {
                    // The order of the when branches matters. A success with showErrorDialog set
                    // would also match the plain success branch, so it must be tested first. With
                    // the GENERAL/APPOINTMENT_ADVISORY intent present it opens booking; without
                    // it, the default item is shown with true and an unauthorized dialog follows.
                    intentResponse != null && intentResponse.isSuccess && intentResponse.showErrorDialog == true -> {
                        if (fragment.customerServiceViewModel
                                .hasIntent("GENERAL", "APPOINTMENT_ADVISORY")
                        ) {
                            fragment.showAppointmentBooking()
                        } else {
                            fragment.showDefaultAppointmentItem(true)
                            showInformationDialog(
                                R.string.intent_unauthorized_title,
                                R.string.intent_unauthorized_message,
                                fragment.childFragmentManager
                            )
                        }
                    }
                    // Corporate customers get the booking item only when both the feature flag is
                    // on and the intent exists; if either is missing nothing is added. Every other
                    // customer type gets the default item with false.
                    intentResponse != null && intentResponse.isSuccess -> {
                        val sessionData = sessionStore.currentSession()
                        if (sessionData.customerType == CustomerType.CORPORATE) {
                            if (featureFlagStore.isEnabled("CRM_SaS_DynamicForms_Appointment_Booking") &&
                                fragment.customerServiceViewModel.hasIntent("GENERAL", "APPOINTMENT_ADVISORY")
                            ) {
                                fragment.itemsAdapter.addItems(
                                    listOf(
                                        OakListItem(
                                            icon = R.drawable.oak_ic_calendar,
                                            text1 = TextConfig(
                                                OakText(R.string.customer_service_item_appointment_booking_title),
                                                null
                                            ),
                                            text2 = TextConfig(
                                                OakText(R.string.customer_service_item_appointment_booking_description),
                                                null
                                            ),
                                            onClick = CustomerServiceItemClickAction(fragment, 4)
                                        )
                                    ),
                                    true
                                )
                            }
                        } else {
                            fragment.showDefaultAppointmentItem(false)
                        }
                    }
                    // A failure whose showErrorDialog is false or null matches no branch and is
                    // ignored; only a failure that asks for the dialog shows the default item and
                    // the error dialog.
                    intentResponse != null && !intentResponse.isSuccess && intentResponse.showErrorDialog == true -> {
                        fragment.showDefaultAppointmentItem(true)
                        showInformationDialog(
                            R.string.intent_empty_content_title,
                            R.string.intent_error_message,
                            fragment.childFragmentManager
                        )
                    }
                }
            }
            else -> {
                val fragment = fragment as VirtualAssistantFragment
                val conversation = t as ArrayList<ConversationItem>?
                val oldRecyclerViewItemCount = fragment.conversationItems.size
                val fragment2 = fragment
                // The fragment's list is refilled in place rather than replaced; a null
                // conversation leaves it empty.
                fragment2.conversationItems.clear()
                conversation?.let {
                    for (conversationItem in it) {
                        val conversationItem2 = conversationItem
                        // shouldAnimate is cleared on every item that passes through here, so
                        // items delivered by this observer are not animated.
                        conversationItem2.shouldAnimate = false
                        fragment2.conversationItems.add(conversationItem2)
                    }
                }
                val conversationRecyclerView = fragment.conversationRecyclerView
                // This has to be read before notifyDataSetChanged. canScrollVertically(1) is true
                // when content still lies below the viewport, meaning the user was not at the
                // bottom before the new items arrived.
                val canScrollVertically = conversationRecyclerView.canScrollVertically(1)
                fragment.conversationAdapter?.notifyDataSetChanged()
                // Called on every update, including one that delivers an empty list.
                VirtualAssistantSessionHelper.getSessionData().onConversationShown()
                val context = fragment.requireContext()
                // With accessibility on, the snackbar and the scroll below are both skipped;
                // DelayedRunnable runs on the next animation frame, after the adapter change has
                // been laid out.
                if (context.isAccessibilityEnabled()) {
                    val conversationRecyclerView2 = fragment.conversationRecyclerView
                    conversationRecyclerView2.postOnAnimation(
                        DelayedRunnable(
                            0,
                            conversation,
                            fragment
                        )
                    )
                } else if (canScrollVertically) {
                    // The list is not scrolled to the bottom, so a new answer is announced with a snackbar
                    val lastItem = fragment.conversationItems.lastOrNull()
                    lastItem?.let {
                        // Only plain answers and answer links trigger the snackbar; if the last
                        // item is of any other type, no snackbar appears and the list does not
                        // scroll.
                        if (it.originType == ConversationItem.OriginType.ANSWER || it.originType == ConversationItem.OriginType.ANSWER_LINK) {
                            val sessionData = VirtualAssistantSessionHelper.getSessionData()
                            // No snackbar is shown while the assistant session is paused or
                            // minimized.
                            if (!sessionData.isPaused && !sessionData.isMinimized) {
                                val snackBar = fragment.newMessageSnackbar
                                // A new snackbar is built only when none is stored yet, or when
                                // j() on the stored one returns false.
                                if (!(
                                    snackBar != null &&
                                        snackBar
                                            .j()
                                    )
                                ) {
                                    // The toggler is given whether the list had items before the
                                    // update; it is wrapped in the action listener, so tapping the
                                    // action uses that flag.
                                    val toggler = CitizenshipsEditToggleAction(
                                        fragment,
                                        oldRecyclerViewItemCount > 0,
                                        5
                                    )
                                    // Duration 0 is Snackbar.LENGTH_LONG.
                                    val snackbar2 = Snackbar.make(
                                        fragment.requireView(),
                                        fragment.getString(R.string.customer_service_item_new_message_notification),
                                        0
                                    )
                                    // The snackbar's view is treated as a ViewGroup so its first
                                    // child can be cast to SnackbarContentLayout to recolour the
                                    // message text and the action text.
                                    val baseTransientBottomBar = snackbar2.view as ViewGroup
                                    val context2 = snackbar2.context
                                    snackbar2.setAction(
                                        fragment.getString(R.string.customer_service_item_read_message),
                                        ToolbarNavigationListener(
                                            toggler,
                                            12
                                        )
                                    )
                                    baseTransientBottomBar.setBackgroundTintList(
                                        ColorStateList.valueOf(
                                            ContextCompat.getColor(
                                                context2,
                                                R.color.cmn_snackbar_background
                                            )
                                        )
                                    )
                                    val color = ContextCompat.getColor(context2, R.color.cmn_snackbar_text_color)
                                    (baseTransientBottomBar.getChildAt(0) as SnackbarContentLayout).getMessageView().setTextColor(color)
                                    val color2 = ContextCompat.getColor(context2, R.color.oak_alias_text_interactive)
                                    (baseTransientBottomBar.getChildAt(0) as SnackbarContentLayout).getActionView().setTextColor(color2)
                                    // Anchoring to the message input makes the snackbar appear
                                    // above the input field rather than over it.
                                    snackbar2.setAnchorView(fragment.messageInputLayout)
                                    baseTransientBottomBar.findViewById<TextView>(R.id.snackbar_action).setAllCaps(false)
                                    // Storing the snackbar lets the next update find it through
                                    // the check above.
                                    fragment.newMessageSnackbar = snackbar2
                                    snackbar2.showOakSnackbar()
                                }
                            }
                        }
                        Unit
                    }
                } else {
                    // The user was already at the bottom, so the list scrolls straight to the
                    // newest item; the flag says whether the list was non-empty before.
                    fragment.scrollToLatest(oldRecyclerViewItemCount > 0)
                }
            }
        }
    }
}
