package com.melmeto.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Start`. Robolectric plays the phone: it creates the real
 * ApApplication, the stand-in server answers, the splash screen is launched as the launcher does
 * and the app runs until its main screen shows the home feed. Prints what the screen shows and
 * saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.start();
        app.waitUntil(() -> app.served("getHeadPageData") && app.find(R.id.moudleView) != null
                && app.find(R.id.emptyView) == null);
        System.out.println("Screen: " + app.current().getClass().getSimpleName());
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
        System.out.println("Saved " + app.screenshot("start"));
        app.stop();
    }
}
