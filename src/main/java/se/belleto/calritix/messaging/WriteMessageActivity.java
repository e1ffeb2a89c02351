package se.belleto.calritix.messaging;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;

/**
 * Activity that writes a new message to the bank, or a reply to a thread (with a thread link).
 * Its result tells the opener whether the thread changed or the opener should close as well.
 * The writing screen itself (WriteMessageFragment) is not in the build yet (see the README), so
 * this activity shows nothing.
 */
public class WriteMessageActivity extends AwesomeActivity {

    public static final String EXTRA_BASEINFO_LINK = WriteMessageActivity.class.getName() + ".extraBaseinfoLink";
    public static final String EXTRA_THREAD_LINK = WriteMessageActivity.class.getName() + ".extraThreadLink";
    public static final String EXTRA_FINISH = WriteMessageActivity.class.getName() + ".extraFinish";
    public static final String EXTRA_THREAD_CHANGED = WriteMessageActivity.class.getName() + ".extraThreadChanged";

    @Override
    public final int getTitleResId() {
        return R.string.messaging_title;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_frame_layout;
    }
}
