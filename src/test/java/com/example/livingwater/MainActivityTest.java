/*
 * Checks the home screen against the in-memory backend. A signed-in user sees the app balance and
 * only the cards whose user_id matches theirs. Each row opens the balance check for its own card,
 * and the admin panel button shows only for a user flagged isAdmin. Without a saved session the
 * screen hands over to the sign-in screen at once.
 */
package com.example.livingwater;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.example.livingwater.stubs.BackendStub.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends BackendTest {

    private static final String DATA = """
            {"users": [
               {"id": 1, "email": "anna@example.com", "password": "water", "appBalance": 120, "isAdmin": false},
               {"id": 2, "email": "boss@example.com", "password": "admin", "appBalance": 0, "isAdmin": true}],
             "cards": [
               {"id": 1, "uid": "04A1B2C3D4E5F6", "user_id": 1},
               {"id": 2, "uid": "04112233445566", "user_id": 1},
               {"id": 3, "uid": "04FFEEDDCCBBAA", "user_id": 2}]}""";

    @Test
    public void signedInUserSeesBalanceCardsAndAdminButtonOnlyWhenAdmin() throws Exception {
        // Only this test starts a backend. The sign-in redirect test below runs with none.
        startBackend(DATA);
        signIn(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView cards = main.findViewById(R.id.recyclerCards);
        // User 1 owns cards 1 and 2, while card 3 belongs to user 2, so the list holds two rows.
        View second = row(cards, 2, 1);
        assertEquals("Карта", text(second, R.id.txtCardTitle));
        assertEquals("UID: 04A1B2C3D4E5F6", text(row(cards, 2, 0), R.id.txtCardSubtitle));
        assertEquals("UID: 04112233445566", text(second, R.id.txtCardSubtitle));
        waitUntil(() -> text(main, R.id.txtBalance).equals("Баланс: 120 ₽"));
        assertEquals(View.GONE, main.findViewById(R.id.btnAdminPanel).getVisibility());

        // A row's Баланс opens CheckBalanceActivity with that card.
        second.findViewById(R.id.btnCheckBalance).performClick();
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckBalanceActivity.class.getName(), check.getComponent().getClassName());
        // The extras carry the clicked row's card, id 2. The balance screen closes when these
        // extras are missing.
        assertEquals(2, check.getLongExtra("cardId", -1));
        assertEquals("04112233445566", check.getStringExtra("cardUid"));

        // Signing in as user 2 overwrites the saved session, so a new home screen loads the admin
        // user and shows the button.
        signIn(2);
        MainActivity admin = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> admin.findViewById(R.id.btnAdminPanel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutSignInAuthOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(AuthActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
