package cy.limonist.lightlife;

import android.content.Intent;
import android.view.View;

import cy.limonist.lightlife.activity.account.LoginChoseType;
import cy.limonist.lightlife.activity.account.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the version gate, staying signed in, and the first run. */
public class StartTest extends AppTestBase {

    private SplashScreenActivity launch() {
        return start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void storedUserSignsInAndHomeShowsTiles() {
        signIn("1");
        StartMain startMain = follow(launch(), StartMain.class);
        MainActivity home = follow(startMain, MainActivity.class);
        waitFor("the tiles", () -> texts(home).contains("Special for me"));
        assertTrue(texts(home).contains("Our services"));
    }
}
