package net.calrovex.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (see README): launches the app from its manifest, or hands the link given
 * as -Dlink=... to it as a VIEW intent, then prints the screen's title and texts and writes
 * -Dshot=... (default target/screen.png). Run by name only: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        String link = System.getProperty("link", "");
        Activity screen = link.isEmpty() ? driver.launch() : driver.open(link);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        for (String text : driver.visibleTexts()) {
            System.out.println("  " + text);
        }
        String shot = System.getProperty("shot", "target/screen.png");
        driver.screenshot(shot);
        System.out.println("Picture: " + shot);
    }
}
