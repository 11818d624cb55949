/*
 * Binds a list of cards to RecyclerView rows, each showing a fixed title, the card UID and two
 * buttons that pass the bound card to an OnCardActionListener. The adapter keeps the caller's list
 * instance, so the owner changes rows by mutating that list and then calling a notify method. Each
 * bind restyles both buttons. It fills their background with a start color and installs a touch
 * listener that animates background and text to the swapped colors on press, and back again on
 * release or cancel.
 */
package com.example.livingwater;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.Card;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * The same list object the constructor received; reads go straight to it, so any change must
     * be followed by a notify call.
     */
    private List<Card> cards;

    public interface OnCardActionListener {
        void onTopUpClick(Card card);
        void onBalanceClick(Card card);
    }

    /**
     * May be null, in which case button clicks do nothing.
     */
    private OnCardActionListener listener;

    public CardAdapter(List<Card> cards, OnCardActionListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        Card card = cards.get(position);
        holder.txtCardTitle.setText("Карта");
        holder.txtCardSubtitle.setText("UID: " + card.getUid());

        // Кнопка "Пополнить": изначально светлая, с анимацией цветов
        setupAnimatedButton(holder.btnTopUp, false);

        // Кнопка "Баланс": изначально тёмная, с анимацией цветов
        setupAnimatedButton(holder.btnCheckBalance, true);

        // Listeners are replaced on every bind because holders are recycled, and each lambda
        // captures the card at this position. A reused row therefore never reports the card it
        // showed before.
        holder.btnTopUp.setOnClickListener(v -> {
            if (listener != null) listener.onTopUpClick(card);
        });
        holder.btnCheckBalance.setOnClickListener(v -> {
            if (listener != null) listener.onBalanceClick(card);
        });
    }

    /**
     * Настраивает кнопку: задаёт начальные цвета (тёмные при darkInitially = true, иначе светлые)
     * и добавляет анимацию смены цветов при нажатии и отпускании.
     */
    private void setupAnimatedButton(Button button, boolean darkInitially) {
        // mutate() gives this button its own drawable state, so setColor does not recolor other
        // views built from the same resource. The cast requires the button background to be a
        // GradientDrawable.
        GradientDrawable bg = (GradientDrawable) button.getBackground().mutate();

        int startBg, endBg, startText, endText;
        if (darkInitially) {
            startBg = Color.BLACK;
            endBg = Color.WHITE;
            startText = Color.WHITE;
            endText = Color.BLACK;
        } else {
            startBg = Color.WHITE;
            endBg = Color.BLACK;
            startText = Color.BLACK;
            endText = Color.WHITE;
        }
        bg.setColor(startBg);
        button.setTextColor(startText);

        // A later bind replaces this listener rather than adding a second one.
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animateButtonColors(bg, button, startBg, endBg, startText, endText);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animateButtonColors(bg, button, endBg, startBg, endText, startText);
                    break;
            }
            // Returning false leaves the event unconsumed, so the button still handles it and its
            // click listener still fires.
            return false;
        });
    }

    private void animateButtonColors(GradientDrawable bg, Button button,
                                     int fromBg, int toBg,
                                     int fromText, int toText) {
        // The fraction runs from 0 to 1 over 220 ms, and every frame blends both color pairs at
        // that fraction. At 0 the colors are the from values; at 1 they are the to values.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(220);
        anim.addUpdateListener(valueAnimator -> {
            float ratio = (float) valueAnimator.getAnimatedValue();
            int color = (int) new ArgbEvaluator().evaluate(ratio, fromBg, toBg);
            int textColor = (int) new ArgbEvaluator().evaluate(ratio, fromText, toText);
            bg.setColor(color);
            button.setTextColor(textColor);
        });
        anim.start();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Holds the four views looked up once per inflated row, so each bind skips findViewById.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {

        TextView txtCardTitle;
        TextView txtCardSubtitle;
        Button btnTopUp;
        Button btnCheckBalance;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCardTitle = itemView.findViewById(R.id.txtCardTitle);
            txtCardSubtitle = itemView.findViewById(R.id.txtCardSubtitle);
            btnTopUp = itemView.findViewById(R.id.btnTopUp);
            btnCheckBalance = itemView.findViewById(R.id.btnCheckBalance);
        }
    }

    /**
     * Scales the view to 96% over 80 ms on press and back to full size on release or cancel.
     * Returning false lets clicks through.
     */
    private void applyPressAnimation(View button) {
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(80).start();
                    break;
            }
            return false;
        });
    }
}
