/*
 * Checks the screen of top-up requests for the app balance. The backend lists only the signed-in
 * user's requests, so user 1 sees a single rejected row while user 2's pending request stays
 * hidden. A sent request then appears as a second, pending row.
 */
package com.example.livingwater;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppBalanceTopUpActivityTest extends BackendTest {

    private AppBalanceTopUpActivity screen;
    private RecyclerView requests;

    @Before
    public void start() throws Exception {
        startBackend("""
                {"users": [{"id": 1, "appBalance": 0}, {"id": 2, "appBalance": 0}],
                 "topup_requests": [
                   {"id": 1, "user_id": 1, "status": "rejected", "phone": "+79991112233", "pay_amount": 500,
                    "credit_amount": 500, "created_at": "2026-12-02 08:45", "reject_reason": "Оплата не поступила"},
                   {"id": 2, "user_id": 2, "status": "pending", "phone": "+79990001122", "pay_amount": 100,
                    "credit_amount": 100, "created_at": "2026-12-03 10:00"}]}""");
        signIn(1);
        screen = Robolectric.buildActivity(AppBalanceTopUpActivity.class).setup().get();
        requests = screen.findViewById(R.id.recyclerRequests);
    }

    @Test
    public void sentRequestIsListedAsPendingBesideARejectedOne() {
        View rejected = row(requests, 1, 0);
        assertTrue(text(rejected, R.id.txtSub).contains("Статус: Отклонено"));
        assertEquals("Причина отклонения: Оплата не поступила", text(rejected, R.id.txtReason));

        type(screen, R.id.edtPhone, "+79991112233");
        type(screen, R.id.edtAmount, "200");
        screen.findViewById(R.id.btnSendRequest).performClick();

        // The new request takes id 3, one more than the highest id across all users' requests,
        // even though it is only this user's second row.
        View sent = row(requests, 2, 1);
        assertEquals("Заявка #3", text(sent, R.id.txtTitle));
        assertTrue(text(sent, R.id.txtSub).contains("Оплата: 200 ₽\nК зачислению: 200 ₽\nСтатус: Ожидает обработки"));
        // A pending request carries no reject_reason, so its reason line is hidden.
        assertEquals(View.GONE, sent.findViewById(R.id.txtReason).getVisibility());
    }

    @Test
    public void emptyAmountSendsNothing() {
        type(screen, R.id.edtPhone, "+79991112233");
        screen.findViewById(R.id.btnSendRequest).performClick();

        assertEquals("Введите телефон и сумму", ShadowToast.getTextOfLatestToast());
        // Opening the screen already fetched the list, so the log is checked for the POST alone
        // rather than for being empty.
        assertFalse(backend.calls.contains("POST /topup-requests"));
    }
}
