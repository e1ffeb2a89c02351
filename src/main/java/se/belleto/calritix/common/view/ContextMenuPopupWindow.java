package se.belleto.calritix.common.view;

import android.content.Context;
import android.widget.ListPopupWindow;

import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.common.adapter.ContextMenuAdapter;

/** A screen's context menu: the rows of a {@link ContextMenuAdapter}, a tapped row handed to its listener. */
public class ContextMenuPopupWindow extends ListPopupWindow {

    /** The screen that shows the menu. */
    public AwesomeActivity activity;

    public ContextMenuPopupWindow(Context context) {
        super(context);
    }

    public void setMenuAdapter(final ContextMenuAdapter adapter) {
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.listener != null) {
                adapter.listener.onMenuItemClick(adapter.getItem(position));
            }
        });
    }
}
