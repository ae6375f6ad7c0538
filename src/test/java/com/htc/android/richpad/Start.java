/*
 * Launches the app the way the launcher does and prints what its first screen shows, as a manual
 * smoke run.
 */
package com.htc.android.richpad;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as the launcher would, and prints what its first screen
 * shows: mvn -q test -Dtest=Start. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.phone();
        Intent launch = Host.launcher();
        // The activity class is taken from the launcher intent's component, so the run follows
        // whatever activity the app declares as its entry.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        Host.settle();
        List<String> texts = new ArrayList<String>();
        Host.texts(activity.getWindow().getDecorView(), texts);
        System.out.println("Started " + cls.getName());
        System.out.println("Screen texts: " + texts);
        GridView grid = activity.findViewById(R.id.idRichpadGridView);
        // The grid count is printed only when the first screen has the grid view.
        if (grid != null) {
            System.out.println("Grid items: " + grid.getCount());
        }
        System.out.println("Screenshot: " + Host.screenshot(activity, "start").getAbsolutePath());
    }
}
