/*
 * Shows a user's top-up requests in a RecyclerView. Each row gets a title with the request id, a
 * multi-line summary, and a reject-reason line that appears only when a reason exists.
 * onBindViewHolder maps the status string to a label and a colour, and that colour is used for the
 * whole summary text, not just the status line. The item list is held by reference, so whoever
 * owns it must notify the adapter after changing it.
 */
package com.example.livingwater;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.UserTopupRequestItem;

import java.util.List;

public class UserTopupRequestAdapter extends RecyclerView.Adapter<UserTopupRequestAdapter.VH> {

    private final List<UserTopupRequestItem> items;

    public UserTopupRequestAdapter(List<UserTopupRequestItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_topup_request, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        UserTopupRequestItem item = items.get(position);

        holder.txtTitle.setText("Заявка #" + item.id);

        String statusText;
        int statusColor;

        // A switch on a String throws NullPointerException when status is null, so every item must
        // have a status.
        switch (item.status) {
            case "pending":
                statusText = "Ожидает обработки";
                statusColor = Color.parseColor("#FF8C00");
                break;
            case "approved":
                statusText = "Одобрено";
                statusColor = Color.parseColor("#107C10");
                break;
            case "rejected":
                statusText = "Отклонено";
                statusColor = Color.parseColor("#D13438");
                break;
            // Any other status value is shown as its raw text in a neutral colour, so new server
            // statuses still display.
            default:
                statusText = item.status;
                statusColor = Color.parseColor("#10243A");
                break;
        }

        // The amounts are joined as they are, with no formatting; for example, pay_amount 500 and
        // credit_amount 550 give the lines "Оплата: 500 ₽" and "К зачислению: 550 ₽".
        holder.txtSub.setText(
                "Телефон: " + item.phone +
                        "\nОплата: " + item.pay_amount + " ₽" +
                        "\nК зачислению: " + item.credit_amount + " ₽" +
                        "\nСтатус: " + statusText +
                        "\nДата: " + item.created_at
        );

        holder.txtSub.setTextColor(statusColor);

        // Visibility is set in both branches because a recycled row could otherwise still show a
        // reason from an earlier rejected item.
        if (item.reject_reason != null && !item.reject_reason.isEmpty()) {
            holder.txtReason.setVisibility(TextView.VISIBLE);
            holder.txtReason.setText("Причина отклонения: " + item.reject_reason);
        } else {
            holder.txtReason.setVisibility(TextView.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtSub;
        TextView txtReason;

        public VH(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSub = itemView.findViewById(R.id.txtSub);
            txtReason = itemView.findViewById(R.id.txtReason);
        }
    }
}
