package se.belleto.calritix.settings.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * One row of a settings list ({@link SettingsAdapter}): makes its view holder from the row's view and
 * binds its state to it; kept in the list's saved state.
 */
public abstract class BaseSettingsItem<VH extends BaseSettingsItem.ViewHolder> implements Parcelable {

    public BaseSettingsItem() {
    }

    public BaseSettingsItem(Parcel in) {
    }

    public abstract void bindViewHolder(ViewHolder viewHolder, int position);

    public abstract ViewHolder createViewHolder(View root);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class ViewHolder {
        public final View root;

        public ViewHolder(View root) {
            this.root = root;
        }
    }
}
