/*
 * Checks moving money from the app balance onto a card. The backend debits the app balance and
 * credits the card as soon as the amount is sent. The screen then waits for the card to be held so
 * it can write the new balance to it. Each test starts from 100 ₽ in the app and 3 ₽ on the card,
 * with a card object whose page 10 already matches that 3 ₽.
 */
package com.example.livingwater;

import android.content.Intent;
import android.nfc.Tag;
import android.view.View;

import com.example.livingwater.stubs.CardStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.example.livingwater.stubs.BackendStub.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TopUpActivityTest extends BackendTest {

    private static final String UID = "04A1B2C3D4E5F6";

    private ActivityController<TopUpActivity> topUp;
    private Tag card;

    @Before
    public void start() throws Exception {
        // 100 ₽ in the app, 3 ₽ on the card: 65533 - 30 = 0xFFDF.
        startBackend("""
                {"users": [{"id": 1, "appBalance": 100}],
                 "cards": [{"id": 1, "uid": "04A1B2C3D4E5F6", "user_id": 1, "balance_rub": 3, "balance_line": "0000FFDF"}]}""");
        signIn(1);
        card = CardStub.card(UID, "0000FFDF");
        CardStub.enableNfc(RuntimeEnvironment.getApplication());
        topUp = Robolectric.buildActivity(TopUpActivity.class, intent(TopUpActivity.class)).setup();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("cardId", 1L).putExtra("cardUid", UID);
    }

    private void startTopUp(String amount) {
        type(topUp.get(), R.id.edtAmount, amount);
        topUp.get().findViewById(R.id.btnStartTopUp).performClick();
    }

    @Test
    public void paidAmountIsWrittenToTheCard() {
        startTopUp("50");
        View overlay = topUp.get().findViewById(R.id.nfcOverlay);
        waitUntil(() -> overlay.getVisibility() == View.VISIBLE);
        // The backend moves the money before the card is held. The app balance goes from 100 to
        // 50, the card from 3 to 53, and the stored line becomes 65533 - 530 = 0xFDEB.
        assertEquals(50, backend.find("users", "id", 1).get("appBalance").getAsInt());
        assertEquals(53, backend.find("cards", "id", 1).get("balance_rub").getAsInt());

        CardStub.hold(topUp, card);

        assertEquals("Карта пополнена", text(topUp.get(), R.id.txtTopUpInfo));
        assertEquals(View.GONE, overlay.getVisibility());
        ActivityController<CheckBalanceActivity> check =
                Robolectric.buildActivity(CheckBalanceActivity.class, intent(CheckBalanceActivity.class)).setup();
        // The balance screen reads back the same card object, so 53 ₽ there shows that the write
        // reached page 10.
        CardStub.hold(check, card);
        assertEquals("Баланс: 53 ₽", text(check.get(), R.id.txtBalanceValue));
    }

    @Test
    public void anotherCardIsNotWritten() {
        startTopUp("50");
        waitUntil(() -> topUp.get().findViewById(R.id.nfcOverlay).getVisibility() == View.VISIBLE);

        CardStub.hold(topUp, CardStub.card("04112233445566", "0000FFFD"));

        assertEquals("Это другая карта (UID не совпадает)", ShadowToast.getTextOfLatestToast());
        // The other card's page 10 keeps its value, and the expected card was never held, so
        // neither card was written.
        assertEquals("0000FFFD", hex(CardStub.page("04112233445566", 10)));
        assertEquals("0000FFDF", hex(CardStub.page(UID, 10)));
    }

    @Test
    public void amountAboveTheAppBalanceChangesNothing() {
        startTopUp("150");
        waitUntil(() -> "Недостаточно средств на балансе".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(100, backend.find("users", "id", 1).get("appBalance").getAsInt());
        // The backend refuses an amount above the app balance, here 150 against 100, so neither
        // balance moves and the overlay never opens.
        assertEquals(3, backend.find("cards", "id", 1).get("balance_rub").getAsInt());
        assertEquals(View.GONE, topUp.get().findViewById(R.id.nfcOverlay).getVisibility());
    }

    @Test
    public void emptyAmountSendsNothing() {
        startTopUp("");

        assertEquals("Введите сумму", ShadowToast.getTextOfLatestToast());
        // The call log is empty, so not even opening the screen called the backend.
        assertTrue(backend.calls.isEmpty());
    }

    private static String hex(byte[] bytes) {
        // Uses the app's own hex formatting, so the page can be compared with the seeded hex
        // strings.
        return CheckBalanceActivity.bytesToHex(bytes);
    }
}
