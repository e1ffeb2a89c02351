/*
 * Registered as an application-wide activity lifecycle callback, it puts a virtual assistant chat
 * bubble over resumed activities while a user session is active and the feature flag is on. On
 * resume it reuses a bubble already in the content view or inflates and adds one, applies the
 * session's stored offsets as margins, and opens VirtualAssistantActivity on tap. It also updates
 * the bubble from the assistant status LiveData and shows it only while the assistant session is
 * open outside VirtualAssistantActivity. On pause it copies the bubble's margins back into the
 * session, so the next activity places it in the same spot, and the chatBubble field carries the
 * bubble found on the last resume between the two callbacks.
 */
package se.belleto.calritix.customerservice

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.VirtualAssistantSessionStore
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.databinding.ChatBubbleNewBinding
import se.belleto.calritix.general.VirtualAssistantSessionHelper

class VirtualAssistantLifeCycleCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Saves margins only while the assistant is open and was not just minimized. The minimize case
     * keeps the offsets already held in the session.
     */
    override fun onActivityPaused(activity: Activity) {
        if (sessionStore.session().isActive()) {
            val session = VirtualAssistantSessionHelper.current()
            val showBubble = session.isOpen() && !session.wasMinimized
            if (featureFlags.isEnabled("CMN_VirtualAssistant_Update_Old_Chat_bubble")) {
                if (chatBubble != null) {
                    if (showBubble) {
                        // Reads the margins from the bubble kept at the last resume, and those
                        // margins become the offsets for the next activity and for the minimize
                        // animation.
                        val params = chatBubble!!.layoutParams as ConstraintLayout.LayoutParams
                        VirtualAssistantSessionHelper.current().apply {
                            bottomOffset = params.bottomMargin
                            rightOffset = params.rightMargin
                        }
                    }
                }
            }
            // Cleared on every pause of an active session, so a minimize affects only the one
            // pause that follows it.
            VirtualAssistantSessionHelper.current().wasMinimized = false
        }
    }

    /**
     * Set in onActivityResumed and read in onActivityPaused. It stays null until a resume has
     * found a bubble.
     */
    private var chatBubble: CustomerServiceChatBubble? = null

    override fun onActivityResumed(activity: Activity) {
        if (featureFlags.isEnabled("CMN_VirtualAssistant_Update_Old_Chat_bubble")) {
            if (sessionStore.session().isActive()) {
                val view: View? = activity.findViewById(android.R.id.content)
                val binding: ChatBubbleNewBinding

                // Inflated without attaching, so the view is added only once below, and only when
                // no bubble exists yet.
                if ((view as? ViewGroup)?.findViewById<View>(R.id.chat_bubble_customer_service) == null) {
                    binding = ChatBubbleNewBinding.bind(
                        activity.layoutInflater.inflate(
                            R.layout.chat_bubble_new,
                            view as? ViewGroup,
                            false
                        )
                    )
                } else {
                    binding = ChatBubbleNewBinding.bind(
                        (view as ViewGroup).findViewById(R.id.chat_bubble_customer_service)
                    )
                }
                if (view is ViewGroup) {
                    val chatBubbleRootView = view.findViewById<View>(R.id.chat_bubble_customer_service)

                    if (chatBubbleRootView == null) {
                        view.addView(binding.bubbleLayout)
                    } else {
                        // An existing bubble is refreshed in place with update(null, true) instead
                        // of being added a second time.
                        chatBubbleRootView.findViewById<CustomerServiceChatBubble>(R.id.va_chat_bubble)
                            .update(null, true)
                    }

                    val chatBubbleAnimView = binding.chatBubbleAnimView
                    val chatBubble = binding.vaChatBubble
                    val bubbleParams = chatBubble.layoutParams as ConstraintLayout.LayoutParams

                    // Applies the session's offsets, so stored offsets of 24 and 16 become bottom
                    // and right margins of 24 and 16.
                    VirtualAssistantSessionHelper.current().apply {
                        bubbleParams.bottomMargin = bottomOffset
                        bubbleParams.rightMargin = rightOffset
                    }
                    chatBubble.layoutParams = bubbleParams
                    // Shows the animation view before starting the assistant activity.
                    chatBubble.setOnClickListener {
                        chatBubbleAnimView.visibility = View.VISIBLE
                        activity.startActivity(Intent(activity, VirtualAssistantActivity::class.java))
                    }
                    if (activity is AppCompatActivity) {
                        // The status observer is tied to this activity's lifecycle, so it stops
                        // when the activity is destroyed. Observers from an earlier resume are
                        // removed before a new one is added.
                        VirtualAssistantSessionStore.sessionData?.statusLiveData?.removeObservers(activity)
                        VirtualAssistantSessionStore.sessionData?.statusLiveData?.observe(activity) { status ->
                            binding.vaChatBubble.update(status, false)
                        }
                    }

                    // Looked up again in the content view, so the field points to the bubble now
                    // attached to this activity.
                    this.chatBubble = view.findViewById<View>(R.id.va_chat_bubble) as? CustomerServiceChatBubble
                    this.chatBubble?.let { bubble ->
                        val sessionData = VirtualAssistantSessionStore.sessionData
                        // The bubble is hidden when no assistant session data exists, when the
                        // session is not open, or inside VirtualAssistantActivity itself.
                        val show =
                            sessionData != null && sessionData.isOpen() &&
                                (featureFlags.isEnabled("CMN_VirtualAssistant_Update_Old_Chat_bubble")) &&
                                (activity !is VirtualAssistantActivity)
                        bubble.visibility = (if (show) View.VISIBLE else View.GONE)
                    }
                }
            }
        }
    }
}
