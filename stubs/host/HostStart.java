/*
 * Stand-in for the host programs around the app, the launcher and the wallpaper picker, under
 * Robolectric: it starts the geoastroapi stand-in and points the app at it, sets the device clock
 * to now, launches MainActivity as the launcher does, binds LiveWallpaper and creates its engine
 * as the picker does (created, surface created, visible), then prints what the launcher screen
 * shows and the scene settings that the renderer stand-in received. The README's start command.
 */
package host;

import android.content.Context;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.christmasvillagelwp.LiveWallpaper;
import com.selnevio.christmasvillagelwp.MainActivity;

import geoastroapi.GeoAstroApiServer;
import lcmlwp.Lcmlwp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        GeoAstroApiServer server = new GeoAstroApiServer();
        System.setProperty("geoastroapi.url", server.url());
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the device's last known position: Bolzano
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(46.4983);
        position.setLongitude(11.3548);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(position);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== Launcher screen (MainActivity)");
        printTexts(main.getWindow().getDecorView());

        LiveWallpaper wallpaper = Robolectric.buildService(LiveWallpaper.class).create().get();
        WallpaperService.Engine engine = wallpaper.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        // the engine's first loop() asks the geoastroapi stand-in for the moon and sun of today
        for (int i = 0; i < 100 && wallpaper.moonSunInfo.getMoonSun() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== Scene settings received by the renderer stand-in (lcmlwp)");
        Lcmlwp.scene().forEach((method, args) -> System.out.println(method + " " + args));

        engine.onVisibilityChanged(false);
        engine.onDestroy();
        server.stop();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
