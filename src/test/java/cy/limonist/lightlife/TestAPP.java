package cy.limonist.lightlife;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric: Fresco's native loader runs in its test mode (the host has no .so files). */
public class TestAPP extends APP {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
