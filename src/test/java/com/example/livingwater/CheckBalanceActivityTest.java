/*
 * Checks the balance screen that reads a card over NFC. The screen is opened with the card's id
 * and UID extras, a card is held to it, and the test checks the shown balance or the refusal. No
 * backend is started for these tests.
 */
package com.example.livingwater;

import android.content.Intent;
import android.view.View;

import com.example.livingwater.stubs.CardStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CheckBalanceActivityTest extends BackendTest {

    private static final String UID = "04A1B2C3D4E5F6";

    private static ActivityController<CheckBalanceActivity> open() {
        CardStub.enableNfc(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckBalanceActivity.class)
                .putExtra("cardId", 1L).putExtra("cardUid", UID);
        return Robolectric.buildActivity(CheckBalanceActivity.class, intent).setup();
    }

    @Test
    public void theCardsPageTenGivesItsBalance() {
        ActivityController<CheckBalanceActivity> check = open();
        assertEquals("UID: " + UID, text(check.get(), R.id.txtCardUid));

        // The held card's UID matches the extra, so its page 10 is read and turned into the shown
        // balance. The overlay that asked for the card is then hidden.
        CardStub.hold(check, CardStub.card(UID, "0000FDE7"));

        assertEquals("Баланс: 53 ₽", text(check.get(), R.id.txtBalanceValue));
        assertEquals(View.GONE, check.get().findViewById(R.id.nfcOverlayBalance).getVisibility());
    }

    @Test
    public void anotherCardIsRefused() {
        ActivityController<CheckBalanceActivity> check = open();

        CardStub.hold(check, CardStub.card("04112233445566", "0000FDE7"));

        // A card whose UID differs from the extra is refused before any balance is shown. The
        // balance stays blank, and the overlay asks again for this particular card.
        assertEquals("Это другая карта (UID не совпадает)", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(check.get(), R.id.txtBalanceValue));
        assertEquals("Приложите именно эту карту", text(check.get(), R.id.txtNfcOverlayTextBalance));
    }

    @Test
    public void withoutTheCardsExtrasTheScreenCloses() {
        CheckBalanceActivity check = Robolectric.buildActivity(CheckBalanceActivity.class).setup().get();

        assertEquals("Нет данных карты", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
    }
}
