package se.belleto.calritix.common;

import android.view.View;
import android.widget.PopupWindow;

/** A screen's context menu closed: its anchor is no longer marked and the screen holds no menu. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final AwesomeActivity activity;
    private final View anchor;

    public PopupDismissListener(AwesomeActivity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void onDismiss() {
        anchor.setSelected(false);
        activity.contextMenuPopup = null;
    }
}
