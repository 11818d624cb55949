/*
 * Lets the signed-in user send a support question and see their earlier questions with the admin
 * replies. onCreate binds the views, builds a SupportApi from ApiClient and loads the user's
 * messages once. The submit click checks the question and passes it to sendSupport, which posts it
 * for the current user id; on success it clears the input and calls loadUserMessages again. The
 * `messages` list is shared by reference with SupportAdapter, so each reload refills that same
 * list and then notifies the adapter. The submit button also gets a press animation that swaps its
 * dark and light colours.
 */
package com.example.livingwater;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.SupportApi;
import com.example.livingwater.db.SupportMessage;
import com.example.livingwater.db.SupportRequest;
import com.example.livingwater.db.UserManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends AppCompatActivity {

    private EditText edtPhone, edtQuestion;
    private Button btnSubmit;
    private RecyclerView recyclerMessages;

    private SupportApi supportApi;
    /**
     * The adapter holds this exact list object, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<SupportMessage> messages = new ArrayList<>();
    private SupportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        edtPhone = findViewById(R.id.edtPhone);
        edtQuestion = findViewById(R.id.edtQuestion);
        btnSubmit = findViewById(R.id.btnSubmitQuestion);
        recyclerMessages = findViewById(R.id.recyclerMessages);

        recyclerMessages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SupportAdapter(messages);
        recyclerMessages.setAdapter(adapter);

        // Must exist before loadUserMessages runs below and before any click reaches sendSupport,
        // since both use it without a null check.
        supportApi = ApiClient.getClient().create(SupportApi.class);

        btnSubmit.setOnClickListener(v -> {
            String question = edtQuestion.getText().toString().trim();

            // The text is trimmed first, so a question of only spaces is also refused and no
            // request is sent.
            if (question.isEmpty()) {
                Toast.makeText(this, "Введите вопрос", Toast.LENGTH_SHORT).show();
                return;
            }

            String phone = "+79999999999";
            sendSupport(phone, question);
        });

        // The button's background must be a GradientDrawable, or the cast in setupAnimatedBwButton
        // throws ClassCastException.
        setupAnimatedBwButton(btnSubmit, true);

        loadUserMessages();
    }

    private void sendSupport(String phone, String question) {
        SupportRequest request = new SupportRequest();
        // Both sending and loading use the id from UserManager, so the reload after a send fetches
        // the list that the new question belongs to.
        request.userId = UserManager.getCurrentUserId(this);
        request.phone = phone;
        request.question = question;

        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views directly.
        supportApi.sendSupport(request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    edtQuestion.setText("");
                    Toast.makeText(SupportActivity.this,
                            "Вопрос отправлен", Toast.LENGTH_SHORT).show();
                    // The list is fetched again from the server instead of adding the question
                    // locally, so the screen shows what the server stored.
                    loadUserMessages();
                } else {
                    Toast.makeText(SupportActivity.this,
                            "Ошибка отправки", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(SupportActivity.this,
                        "Сервер недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUserMessages() {
        long userId = UserManager.getCurrentUserId(this);

        supportApi.getUserMessages(userId).enqueue(
                new Callback<List<SupportMessage>>() {

                    @Override
                    public void onResponse(
                            Call<List<SupportMessage>> call,
                            Response<List<SupportMessage>> response
                    ) {
                        // A failed status or an empty body leaves the shown list as it was, with
                        // no message to the user; only a network failure shows a toast.
                        if (response.isSuccessful() && response.body() != null) {
                            // Clearing and refilling the shared list, then calling
                            // notifyDataSetChanged, is what makes the adapter redraw with the new
                            // rows.
                            messages.clear();
                            messages.addAll(response.body());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<List<SupportMessage>> call,
                            Throwable t
                    ) {
                        Toast.makeText(SupportActivity.this,
                                "Сервер недоступен",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sets the button to its resting colours, then on each press animates to the swapped pair and
     * back on release or cancel. For example, with startDarkAsActive true the background rests
     * dark with white text and turns white with dark text while held.
     */
    public void setupAnimatedBwButton(Button button, boolean startDarkAsActive) {

        final int dark = Color.parseColor("#111111");
        final int light = Color.WHITE;
        final int textDark = Color.parseColor("#111111");
        final int textLight = Color.WHITE;

        // mutate() gives this button its own copy of the drawable state, so setColor does not
        // recolour other views that share the same background resource.
        final GradientDrawable bg = (GradientDrawable) button.getBackground().mutate();

        final int fromBg = startDarkAsActive ? dark : light;
        final int toBg = startDarkAsActive ? light : dark;
        final int fromText = startDarkAsActive ? textLight : textDark;
        final int toText = startDarkAsActive ? textDark : textLight;

        bg.setColor(fromBg);
        button.setTextColor(fromText);

        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animateButtonColors(bg, button, fromBg, toBg, fromText, toText);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animateButtonColors(bg, button, toBg, fromBg, toText, fromText);
                    break;
            }
            // Returning false leaves the touch unconsumed, so the button's click listener still
            // fires after the animation starts.
            return false;
        });
    }

    public void animateButtonColors(GradientDrawable bg,
                                    Button button,
                                    int bgFrom,
                                    int bgTo,
                                    int textFrom,
                                    int textTo) {

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(220);

        animator.addUpdateListener(animation -> {

            // The value runs from 0 to 1 over 220 ms, and ArgbEvaluator blends each colour channel
            // by it; at 0.5 each channel sits halfway between the from and to colours.
            float fraction = (float) animation.getAnimatedValue();

            int bgColor = (int) new ArgbEvaluator()
                    .evaluate(fraction, bgFrom, bgTo);

            int textColor = (int) new ArgbEvaluator()
                    .evaluate(fraction, textFrom, textTo);

            bg.setColor(bgColor);
            button.setTextColor(textColor);
        });

        animator.start();
    }
}
