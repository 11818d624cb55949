/*
 * Shows the user's support messages in a RecyclerView, one row per SupportMessage, each with the
 * question, the reply or a waiting notice, and the date. It reads the list that it was given and
 * does not copy it, so the caller changes that list and then notifies the adapter.
 */
package com.example.livingwater;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.SupportMessage;

import java.util.List;

public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.ViewHolder> {

    private List<SupportMessage> messages;

    public SupportAdapter(List<SupportMessage> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_support_message, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SupportMessage m = messages.get(position);

        holder.txtQuestion.setText("Вопрос: " + m.question);

        // A null reply and an empty reply both count as unanswered. The text colour is set in both
        // branches because a recycled row would otherwise keep the colour from its last item.
        if (m.response == null || m.response.isEmpty()) {

            holder.txtResponse.setText("Ответ: Ожидает ответа администратора");
            holder.txtResponse.setTextColor(Color.parseColor("#FF8C00"));

        } else {

            holder.txtResponse.setText("Ответ: " + m.response);
            holder.txtResponse.setTextColor(Color.parseColor("#107C10"));
        }

        // The date is shown exactly as the server sent it, with no formatting.
        holder.txtDate.setText(m.created_at);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtQuestion;
        TextView txtResponse;
        TextView txtDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtResponse = itemView.findViewById(R.id.txtResponse);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
