package com.example.livingwater;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The admin area's menu: it opens the card list and the card purchase requests.
 */
public class AdminPanelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel);

        findViewById(R.id.btnCards).setOnClickListener(v ->
                startActivity(new Intent(this, AdminCardsActivity.class))
        );
        findViewById(R.id.btnCardPurchaseRequests).setOnClickListener(v ->
                startActivity(new Intent(this, AdminCardPurchaseRequestsActivity.class))
        );
    }
}
