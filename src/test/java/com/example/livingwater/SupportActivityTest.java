/*
 * Checks the support chat against a backend seeded with one answered message from user 1. A typed
 * question is sent and shows up as a second row still waiting for its answer. An empty question is
 * stopped on the device.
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

public class SupportActivityTest extends BackendTest {

    private SupportActivity support;
    private RecyclerView messages;

    @Before
    public void start() throws Exception {
        startBackend("""
                {"users": [{"id": 1, "appBalance": 0}],
                 "support_messages": [{"id": 1, "user_id": 1, "question": "Где купить карту?",
                   "response": "В приложении", "created_at": "2026-12-03 11:20"}]}""");
        signIn(1);
        support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        messages = support.findViewById(R.id.recyclerMessages);
    }

    @Test
    public void answeredMessageShowsItsAnswerAndSentQuestionWaits() {
        assertEquals("Ответ: В приложении", text(row(messages, 1, 0), R.id.txtResponse));

        type(support, R.id.edtQuestion, "Как вернуть деньги?");
        support.findViewById(R.id.btnSubmitQuestion).performClick();

        // The sent message has no response yet, so its row shows the waiting text. It takes id 2
        // in the backend's store.
        View sent = row(messages, 2, 1);
        assertEquals("Вопрос: Как вернуть деньги?", text(sent, R.id.txtQuestion));
        assertEquals("Ответ: Ожидает ответа администратора", text(sent, R.id.txtResponse));
        // The backend stores the phone field just as the app sent it in the JSON body.
        assertEquals("+79999999999", backend.find("support_messages", "id", 2).get("phone").getAsString());
    }

    @Test
    public void emptyQuestionSendsNothing() {
        support.findViewById(R.id.btnSubmitQuestion).performClick();

        assertEquals("Введите вопрос", ShadowToast.getTextOfLatestToast());
        // Opening the screen already fetched the messages, so only the POST is looked for.
        assertFalse(backend.calls.contains("POST /support"));
    }
}
