/*
 * Shows the balance stored on one NFC card that was chosen on the previous screen. onCreate reads
 * the card id and UID from the launching intent and finishes early if they are missing or there is
 * no NFC adapter. onResume and onPause turn foreground tag dispatch on and off. A tag delivered to
 * onNewIntent is accepted only if its hex UID matches the expected one; its page data is then read
 * through MifareUltralight, decoded into a ruble amount and shown. An overlay stays visible while
 * the card is awaited or read.
 */
package com.example.livingwater;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class CheckBalanceActivity extends AppCompatActivity {

    private TextView txtCheckHint;
    private TextView txtCardUid;
    private TextView txtBalanceValue;

    private FrameLayout nfcOverlay;
    private TextView txtNfcOverlayText;

    private long cardId;
    private String cardUid;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFiltersArray;
    private String[][] techListsArray;

    /**
     * Fixed value from which decodeBalance subtracts the raw tail of the balance field.
     */
    private static final int BALANCE_CONST = 65533;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_balance);

        txtCheckHint = findViewById(R.id.txtCheckHint);
        txtCardUid = findViewById(R.id.txtCardUid);
        txtBalanceValue = findViewById(R.id.txtBalanceValue);

        nfcOverlay = findViewById(R.id.nfcOverlayBalance);
        txtNfcOverlayText = findViewById(R.id.txtNfcOverlayTextBalance);

        Intent intent = getIntent();
        // -1 is the fallback when the extra is absent, and the check below rejects it along with
        // any id at or below zero.
        cardId = intent.getLongExtra("cardId", -1);
        cardUid = intent.getStringExtra("cardUid");

        if (cardId <= 0 || cardUid == null || cardUid.isEmpty()) {
            Toast.makeText(this, "Нет данных карты", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        txtCardUid.setText("UID: " + cardUid);
        txtCheckHint.setText("Приложите эту карту к телефону, чтобы узнать баланс");
        showNfcOverlay("Приложите эту карту");

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, "NFC не включен", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        pendingIntent = nfcPendingIntent(this);

        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        intentFiltersArray = new IntentFilter[]{ tech };

        // A single inner array means a tag must support both MifareUltralight and NfcA to be
        // dispatched here.
        techListsArray = new String[][]{
                new String[]{ MifareUltralight.class.getName(), NfcA.class.getName() }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch works only while this activity is resumed, and it must be
            // disabled in onPause before the activity leaves the foreground.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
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
        // The tag is null when the intent did not come from tag dispatch.
        if (tag == null) return;

        String uidNow = bytesToHex(tag.getId());
        // bytesToHex yields uppercase, so the comparison ignores case and still matches a stored
        // UID written in lowercase.
        if (!uidNow.equalsIgnoreCase(cardUid)) {
            Toast.makeText(this, "Это другая карта (UID не совпадает)", Toast.LENGTH_SHORT).show();
            showNfcOverlay("Приложите именно эту карту");
            return;
        }

        // такая же карта → читаем баланс
        readBalanceFromCard(tag);
    }

    private void readBalanceFromCard(Tag tag) {
        showNfcOverlay("Читаем карту...");
        MifareUltralight ul = MifareUltralight.get(tag);
        if (ul == null) {
            hideNfcOverlay();
            Toast.makeText(this, "Не Mifare Ultralight", Toast.LENGTH_SHORT).show();
            txtCheckHint.setText("Карта не поддерживается");
            return;
        }
        try {
            ul.connect();
            // readPages returns four 4-byte pages starting at page 8, which is 16 bytes. Bytes
            // 8..11 of that buffer are page 10, and their hex becomes the 8-character balance
            // string.
            byte[] base = ul.readPages(8);
            String balH = bytesToHex(slice(base, 8, 4));
            int balance = decodeBalance(balH);
            hideNfcOverlay();
            txtBalanceValue.setText("Баланс: " + balance + " ₽");
            txtCheckHint.setText("Баланс считан успешно");
        } catch (IOException e) {
            hideNfcOverlay();
            Toast.makeText(this, "Ошибка чтения карты", Toast.LENGTH_SHORT).show();
            txtCheckHint.setText("Ошибка чтения, попробуйте ещё раз");
        } finally {
            try {
                ul.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int decodeBalance(String balH) {
        // Anything other than 8 hex characters (4 bytes) yields 0.
        if (balH == null || balH.length() != 8) return 0;
        // Only the last two bytes count. For example, "0000FC17" gives tail 0xFC17 = 64535, and
        // (65533 - 64535) / 10 = 99 after integer division.
        String tailHex = balH.substring(4);
        int tail;
        try {
            tail = Integer.parseInt(tailHex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
        int scaled = BALANCE_CONST - tail;
        // A tail of 65534 or 65535 would go negative, so it is shown as 0.
        if (scaled < 0) return 0;
        return scaled / 10;
    }

    // вспомогательные методы

    /**
     * The intent that foreground dispatch fills with the tag and delivers to the same screen's
     * onNewIntent; AddCardActivity and TopUpActivity use it too.
     */
    static PendingIntent nfcPendingIntent(Activity activity) {
        // From Android 12 a PendingIntent must declare its mutability. This one has to be mutable
        // so the system can add the tag extras to it.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(
                activity,
                0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                flags
        );
    }

    /**
     * Throws if off + len exceeds the source length; with the 16-byte page read, 8 + 4 fits.
     */
    private static byte[] slice(byte[] src, int off, int len) {
        byte[] out = new byte[len];
        System.arraycopy(src, off, out, 0, len);
        return out;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first: {0x04, 0xA1} becomes "04A1". A
     * null array gives an empty string.
     */
    static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * The null checks let these helpers run even if the overlay views are absent from the layout.
     */
    private void showNfcOverlay(String text) {
        if (txtNfcOverlayText != null) {
            txtNfcOverlayText.setText(text);
        }
        if (nfcOverlay != null) {
            nfcOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void hideNfcOverlay() {
        if (nfcOverlay != null) {
            nfcOverlay.setVisibility(View.GONE);
        }
    }
}
