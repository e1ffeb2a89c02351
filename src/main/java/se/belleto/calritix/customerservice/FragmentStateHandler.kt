/*
 * A single Function1 serves four kinds of target, and the mode sets which one. Mode 0 passes a
 * list to CustomerServiceFragment and mode 1 passes phone-book steps to PhoneListFragment. Mode 2
 * handles virtual assistant view states. Any other mode shows an integer count on a chat bubble
 * badge. In mode 2, an error that carries errors marks the last question as failed, republishes
 * the conversation and appends an error answer and a call-us link. An expired session opens the
 * session-expired dialog. Every state sets the loading view's visibility.
 */
package se.belleto.calritix.customerservice

import java.util.NoSuchElementException
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.customerservice.model.Action
import se.belleto.calritix.customerservice.model.ConversationItem
import se.belleto.calritix.databinding.ChatBubbleNewBinding
import se.belleto.calritix.general.VirtualAssistantSessionHelper

class FragmentStateHandler(
    val target: Any,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val fragment = target as CustomerServiceFragment
                // The !! below throws on a null value, so this mode expects a non-null list.
                val viewState = p1 as List<VirtualAssistantItem>?
                fragment.updateItems(viewState!!)
            }
            1 -> {
                val fragment = target as PhoneListFragment
                // Unlike mode 0, a null list here is skipped.
                val viewState = p1 as List<PhoneBookWizardStep>?
                if (viewState != null) {
                    fragment.showPhoneNumbers(viewState)
                }
            }
            2 -> {
                val fragment = target as VirtualAssistantFragment
                val viewState = p1 as ManagedViewState<*>?
                if (viewState is ManagedViewState.Error<*>) {
                    // A non-empty error list is checked before session expiry. An Error with no
                    // errors and no expiry changes only the loading view.
                    if (viewState.errors.isNotEmpty()) {
                        val sessionData = VirtualAssistantSessionHelper.getSessionData()
                        val listLiveData = sessionData.conversation
                        val conversationItems = listLiveData.value
                        // When there is no conversation yet, the marking is skipped but the two
                        // error items below are still added.
                        if (conversationItems != null) {
                            try {
                                // Marks the most recent question as failed
                                val iterator = conversationItems.listIterator(conversationItems.size)
                                var item: ConversationItem
                                do {
                                    if (!iterator.hasPrevious()) {
                                        throw NoSuchElementException("List contains no element matching the predicate.")
                                    }
                                    item = iterator.previous()
                                } while (item.originType != ConversationItem.OriginType.QUESTION)
                                item.isFailed = true
                            } catch (ex: NoSuchElementException) {
                                LogService.logError(
                                    "Acme.Mobile",
                                    "SessionData.setErrorOnLastQuestionConversationItem() " + ex.message
                                )
                            }
                            // The list is handed back through o() whether or not a question was
                            // found.
                            listLiveData.o(conversationItems)
                        }
                        // The error answer is added first, then the link, so the link appears
                        // below the message.
                        sessionData.addConversationItem(
                            ConversationItem(
                                description = ResourcesUtil.getString(R.string.virtual_assistant_error_message_answer),
                                originType = ConversationItem.OriginType.ANSWER,
                                isTypingIndicator = false,
                                hasErrors = true,
                                sender = ResourcesUtil.getString(R.string.virtual_assistant_sender_virtual_assistant)
                            )
                        )
                        sessionData.addConversationItem(
                            ConversationItem(
                                originType = ConversationItem.OriginType.ANSWER_LINK,
                                isTypingIndicator = false,
                                action = Action(
                                    13,
                                    ResourcesUtil.getString(
                                        R.string.virtual_assistant_message_call_us
                                    ),
                                    null,
                                    "acmeinternal://PHONE_BOOK"
                                ),
                                isFeedbackGiven = false
                            )
                        )
                    } else if (viewState.isSessionExpired) {
                        val fragmentManager = fragment.getParentFragmentManager()
                        fragment.showSessionExpired(fragmentManager, fragment)
                    }
                }
                // The loading view is VISIBLE (0) only for Loading and GONE (8) for every other
                // state, including null.
                fragment.loadingView?.let {
                    it.setVisibility(
                        if (viewState is ManagedViewState.Loading) 0 else 8
                    )
                }
            }
            else -> {
                val binding = target as ChatBubbleNewBinding
                // A null value would fail this cast. A count above zero shows the badge with that
                // number; zero or less hides it and leaves its value unchanged.
                val viewState = p1 as Int
                val isVisible = viewState > 0
                binding.chatBubbleBadge.setVisibility(
                    if (isVisible) 0 else 8
                )
                if (isVisible) {
                    binding.chatBubbleBadge.setValue(viewState)
                }
            }
        }
    }
}
