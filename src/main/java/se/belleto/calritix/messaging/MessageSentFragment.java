/*
 * Shows the confirmation after a new message is sent or a reply is posted. replyMode picks which
 * response fills the screen and which title the focused header shows. The fields must be set
 * before the view is built, and they are carried across recreation in the saved state. Both the
 * done button and the notification tips call onMessageSentDone on the hosting activity, which
 * onAttach requires to implement MessageSentListener.
 */
package se.belleto.calritix.messaging;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.runtime.config.AppConfigStore;
import se.belleto.calritix.messaging.service.ReplyToMessageResponse;
import se.belleto.calritix.messaging.service.SendMessageResponse;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoSeducibleTips;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class MessageSentFragment extends AwesomeFragment {

    /**
     * Callbacks the hosting activity must implement, checked in onAttach.
     */
    public interface MessageSentListener {
        void onMessageSentDone();
        void onMessageSentDismiss();
    }

    /**
     * Chooses between the two responses: false reads sendMessageResponse, true reads
     * replyToMessageResponse, so only the chosen one must be non-null when the view is created.
     */
    public boolean replyMode;
    public SendMessageResponse sendMessageResponse;
    public ReplyToMessageResponse replyToMessageResponse;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_message_sent;
    }

    public final boolean hasFocusedHeader() {
        return true;
    }

    public final FocusedHeader.FocusedHeaderConfig getFocusedHeaderConfig() {
        // The title follows replyMode; the two boolean flags are passed unchanged to the header
        // config.
        return new FocusedHeader.FocusedHeaderConfig(replyMode ? R.string.messaging_new_message_reply_title : R.string.messaging_new_message_title, false, true);
    }

    public final String getFragmentTag() {
        return MessageSentFragment.class.getName();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Fails early with ClassCastException when the host does not implement the listener, which
        // the casts in the click handlers rely on.
        if (!(context instanceof MessageSentListener)) {
            throw new ClassCastException(context + " must be a MessageSentListener.");
        }
        attachToContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored only on recreation; on a first creation the fields keep what the caller
        // assigned before the fragment was added.
        if (savedInstanceState != null) {
            replyMode = savedInstanceState.getBoolean("savedReplyMode");
            sendMessageResponse = savedInstanceState.getParcelable("savedSendMessageResponse");
            replyToMessageResponse = savedInstanceState.getParcelable("savedReplyToMessageResponse");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("savedReplyMode", replyMode);
        // Both responses are saved even when one is null, matching the restore in onCreate.
        outState.putParcelable("savedSendMessageResponse", sendMessageResponse);
        outState.putParcelable("savedReplyToMessageResponse", replyToMessageResponse);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BelletoTextView okMessageView = (BelletoTextView) view.findViewById(R.id.fragment_message_sent_ok_message);

        // A new message shows its confirmation text and the divider, plus the expected reply time
        // when reply info with text exists; a null message text becomes an empty string.
        if (!replyMode) {
            okMessageView.setText(sendMessageResponse.getMessage() != null ? sendMessageResponse.getMessage() : "");
            okMessageView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragment_message_sent_reply_divider).setVisibility(View.VISIBLE);
            if (sendMessageResponse.getReplyInfo() != null && sendMessageResponse.getReplyInfo().getText() != null) {
                BelletoTextView replyTimeTextView = (BelletoTextView) view.findViewById(R.id.fragment_message_sent_reply_time);
                BelletoTextView replyInfoTextView = (BelletoTextView) view.findViewById(R.id.fragment_message_sent_reply_info);
                replyInfoTextView.setVisibility(View.VISIBLE);
                replyTimeTextView.setText(sendMessageResponse.getReplyInfo().getText());
                replyTimeTextView.setVisibility(View.VISIBLE);
            }
        }
        else {
            // A reply shows only its confirmation text; the divider and reply time views keep the
            // visibility the layout gives them.
            okMessageView.setText(replyToMessageResponse.getMessage() != null ? replyToMessageResponse.getMessage() : "");
            okMessageView.setVisibility(View.VISIBLE);
        }

        BelletoSeducibleTips tips = (BelletoSeducibleTips) view.findViewById(R.id.fragment_message_sent_notification_tips);
        // The tips view is shown only when the app config enables notification tips.
        tips.setVisibility(AppConfigStore.getConfig().isNotificationTipsEnabled() ? View.VISIBLE : View.GONE);
        // A tap on the tips ends the flow the same way as the done button; getActivity() is null
        // once the fragment is detached, and the callback is then skipped.
        InstrumentationCallbacks.q(tips,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageSentListener listener = (MessageSentListener) getActivity();
                if (listener != null) {
                    listener.onMessageSentDone();
                }
            }
        });
        InstrumentationCallbacks.q((BelletoButton) view.findViewById(R.id.fragment_message_sent_done_button),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageSentListener listener = (MessageSentListener) getActivity();
                if (listener != null) {
                    listener.onMessageSentDone();
                }
            }
        });
    }
}
