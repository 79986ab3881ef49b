/*
 * Runs the app at 360×640 dp with native graphics and opens the FragmentsActivity that AppDriver's
 * search returns. It then walks every tab in order, letting each settle before its titles are
 * printed and its screen is saved.
 */
package com.dranerel.officetradechart;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranerel.officetradechart.fragments.FragmentsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host, Robolectric (README): searches from the launcher against the open-API
 * stand-in, then shows each tab, prints the title lines and writes the screen to target/screens/.
 * The search is overridable: -Dsido= -Dsigungu= -Demd= -Dapt=
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        AppDriver.useTradeApiStandIn();
        FragmentsActivity activity = AppDriver.open(AppDriver.search(System.getProperty("sido", "서울특별시"),
                System.getProperty("sigungu", "강남구"), System.getProperty("emd", "역삼동"),
                System.getProperty("apt", "역삼센트럴"))).get();
        TabLayout tabs = activity.findViewById(R.id.tl_tab);
        File screens = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is ignored, and a real
        // failure shows up when the file is opened.
        screens.mkdirs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // Under Robolectric the main looper does not run by itself. Selecting a tab only
            // queues the switch, so idling for a second lets it and its posted updates run before
            // the titles are read and the view drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("[" + tabs.getTabAt(i).getText() + "] " + ((TextView) activity.findViewById(R.id.tv_title1)).getText()
                    + " | " + ((TextView) activity.findViewById(R.id.tv_title2)).getText());
            View screen = activity.getWindow().getDecorView();
            // At xhdpi the bitmap is 720×1280 pixels for a 360×640 dp window; the decor view must
            // have been laid out, since a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Files are numbered from 1 (tab1.png for the first tab), and each run overwrites the
            // previous images.
            File file = new File(screens, "tab" + (i + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  " + file);
        }
    }
}
