/*
 * Gives typed access to the bottom sheet's header text and its two radio groups. inflate creates
 * the layout and hands its root to bind. bind finds each required child by id and either returns a
 * binding holding all three or throws, naming the first id it could not find.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of fragment_payment_transfer_bottom_sheet that the payment choice sheet fills. */
public final class FragmentPaymentTransferBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView periodicityHeader;

  @NonNull
  public final RadioGroup transferRecurringType;

  @NonNull
  public final RadioGroup messageType;

  private FragmentPaymentTransferBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView periodicityHeader,
      @NonNull RadioGroup transferRecurringType,
      @NonNull RadioGroup messageType) {
    this.rootView = rootView;
    this.periodicityHeader = periodicityHeader;
    this.transferRecurringType = transferRecurringType;
    this.messageType = messageType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentTransferBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the inflater take layout params from parent.
    // Adding the view is left to the explicit addView below, so bind always receives the layout's
    // own root.
    View root = inflater.inflate(R.layout.fragment_payment_transfer_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentTransferBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was missing.
    int id;
    missingId: {
      id = R.id.periodicity_header;
      TextView periodicityHeader = ViewBindings.findChildViewById(rootView, id);
      if (periodicityHeader == null) {
        break missingId;
      }

      id = R.id.transfer_recurring_type;
      RadioGroup transferRecurringType = ViewBindings.findChildViewById(rootView, id);
      if (transferRecurringType == null) {
        break missingId;
      }

      id = R.id.message_type;
      RadioGroup messageType = ViewBindings.findChildViewById(rootView, id);
      if (messageType == null) {
        break missingId;
      }

      return new FragmentPaymentTransferBottomSheetBinding((LinearLayout) rootView, periodicityHeader, transferRecurringType, messageType);
    }
    // Reached only by a break. For example, if the header is found but transfer_recurring_type is
    // not, id still holds R.id.transfer_recurring_type, and its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
