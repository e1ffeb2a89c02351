package se.belleto.calritix.common;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog of the older screens that lists the rows of an adapter under a title; the row picked goes to the
 * screen's {@link PickerDialogListener} with the request code the screen gave.
 */
public class PickerDialogFragment extends DialogFragment {

    /** The screen that hears which row was picked. */
    public interface PickerDialogListener {
        void onItemPicked(int requestCode, Object item);
    }

    private ListAdapter adapter;
    private PickerDialogListener listener;
    @StringRes
    private int title;
    private int requestCode;

    public static PickerDialogFragment newInstance(ListAdapter adapter, PickerDialogListener listener, @StringRes int title, int requestCode) {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.adapter = adapter;
        fragment.listener = listener;
        fragment.title = title;
        fragment.requestCode = requestCode;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (adapter == null) {
            // Recreated without its rows (they are not kept): nothing to pick from.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setAdapter(adapter, (dialog, which) -> {
                    if (listener != null) {
                        listener.onItemPicked(requestCode, adapter.getItem(which));
                    }
                })
                .create();
    }
}
