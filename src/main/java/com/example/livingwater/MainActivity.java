/*
 * Home screen that lists the user's cards and shows the app balance. onCreate sends a user who is
 * not logged in to AuthActivity and stops. Otherwise it wires the navigation buttons, builds a
 * CardAdapter over the activity's own cards list and creates the Retrofit services. Each onResume
 * gets the user id through UserManager and then fetches user info and cards, so both refresh
 * whenever the screen returns to the foreground. The card response replaces the contents of the
 * list the adapter holds. All four buttons share a black-and-white press animation that swaps
 * background and text colors.
 */
package com.example.livingwater;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.AuthManager;
import com.example.livingwater.db.Card;
import com.example.livingwater.db.CardsApi;
import com.example.livingwater.db.RegisterUserResponse;
import com.example.livingwater.db.UserApi;
import com.example.livingwater.db.UserManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private TextView txtAppBalance;
    private RecyclerView recyclerCards;
    private Button btnAddCard;
    private CardAdapter adapter;
    private Button btnAppBalanceTopUp;
    private Button btnAdminPanel;
    private Button btnSupport;

    /**
     * The adapter keeps this exact instance, so the field is final and loadCards refills it
     * instead of replacing it.
     */
    private final List<Card> cards = new ArrayList<>();

    private CardsApi cardsApi;
    private UserApi userApi;

    /**
     * Stays -1 until UserManager delivers an id; both loaders skip their request while it is not
     * positive.
     */
    private long currentUserId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This check runs before any view lookup, and return stops onCreate after finish so
        // nothing below runs for a logged-out user.
        if (!AuthManager.isLoggedIn(this)) {
            startActivity(new Intent(MainActivity.this, AuthActivity.class));
            finish();
            return;
        }
        btnSupport = findViewById(R.id.btnSupport);

        btnSupport.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, SupportActivity.class))
        );
        txtAppBalance = findViewById(R.id.txtBalance);
        recyclerCards = findViewById(R.id.recyclerCards);
        btnAddCard = findViewById(R.id.btnAddCard);
        btnAppBalanceTopUp = findViewById(R.id.btnAppBalanceTopUp);
        btnAdminPanel = findViewById(R.id.btnAdminPanel);

        btnAddCard.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, AddCardActivity.class))
        );

        btnAppBalanceTopUp.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, AppBalanceTopUpActivity.class))
        );

        btnAdminPanel.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, AdminLoginActivity.class))
        );

        recyclerCards.setLayoutManager(new LinearLayoutManager(this));

        // Both actions pass the card id and UID under the keys "cardId" and "cardUid", the names
        // CheckBalanceActivity reads and validates.
        adapter = new CardAdapter(cards, new CardAdapter.OnCardActionListener() {
            @Override
            public void onTopUpClick(Card card) {
                Intent intent = new Intent(MainActivity.this, TopUpActivity.class);
                intent.putExtra("cardId", card.getId());
                intent.putExtra("cardUid", card.getUid());
                startActivity(intent);
            }

            @Override
            public void onBalanceClick(Card card) {
                Intent intent = new Intent(MainActivity.this, CheckBalanceActivity.class);
                intent.putExtra("cardId", card.getId());
                intent.putExtra("cardUid", card.getUid());
                startActivity(intent);
            }
        });
        recyclerCards.setAdapter(adapter);

        // true starts a button dark with white text; false starts it light with dark text.
        setupAnimatedBwButton(btnAddCard, true);
        setupAnimatedBwButton(btnAppBalanceTopUp, true);
        setupAnimatedBwButton(btnAdminPanel, false);
        setupAnimatedBwButton(btnSupport, false);

        cardsApi = ApiClient.getClient().create(CardsApi.class);
        userApi = ApiClient.getClient().create(UserApi.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the balance and the card list reload after
        // returning from any screen this one starts.
        UserManager.getOrCreateUserId(this, new UserManager.UserIdCallback() {
            @Override
            public void onUserIdReady(long userId) {
                currentUserId = userId;
                loadUserInfo();
                loadCards();
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(MainActivity.this,
                        "Не удалось получить пользователя",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUserInfo() {
        if (currentUserId <= 0) return;

        userApi.getUserInfo(currentUserId).enqueue(new Callback<RegisterUserResponse>() {
            @Override
            public void onResponse(Call<RegisterUserResponse> call,
                                   Response<RegisterUserResponse> response) {
                // Retrofit delivers these callbacks on the main thread, so views are updated
                // directly. The admin button is shown only when isAdmin is true and hidden
                // otherwise.
                if (response.isSuccessful() && response.body() != null) {
                    int appBalance = response.body().appBalance;
                    txtAppBalance.setText("Баланс: " + appBalance + " ₽");
                    btnAdminPanel.setVisibility(response.body().isAdmin ? View.VISIBLE : View.GONE);
                }
            }

            // A failure leaves the previous balance text and the admin button's visibility as they
            // were.
            @Override
            public void onFailure(Call<RegisterUserResponse> call, Throwable t) {
            }
        });
    }

    private void loadCards() {
        if (currentUserId <= 0) return;

        cardsApi.getCards(currentUserId).enqueue(new Callback<List<Card>>() {
            @Override
            public void onResponse(Call<List<Card>> call, Response<List<Card>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Clearing before addAll replaces the cards rather than appending to them, and
                    // notifyDataSetChanged then redraws every row.
                    cards.clear();
                    cards.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MainActivity.this,
                            "Ошибка загрузки карт",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Card>> call, Throwable t) {
                Toast.makeText(MainActivity.this,
                        "Сервер недоступен",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setupAnimatedBwButton(Button button, boolean darkInitially) {
        // The dark color here is #111111 rather than pure black, for both background and text.
        int colorBlack = Color.parseColor("#111111");
        int colorWhite = Color.WHITE;
        int textBlack = Color.parseColor("#111111");
        int textWhite = Color.WHITE;

        // mutate() keeps the color change to this button's background alone. The background must
        // be a GradientDrawable or the cast fails.
        GradientDrawable bg = (GradientDrawable) button.getBackground().mutate();
        int startBg, endBg, startText, endText;

        if (darkInitially) {
            startBg = colorBlack;
            endBg = colorWhite;
            startText = textWhite;
            endText = textBlack;
        } else {
            startBg = colorWhite;
            endBg = colorBlack;
            startText = textBlack;
            endText = textWhite;
        }

        bg.setColor(startBg);
        button.setTextColor(startText);

        // Press animates to the end colors and release or cancel animates back. Returning false
        // lets the button's click listener still run.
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
            return false;
        });
    }

    public void animateButtonColors(GradientDrawable bg,
                                    Button button,
                                    int fromBg,
                                    int toBg,
                                    int fromText,
                                    int toText) {
        // Over 220 ms, each frame blends background and text at the same fraction, from the from
        // colors at 0 to the to colors at 1.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(220);
        anim.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            int color = (int) new ArgbEvaluator().evaluate(f, fromBg, toBg);
            int textColor = (int) new ArgbEvaluator().evaluate(f, fromText, toText);
            bg.setColor(color);
            button.setTextColor(textColor);
        });
        anim.start();
    }
}
