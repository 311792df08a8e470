package net.calrovex.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (see README): launches the app from its manifest; with -Dsignup=NAME signs
 * up through the tutorial as a user would; hands the link given as -Dlink=... to it as a VIEW
 * intent; then prints the screen's title and texts and writes -Dshot=... (default
 * target/screen.png). Run by name only: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        String link = System.getProperty("link", "");
        String nickName = System.getProperty("signup", "");
        // As a user would: through the tutorial to the sign-up choice, then sign up.
        Activity screen = nickName.isEmpty() ? driver.launch() : driver.signUp(nickName);
        if (!link.isEmpty()) {
            screen = driver.open(link);
        }
        screen = driver.closeCoachMarks();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        for (String text : driver.visibleTexts()) {
            System.out.println("  " + text);
        }
        String shot = System.getProperty("shot", "target/screen.png");
        driver.screenshot(shot);
        System.out.println("Picture: " + shot);
    }
}
