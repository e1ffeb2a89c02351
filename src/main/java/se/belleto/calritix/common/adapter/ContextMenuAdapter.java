/*
 * Wraps the items of an inflated menu resource as BaseAdapter rows, so a list view can show a
 * context menu's entries as plain text rows read straight from the Menu by position.
 */
package se.belleto.calritix.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

/** The entries of a menu resource as the rows of a context menu popup; a tapped one goes to [listener]. */
public class ContextMenuAdapter extends BaseAdapter {

    public interface ContextMenuAdapterListener {
        void onMenuItemClick(MenuItem item);
    }

    public ContextMenuAdapterListener listener;

    private final Menu menu;

    public ContextMenuAdapter(int menuRes, Context context) {
        // The PopupMenu serves only to obtain an empty Menu for the inflater to fill; its anchor
        // view is never attached.
        menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
    }

    @Override
    public int getCount() {
        return menu.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return menu.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's resource id rather than its position, so ids stay the same if entries
        // are reordered.
        return getItem(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1's root is a TextView, and recycled rows come
        // from this same layout.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).getTitle());
        return row;
    }
}
