package com.example.livingwater;

import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.stubs.CardStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.example.livingwater.stubs.BackendStub.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddCardActivityTest extends BackendTest {

    private ActivityController<AddCardActivity> addCard;

    @Before
    public void start() throws Exception {
        startBackend("""
                {"users": [{"id": 1, "appBalance": 0}, {"id": 2, "appBalance": 0}],
                 "cards": [{"id": 1, "uid": "04A1B2C3D4E5F6", "user_id": 1},
                           {"id": 2, "uid": "04FFEEDDCCBBAA", "user_id": 2}]}""");
        signIn(1);
        CardStub.enableNfc(RuntimeEnvironment.getApplication());
        addCard = Robolectric.buildActivity(AddCardActivity.class).setup();
    }

    @Test
    public void newCardEndsUpInTheUsersList() {
        CardStub.hold(addCard, CardStub.card("04c0ffee000001", "0000FFFD"));
        waitUntil(addCard.get()::isFinishing);
        assertEquals("Карта добавлена", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.recyclerCards);
        assertEquals("UID: 04C0FFEE000001", text(row(cards, 2, 1), R.id.txtCardSubtitle));
    }

    @Test
    public void cardThatTheServerHoldsIsRefused() {
        CardStub.hold(addCard, CardStub.card("04FFEEDDCCBBAA", "0000FFFD"));
        waitUntil(() -> "Эта карта уже зарегистрирована".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(addCard.get().isFinishing());
        assertEquals(2, backend.find("cards", "uid", "04FFEEDDCCBBAA").get("user_id").getAsLong());
    }
}
