package com.example.livingwater;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.Card;
import com.example.livingwater.db.CardsApi;
import com.example.livingwater.db.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds the card held to the phone to the current user. The server refuses a UID that it already
 * holds; on success the screen closes and the home screen reloads its list.
 */
public class AddCardActivity extends AppCompatActivity {

    private TextView txtNfcHint;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    private CardsApi cardsApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);

        txtNfcHint = findViewById(R.id.txtNfcHint);
        txtNfcHint.setText("Приложите карту к телефону, чтобы добавить её");

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, "NFC не включен", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        pendingIntent = CheckBalanceActivity.nfcPendingIntent(this);

        cardsApi = ApiClient.getClient().create(CardsApi.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // No filters: every tag held to the phone comes to this screen while it is resumed.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) return;

        addCard(CheckBalanceActivity.bytesToHex(tag.getId()));
    }

    private void addCard(String uid) {
        txtNfcHint.setText("Добавляем карту " + uid + "...");

        cardsApi.addCard(UserManager.getCurrentUserId(this), uid).enqueue(new Callback<Card>() {
            @Override
            public void onResponse(Call<Card> call, Response<Card> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(AddCardActivity.this, "Карта добавлена", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // 409: the server already holds this UID.
                    Toast.makeText(AddCardActivity.this,
                            response.code() == 409 ? "Эта карта уже зарегистрирована" : "Ошибка добавления карты",
                            Toast.LENGTH_SHORT).show();
                    txtNfcHint.setText("Приложите другую карту");
                }
            }

            @Override
            public void onFailure(Call<Card> call, Throwable t) {
                Toast.makeText(AddCardActivity.this, "Сервер недоступен", Toast.LENGTH_SHORT).show();
                txtNfcHint.setText("Приложите карту ещё раз");
            }
        });
    }
}
