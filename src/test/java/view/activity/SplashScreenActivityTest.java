package view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import data.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

public class SplashScreenActivityTest extends AppTestBase {

    @Test
    public void firstOpenShowsIntroThenLoggedOutUserGoesToLogin() {
        putAppStatus();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent intro = waitForStarted(splash);
        assertEquals(WelcomeActivity.class.getName(), intro.getComponent().getClassName());

        App.setFirstOpenAppTime(1L);
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
    }
}
