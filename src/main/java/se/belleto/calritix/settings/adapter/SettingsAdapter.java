/*
 * The rows of one settings list, handed to a list view that asks for each row by position.
 * setListener passes one listener down to every SettingsItem row. When the list's state is saved,
 * writeToParcel writes only the items. CREATOR reads them back into a fresh adapter.
 */
package se.belleto.calritix.settings.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import se.sparbankerna.calritix.R;

/**
 * The rows of one settings section: each row's view is the check box row, bound by its item; the
 * items' listener is the screen that shows them. Kept in the screen's saved state.
 */
public class SettingsAdapter extends BaseAdapter implements Parcelable {

    private final ArrayList<BaseSettingsItem> items;
    private SettingsItem.SettingsItemListener listener;

    /**
     * The copy keeps the list separate from later changes to the caller's list.
     */
    public SettingsAdapter(List<BaseSettingsItem> items, int style, boolean showDividers, boolean lastDivider) {
        this.items = new ArrayList<>(items);
    }

    /**
     * Restores the items that writeToParcel wrote, using SettingsItem's class loader. The listener
     * is not in the parcel, so a restored adapter needs setListener again.
     */
    protected SettingsAdapter(Parcel in) {
        items = new ArrayList<>();
        in.readList(items, SettingsItem.class.getClassLoader());
    }

    /**
     * Sets the listener on every SettingsItem row now in the list; other rows are left as they
     * are.
     */
    public void setListener(SettingsItem.SettingsItemListener listener) {
        this.listener = listener;
        for (BaseSettingsItem item : items) {
            if (item instanceof SettingsItem) {
                ((SettingsItem) item).listener = listener;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the row's position, not a value carried by the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new check box row, then has the item make its view holder and bind
        // its state to it.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_checkbox_help, parent, false);
        BaseSettingsItem item = items.get(position);
        item.bindViewHolder(item.createViewHolder(root), position);
        return root;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }

    public static final Creator<SettingsAdapter> CREATOR = new Creator<SettingsAdapter>() {
        @Override
        public SettingsAdapter createFromParcel(Parcel in) {
            return new SettingsAdapter(in);
        }

        @Override
        public SettingsAdapter[] newArray(int size) {
            return new SettingsAdapter[size];
        }
    };
}
