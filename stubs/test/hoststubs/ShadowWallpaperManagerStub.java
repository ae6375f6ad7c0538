package hoststubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's wallpaper service (host part): Robolectric's WallpaperManager shadow
 * can't load at SDK 35. This one keeps the bitmap that is set as the wallpaper.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerStub {
    public static Bitmap sWallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        sWallpaper = bitmap;
    }
}
