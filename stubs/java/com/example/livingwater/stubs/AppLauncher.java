/*
 * The start, outside the test run: runs the app under Robolectric against the backend stand-in with
 * the data of the first argument (stubs/seed.json). It signs the data's first user in through
 * AuthActivity, opens the home screen, prints the texts that it shows and writes the screen to the
 * PNG of the second argument.
 */
package com.example.livingwater.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.AuthActivity;
import com.example.livingwater.MainActivity;
import com.example.livingwater.R;
import com.example.livingwater.db.ApiClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.example.livingwater.stubs.BackendStub.waitUntil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("livingwater.seed", args[0]);
        System.setProperty("livingwater.screen", args[1]);
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("livingwater.seed"))),
                StandardCharsets.UTF_8);
        BackendStub backend = new BackendStub(seed, 0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.url());
        System.out.println("Backend stand-in at " + backend.url());

        // Not signed in yet: the home screen hands over to AuthActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
        JsonObject user = backend.find("users", "id", 1);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.edtEmail)).setText(user.get("email").getAsString());
        ((EditText) auth.findViewById(R.id.edtPassword)).setText(user.get("password").getAsString());
        auth.findViewById(R.id.btnAuth).performClick();
        waitUntil(auth::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.txtBalance);
        RecyclerView cards = main.findViewById(R.id.recyclerCards);
        waitUntil(() -> balance.getText().toString().matches("Баланс: \\d+ ₽")
                && cards.getAdapter().getItemCount() > 0 && cards.getChildCount() > 0);

        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("livingwater.screen"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + System.getProperty("livingwater.screen"));
        backend.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
