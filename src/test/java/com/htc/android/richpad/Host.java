/*
 * Prepares the shared Robolectric environment the app tests run in, and gives them a few helpers.
 * Before each test, phone must run: it clears static singletons left by earlier tests in the same
 * process, mounts external storage and registers a media store provider. After anything that
 * starts background work, tests call settle to pump the main looper until results have posted
 * back. The remaining helpers read visible texts from a view tree and render views to PNG files
 * for inspection.
 */
package com.htc.android.richpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import hoststubs.MediaStoreStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The phone around the app under Robolectric, for the start and the tests. */
public final class Host {
    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Storage card in and the media store; the wallpaper stand-in is in robolectric.properties. */
    public static void phone() {
        // One process serves many tests here: the app's singletons that hold a context start anew.
        reset(RichpadEditorFactory.class, "sInstance");
        reset(RichpadBaseInfoManager.class, "sInstance");
        reset(com.htc.android.richpad.edittext.SmileyParser.class, "sInstance");
        reset(com.huawei.totem.paintlib.ResourcePool.class, "sPool");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts MediaStoreStub behind the media store authority, so the app's image queries and
        // inserts reach it.
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    /**
     * Nulls a static field through reflection so the old instance is no longer reused; a renamed
     * or missing field fails the test with AssertionError instead of silently leaving old state.
     */
    private static void reset(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's intent for this app, resolved from the manifest's MAIN/LAUNCHER. */
    public static Intent launcher() {
        Context c = context();
        return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
    }

    /** Runs the main looper while the app's worker threads (queries, thumbnails) answer. */
    public static void settle() {
        // Twenty rounds of idling, each followed by a 15 ms sleep, give worker threads about 300
        // ms in all to post back; anything slower is missed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // On interrupt it stops early, leaving queued work unrun.
                return;
            }
        }
    }

    /** Every shown text under the view, in layout order. */
    public static void texts(View view, List<String> out) {
        // isShown is false if the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole; empty texts are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A PNG of the view under target/ (needs GraphicsMode NATIVE). */
    public static File screenshot(View view, String name) throws Exception {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }
}
