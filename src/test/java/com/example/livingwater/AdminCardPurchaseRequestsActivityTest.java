package com.example.livingwater;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.example.livingwater.stubs.BackendStub.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdminCardPurchaseRequestsActivityTest extends BackendTest {

    @Test
    public void approvedAndRejectedRequestsShowTheirStatusAndReason() throws Exception {
        startBackend("""
                {"admin": {"phone": "+79990000000", "pin": "1234"},
                 "card_purchase_requests": [
                   {"id": 1, "status": "pending", "phone": "+79991112233", "address": "ул. Лесная, 5"},
                   {"id": 2, "status": "pending", "phone": "+79994445566"},
                   {"id": 3, "status": "approved", "phone": "+79997778899"}]}""");
        waitUntil(adminSignIn("+79990000000", "1234")::isFinishing);
        AdminCardPurchaseRequestsActivity screen =
                Robolectric.buildActivity(AdminCardPurchaseRequestsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerCardPurchaseRequests);

        View done = row(list, 3, 2);
        assertFalse(done.findViewById(R.id.btnApprove).isEnabled());
        assertFalse(done.findViewById(R.id.btnReject).isEnabled());
        assertTrue(row(list, 3, 0).findViewById(R.id.btnApprove).isEnabled());

        row(list, 3, 0).findViewById(R.id.btnApprove).performClick();
        waitUntil(() -> text(row(list, 3, 0), R.id.txtTitle).equals("Заявка #1 • approved"));

        row(list, 3, 1).findViewById(R.id.btnReject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        field(dialog, "Причина отклонения").setText("Нет карт в наличии");
        dialog.findViewById(android.R.id.button1).performClick();
        waitUntil(() -> text(row(list, 3, 1), R.id.txtTitle).equals("Заявка #2 • rejected"));

        assertTrue(text(row(list, 3, 1), R.id.txtSub).endsWith("\nПричина: Нет карт в наличии"));
        assertFalse(row(list, 3, 1).findViewById(R.id.btnReject).isEnabled());
        assertEquals("approved", backend.find("card_purchase_requests", "id", 1).get("status").getAsString());
        assertEquals("Нет карт в наличии",
                backend.find("card_purchase_requests", "id", 2).get("reject_reason").getAsString());
    }
}
