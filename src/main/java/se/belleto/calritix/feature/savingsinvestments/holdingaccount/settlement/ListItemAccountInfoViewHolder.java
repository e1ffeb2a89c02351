/*
 * Holds the child views of one account-information list row, which are looked up once when the
 * holder is created. Binding code then sets performance value, arrow and description popover
 * through these fields.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.components.ChangeValueView;
import se.belleto.calritix.uicomponent.BelletoPopoverLink;

public class ListItemAccountInfoViewHolder extends RecyclerView.ViewHolder {

  public final ChangeValueView performanceValueView;
  public final View performanceArrowView, descriptionContainer;
  public final BelletoPopoverLink descriptionPopoverLink;

  /**
   * Every lookup runs against the row's own view, so each field holds a view inside this row, or
   * null if the layout lacks that id.
   */
  public ListItemAccountInfoViewHolder(View itemView) {
    super(itemView);
    itemView.findViewById(R.id.list_item_account_info_divider);
    performanceValueView = itemView.findViewById(R.id.list_item_account_info_performance_value);
    performanceArrowView = itemView.findViewById(R.id.list_item_account_info_performance_arrow);
    descriptionContainer = itemView.findViewById(R.id.list_item_account_info_description_container);
    descriptionPopoverLink = itemView.findViewById(R.id.list_item_account_info_description_popover_link);
  }
}
