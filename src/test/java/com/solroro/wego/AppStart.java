/*
 * Runs the app's start-up once and reports what it shows. A local UaServer is started and its
 * address goes into the property that the web-service client reads. LauncherActivityTest.launch
 * then walks the launcher through to LoginActivity. The activity's class, its fragments and every
 * visible non-empty text are printed, and the decor view is drawn into a PNG. Nothing is asserted
 * beyond what launch itself asserts. The server is stopped in the finally block, so a failed
 * launch still releases it.
 */
package com.solroro.wego;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroro.uaserver.UaServer;
import com.solroro.wego.activity.LauncherActivityTest;
import com.solroro.wego.activity.LoginActivity;
import com.ua.zenvenix.internal.net.v7.UrlBuilderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, through EBApplication and LauncherActivity, with
 * the web-service stand-in running; prints where it lands and saves a picture of the screen to
 * target/app-start.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 is passed, and the address actually in use is read back through getBaseUrl rather
        // than built here.
        UaServer server = new UaServer(0, new File(UaServer.DEFAULT_TOS_FILE));
        server.start();
        // Set before the launch so that any request the app makes during start-up goes to this
        // server.
        System.setProperty(UrlBuilderImpl.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            // Fails through launch's assertions if the launcher opens anything other than
            // LoginActivity, which is the case for untouched user state.
            AppCompatActivity activity = LauncherActivityTest.launch(LoginActivity.class);
            System.out.println("Activity: " + activity.getClass().getName());
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                System.out.println("Fragment: " + fragment.getClass().getName());
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);

            // The bitmap takes the decor view's laid-out size; in NATIVE graphics mode Robolectric
            // really renders the draw, so the PNG holds the actual screen.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints texts in view order; a view that is not VISIBLE returns before
     * its children are visited, so nothing inside an invisible or gone group is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button, also matches; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
