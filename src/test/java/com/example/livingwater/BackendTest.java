package com.example.livingwater;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.AuthManager;
import com.example.livingwater.db.UserManager;
import com.example.livingwater.stubs.BackendStub;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static com.example.livingwater.stubs.BackendStub.waitUntil;

/**
 * Runs the app against the backend stand-in, started on a free port with each test's own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /**
     * Each test gets its own backend with its own data, so no state carries over between tests.
     */
    protected BackendStub backend;

    protected void startBackend(String json) throws IOException {
        // Port 0 takes a free port, so tests never clash over a fixed one.
        backend = new BackendStub(json, 0);
        // This must be set before any screen is built in the test, so that the app sends its calls
        // to this backend.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.url());
    }

    @After
    public void stopBackend() {
        // The backend is null in tests that never start it, such as a screen that leaves before
        // sending anything.
        if (backend != null) backend.stop();
    }

    /** The state that AuthActivity leaves after this user's sign-in. */
    protected static void signIn(long userId) {
        Application app = RuntimeEnvironment.getApplication();
        // Sign-in is written straight into the stores that AuthActivity fills, so no backend call
        // is made.
        AuthManager.saveSession(app, "user" + userId + "@example.com");
        UserManager.saveUserId(app, userId);
    }

    /** Waits for the list to hold this many rows, and gives row i's view, scrolled into sight. */
    protected static View row(RecyclerView list, int rows, int i) {
        // Rows arrive from backend replies on the main looper, so wait for the count first.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        // The holder is null for any row not laid out, so the row is scrolled into sight and the
        // layout is awaited.
        list.scrollToPosition(i);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The field of this hint in the dialog. */
    protected static EditText field(Dialog dialog, String hint) {
        return field(dialog.getWindow().getDecorView(), hint);
    }

    /**
     * Searches the views depth first and gives the first EditText whose hint matches, or null. A
     * view without a hint compares as "null".
     */
    private static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the admin sign-in form and sends it; on success the screen keeps the token and closes. */
    protected static AdminLoginActivity adminSignIn(String phone, String pin) {
        AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
        type(login, R.id.edtPhone, phone);
        type(login, R.id.edtPin, pin);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }
}
