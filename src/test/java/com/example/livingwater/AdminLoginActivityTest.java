/*
 * Checks the admin sign-in screen against an in-memory backend that knows one admin phone and PIN.
 * A right PIN closes the screen and starts the admin panel, and each panel button starts its own
 * list screen. A wrong PIN keeps the screen open with no token saved. A token that is already
 * saved skips the form entirely.
 */
package com.example.livingwater;

import android.app.Activity;

import com.example.livingwater.db.AdminSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.example.livingwater.stubs.BackendStub.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminLoginActivityTest extends BackendTest {

    @Before
    public void start() throws Exception {
        startBackend("""
                {"admin": {"phone": "+79990000000", "pin": "1234"}}""");
    }

    private static String next(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so repeated calls see
        // later starts in order. When nothing was started it gives null, and this line throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightPinOpensThePanelAndItsScreens() {
        AdminLoginActivity login = adminSignIn("+79990000000", "1234");
        waitUntil(login::isFinishing);
        assertEquals(AdminPanelActivity.class.getName(), next(login));

        AdminPanelActivity panel = Robolectric.buildActivity(AdminPanelActivity.class).setup().get();
        panel.findViewById(R.id.btnCards).performClick();
        assertEquals(AdminCardsActivity.class.getName(), next(panel));
        panel.findViewById(R.id.btnCardPurchaseRequests).performClick();
        assertEquals(AdminCardPurchaseRequestsActivity.class.getName(), next(panel));
    }

    @Test
    public void wrongPinStaysWithItsError() {
        AdminLoginActivity login = adminSignIn("+79990000000", "0000");
        waitUntil(() -> "Ошибка входа".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertNull(AdminSessionManager.getToken(login));
    }

    @Test
    public void keptTokenOpensThePanelAtOnce() {
        AdminSessionManager.saveToken(RuntimeEnvironment.getApplication(), "kept");
        AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();

        // No waiting is needed because the screen finishes during setup. The empty call log shows
        // that the kept token was never checked with the backend.
        assertTrue(login.isFinishing());
        assertEquals(AdminPanelActivity.class.getName(), next(login));
        assertTrue(backend.calls.isEmpty());
    }
}
