package se.belleto.calritix.general.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of sections, each drawn as one header row (from {@link #headers}) followed by the rows of
 * its own adapter. Header rows have view type 0; a section's rows follow in the order added.
 */
public class SectionedListAdapter<H, A extends Adapter> extends BaseAdapter {

    /** How a section's header is drawn. */
    public enum HeaderType {
        DEFAULT,
        SECONDARY
    }

    public final ArrayAdapter<H> headers;
    public final Map<H, A> sections = new LinkedHashMap<>();
    public final Map<H, HeaderType> headerTypes = new HashMap<>();

    public SectionedListAdapter(ArrayAdapter<H> headers) {
        this.headers = headers;
    }

    public void addSection(H header, A adapter) {
        headers.add(header);
        sections.put(header, adapter);
        notifyDataSetChanged();
    }

    /** The header of the section that holds the row at {@code position}, or null past the end. */
    private H sectionAt(int position) {
        for (Map.Entry<H, A> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (position < size) {
                return section.getKey();
            }
            position -= size;
        }
        return null;
    }

    /** The header type of the section that holds the row at {@code position}. */
    public HeaderType getHeaderType(int position) {
        HeaderType type = headerTypes.get(sectionAt(position));
        return type != null ? type : HeaderType.DEFAULT;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (A adapter : sections.values()) {
            count += adapter.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Map.Entry<H, A> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (position == 0) {
                return section.getKey();
            }
            if (position < size) {
                return section.getValue().getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (A adapter : sections.values()) {
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (A adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return 0;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = 0;
        for (A adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return headers.getView(sectionIndex, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionIndex++;
        }
        return null;
    }
}
