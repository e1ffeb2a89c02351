/*
 * Binds transactions to rows of an uncategorized-transaction layout, filling date, description,
 * amount, an optional foreign amount with currency and an optional extra card label. Each row's
 * child views are looked up once and cached in a ViewHolder stored as the row's tag, so recycled
 * rows skip the lookups. After binding, the row is disabled and passed to the superclass getView,
 * whose result is returned.
 */
package se.belleto.calritix.expensecontrol.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.model.AmountCurrency;
import se.belleto.calritix.list.adapter.GenericAdapter;
import se.belleto.calritix.paymenttransfer.model.Transaction;

public class TransactionAdapter extends GenericAdapter<Transaction> {

    /** The rows, the list the adapter shows (a caller may add to it). */
    public List<Transaction> transactions;

    public TransactionAdapter(List<Transaction> transactions) {
        super(transactions);
        this.transactions = transactions;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Transaction transaction = getItem(position);

        ViewHolder holder;
        // A row is inflated when there is nothing to recycle or the recycled view carries no
        // holder tag; a view without a tag cannot supply cached children, so it is treated as new.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uncategorized_transaction_list_item, parent, false);
            holder = new ViewHolder();
            holder.date = convertView.findViewById(R.id.transaction_list_item_date);
            holder.description = convertView.findViewById(R.id.transaction_list_item_description);
            holder.extraCard = convertView.findViewById(R.id.transaction_list_item_extra_card);
            holder.amount = convertView.findViewById(R.id.transaction_list_item_amount);
            holder.foreignAmount = convertView.findViewById(R.id.transaction_list_item_foreign_amount);
            holder.foreignCurrency = convertView.findViewById(R.id.transaction_list_item_foreign_currency);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, description "Coffee" and reference "1234" give "Coffee\n1234"; an empty
        // description with reference "1234" gives just "1234"; both empty give an empty string.
        String description = "";
        // The description is built as the description, then a newline, then the payment reference. Either
        // part may be empty; the separator is added only when both are present.
        if (!TextUtils.isEmpty(transaction.getDescription())) {
            description = transaction.getDescription();
        }
        String paymentReference = transaction.getPaymentReference();
        if (!TextUtils.isEmpty(paymentReference)) {
            if(!TextUtils.isEmpty(description)) {
                description = description + "\n";
            }
            description = description + paymentReference;
        }
        holder.description.setText(description);

        // Amount falls back from the amount to the formatted amount to empty text, so a recycled row never keeps the
        // previous amount.
        if (transaction.getAmount() != null) {
            holder.amount.setText(transaction.getAmount().getAmount());
        } else if (transaction.getFormattedAmount() != null) {
            holder.amount.setText(transaction.getFormattedAmount());
        } else {
            holder.amount.setText("");
        }



        AmountCurrency foreign = transaction.getForeignAmount();

        // When a foreign amount exists, the description is replaced by the payment reference alone, overriding the
        // combined text set above.
        if (foreign != null) {
            holder.foreignAmount.setText(foreign.getAmount());
            holder.foreignCurrency.setText(foreign.getCurrencyCode());
            holder.description.setText(transaction.getPaymentReference());
            holder.foreignAmount.setVisibility(View.VISIBLE);
            holder.foreignCurrency.setVisibility(View.VISIBLE);
        } else {
            // Foreign fields are cleared as well as hidden, so a recycled row that showed a
            // foreign amount does not carry it over.
            holder.foreignAmount.setText("");
            holder.foreignCurrency.setText("");
            holder.foreignAmount.setVisibility(View.GONE);
            holder.foreignCurrency.setVisibility(View.GONE);
        }

        holder.date.setText(transaction.getDate());



        // The extra card is shown in parentheses, so "1234" becomes "(1234)"; a null or empty
        // value clears the text and hides the view.
        String extraCard = transaction.getExtraCard();
        boolean isExtraCardEmpty = TextUtils.isEmpty(extraCard);
        holder.extraCard.setText(isExtraCardEmpty ? "" : "(" + extraCard + ")");
        holder.extraCard.setVisibility(isExtraCardEmpty ? View.GONE : View.VISIBLE);

        // The row is marked disabled before being passed to the superclass, which produces the
        // view returned for this position.
        convertView.setEnabled(false);
        return super.getView(position, convertView, parent);
    }

    /**
     * Caches the six child views of a row, so getView looks them up only when a row is inflated.
     */
    public static class ViewHolder {
        public TextView date;
        public TextView description;
        public TextView extraCard;
        public AppCompatTextView amount;
        public TextView foreignAmount;
        public TextView foreignCurrency;
    }
}
