/*
 * Drives the admin card list against the in-memory backend, seeded with one admin and one card.
 * Each edit test signs in through the admin login form first, so the list screen is built with a
 * live admin token. It then opens the card's dialog, saves new values and checks both the row text
 * and the stored card. A stale saved token shows the other path: the list request is refused and
 * the list stays empty.
 */
package com.example.livingwater;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.AdminSessionManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.livingwater.stubs.BackendStub.waitUntil;
import static org.junit.Assert.assertEquals;

public class AdminCardsActivityTest extends BackendTest {

    @Before
    public void start() throws Exception {
        startBackend("""
                {"admin": {"phone": "+79990000000", "pin": "1234"},
                 "cards": [{"id": 1, "uid": "04A1B2C3D4E5F6", "user_id": 1, "balance_rub": 3,
                            "balance_line": "0000FFDF", "service_bytes": "0A0B"}]}""");
    }

    /** Opens the list as a signed-in admin, edits the card in the dialog and saves it. */
    private RecyclerView editCard(String balance, String line) {
        // The method reference evaluates adminSignIn once, so a single form is sent and only that
        // screen's isFinishing is polled.
        waitUntil(adminSignIn("+79990000000", "1234")::isFinishing);
        AdminCardsActivity screen = Robolectric.buildActivity(AdminCardsActivity.class).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recyclerCardsAdmin);
        row(cards, 1, 0).findViewById(R.id.btnEdit).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's fields have no ids to look up here, so they are found by their hint text.
        field(dialog, "balance_rub").setText(balance);
        field(dialog, "balance_line").setText(line);
        // button1 is the dialog's positive button. The awaited toast confirms that the update call
        // returned before the caller reads the list or the stored card.
        dialog.findViewById(android.R.id.button1).performClick();
        waitUntil(() -> "Карта обновлена".equals(ShadowToast.getTextOfLatestToast()));
        return cards;
    }

    @Test
    public void editedBalanceAndLineAreShownAndHeld() {
        RecyclerView cards = editCard("80", "0000fcdd");

        // The lower-case line typed into the dialog is expected back in upper case, both in the
        // reloaded row and in the stored card below.
        waitUntil(() -> text(row(cards, 1, 0), R.id.txtSub).contains("balance_rub: 80 ₽\nbalance_line: 0000FCDD"));
        JsonObject card = backend.find("cards", "id", 1);
        assertEquals(80, card.get("balance_rub").getAsInt());
        assertEquals("0000FCDD", card.get("balance_line").getAsString());
        assertEquals("0A0B", card.get("service_bytes").getAsString());
    }

    @Test
    public void balanceThatIsNoNumberKeepsTheOldOne() {
        // editCard still waits for the success toast, so the update is sent. The stored balance
        // staying at 3 shows that the unparsable text gave way to the old value instead of failing
        // the save.
        editCard("много", "0000FFDF");

        assertEquals(3, backend.find("cards", "id", 1).get("balance_rub").getAsInt());
    }

    @Test
    public void withoutAValidTokenNothingLoads() {
        AdminSessionManager.saveToken(RuntimeEnvironment.getApplication(), "stale");
        AdminCardsActivity screen = Robolectric.buildActivity(AdminCardsActivity.class).setup().get();

        waitUntil(() -> "Не удалось загрузить карты".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerCardsAdmin)).getAdapter().getItemCount());
    }
}
