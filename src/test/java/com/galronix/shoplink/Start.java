package com.galronix.shoplink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README: `mvn -q test -Dtest=Start`): starts the stand-in backend, launches the
 * app from its launcher intent, lets it run, and prints the screen it shows with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + AppHost.startServer());
        AppHost host = new AppHost().launch().run(3000);
        System.out.println(host.screen());
    }
}
