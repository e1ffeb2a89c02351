package se.belleto.calritix.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.messaging.service.ReplyToMessageResponse;
import se.belleto.calritix.messaging.service.SendMessageResponse;

/**
 * Activity that writes a new message to the bank (WriteMessageFragment, with the message box's base info
 * link), or a reply to a thread (with a thread link); once the bank has it, MessageSentFragment confirms it.
 * Its result tells the opener whether the thread changed or the opener should close as well.
 */
public class WriteMessageActivity extends AwesomeActivity implements WriteMessageFragment.WriteMessageListener,
        MessageSentFragment.MessageSentListener {

    public static final String EXTRA_BASEINFO_LINK = WriteMessageActivity.class.getName() + ".extraBaseinfoLink";
    public static final String EXTRA_THREAD_LINK = WriteMessageActivity.class.getName() + ".extraThreadLink";
    public static final String EXTRA_FINISH = WriteMessageActivity.class.getName() + ".extraFinish";
    public static final String EXTRA_THREAD_CHANGED = WriteMessageActivity.class.getName() + ".extraThreadChanged";

    @Override
    public final int getTitleResId() {
        return getIntent().getParcelableExtra(EXTRA_THREAD_LINK) == null
                ? R.string.messaging_new_message_title : R.string.messaging_new_message_reply_title;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_frame_layout;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        // The fragment manager restores the screen shown after a recreation.
        if (savedInstanceState == null) {
            WriteMessageFragment fragment = new WriteMessageFragment();
            fragment.mBaseInfoLink = getIntent().getParcelableExtra(EXTRA_BASEINFO_LINK);
            fragment.mThreadLink = getIntent().getParcelableExtra(EXTRA_THREAD_LINK);
            addFragment(fragment, R.id.activity_frame_layout, false, false, 0, 0);
        }
    }

    @Override
    public final void onRequestFinished() {
    }

    @Override
    public final void onMessageRead() {
        // A message of the thread was read here: the thread is fetched again when this screen closes.
        setThreadChanged();
    }

    @Override
    public final void onMessageSent(@Nullable SendMessageResponse response, @Nullable ReplyToMessageResponse replyResponse,
                                    boolean newMessage, String recipientName, Boolean hasAttachments, String subjectName) {
        setThreadChanged();
        MessageSentFragment sentFragment = new MessageSentFragment();
        sentFragment.replyMode = !newMessage;
        sentFragment.sendMessageResponse = response;
        sentFragment.replyToMessageResponse = replyResponse;
        showFragment(sentFragment, R.id.activity_frame_layout, false, false, 0, 0);
    }

    @Override
    public final void onMessageSentDone() {
        Intent data = new Intent();
        data.putExtra(EXTRA_THREAD_CHANGED, true);
        data.putExtra(EXTRA_FINISH, true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public final void onMessageSentDismiss() {
        finish();
    }

    private void setThreadChanged() {
        Intent data = new Intent();
        data.putExtra(EXTRA_THREAD_CHANGED, true);
        setResult(Activity.RESULT_OK, data);
    }
}
