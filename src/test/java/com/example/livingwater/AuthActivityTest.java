/*
 * Signs users in through the email form against a backend seeded with one user. An unknown email
 * registers a new user and lands on the home screen. A wrong password keeps the form open with its
 * toast. An empty field is caught on the device before any call is made.
 */
package com.example.livingwater;

import com.example.livingwater.db.AuthManager;
import com.example.livingwater.db.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.example.livingwater.stubs.BackendStub.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthActivityTest extends BackendTest {

    @Before
    public void start() throws Exception {
        startBackend("""
                {"users": [{"id": 1, "email": "anna@example.com", "password": "water", "appBalance": 120}]}""");
    }

    private static AuthActivity submit(String email, String password) {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        type(auth, R.id.edtEmail, email);
        type(auth, R.id.edtPassword, password);
        auth.findViewById(R.id.btnAuth).performClick();
        return auth;
    }

    @Test
    public void newEmailSignsInAndHomeShowsItsBalance() {
        AuthActivity auth = submit("new@example.com", "secret");
        waitUntil(auth::isFinishing);

        assertEquals(MainActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // The backend gives a new email the next free id, here 2 after the seeded user 1. The new
        // user starts with an app balance of 0, which the home screen then shows.
        assertEquals(2, UserManager.getCurrentUserId(auth));
        assertEquals("secret", backend.find("users", "email", "new@example.com").get("password").getAsString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(main, R.id.txtBalance).equals("Баланс: 0 ₽"));
    }

    @Test
    public void wrongPasswordStaysWithToast() {
        AuthActivity auth = submit("anna@example.com", "wrong");
        waitUntil(() -> "Неверный email или пароль".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(auth.isFinishing());
        // No session is saved, because the backend refused the password with 401.
        assertFalse(AuthManager.isLoggedIn(auth));
    }

    @Test
    public void emptyFieldSendsNothing() {
        AuthActivity auth = submit("anna@example.com", "");

        // The toast is read without waiting, so the empty-field check happens during the click
        // itself.
        assertEquals("Введите email и пароль", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls.isEmpty());
        assertFalse(AuthManager.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(auth.isFinishing());
    }
}
