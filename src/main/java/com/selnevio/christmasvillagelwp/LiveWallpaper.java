/*
 * Connects a live wallpaper to a native OpenGL scene by turning user settings and sun and moon
 * timing into plain int and float arguments for static native methods. Each Engine registers
 * itself as a listener on a private SharedPreferences file and, once per service, creates the
 * MoonSunInfo source. The loop hook asks that source to refresh roughly every 18 hours. Both a
 * preference change and a successful refresh run loadPreferences, which rereads every setting and
 * resends all of it to the native side. The preferences, moonSunInfo and timing fields belong to
 * the outer service, so every engine it creates shares them.
 */
package com.selnevio.christmasvillagelwp;

import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selnevio.lwp.lib.GLGestureDetector;
import com.selnevio.lwp.lib.GLGestureListener;
import com.selnevio.lwp.lib.GLLiveWallpaper;

import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSun;
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSunInfo;
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSunInfoListener;
import it.weltevo.utility.geoastroapi.weather.Weather;

import java.nio.ByteBuffer;

public class LiveWallpaper extends GLLiveWallpaper {
    /**
     * Receives the parsed "panType" preference; loadPreferences also switches the renderer to
     * manual scrolling when this value is 2.
     */
    public native static void setScrollType(int type);

    /**
     * Every argument is a 0 or 1 flag converted from a boolean preference.
     */
    public native static void updatePreferences(int treeOnDay, int treeOnNight, int treeOnSunset, int houseOnDay, int houseOnNight,
                                                int houseOnSunset, int showFireplaceSmoke);

    /**
     * The six offsets come straight from moonSunInfo. providerType receives the parsed
     * "dayTracker" preference, moonPhase is +1 for waxing and -1 otherwise, and the last argument
     * is the raw "moonTracker" choice.
     */
    public native static void updatePreferencesMoonSun(int sunriseOffset, int sunsetOffset, int twilightBeginOffset, int twilightEndOffset,
                                                       int sunsetBeginOffset, int sunsetEndOffset, int providerType, int moonPhase, float moonIluminatedFraction, int updateMoonPhaseWithMoonTracker);

    /**
     * The handle comes from the renderer's getHandle, so the renderer must exist before this is
     * called.
     */
    public native static void updateWeatherPreference(ByteBuffer _handle, int weatherState, int weatherID);

    /**
     * Eight 0/1 colour flags followed by the int read from "treeFunction".
     */
    public native static void updateTreeLights(int whiteCool, int whiteWarm, int amber, int red, int pink, int purple, int blue, int green, int function);

    public native static void updateTreeDecorations(int goldBall, int redBall, int pinkBall, int purpleBall, int blueBall, int greenBall, int ribbon, int candyCane);

    public native static void updateHouseLights(int whiteCool, int whiteWarm, int amber, int red, int pink, int purple, int blue, int green, int function);

    public native static void updateDayPreferences(int showSun, int showSunbeams);

    public native static void updateNightPreferences(int showFallingStars);


    public static final String PREFERENCES_FILE = "christmas-village-lwp";

    /**
     * The "moonTracker" preference string is parsed and compared against these values. -100 keeps
     * the phase and fraction reported by moonSunInfo, and any of the other values replaces them
     * with a fixed pair in loadPreferences.
     */
    public static final int MOON_TRACKER_CURRENT_PHASE = -100;
    public static final int MOON_NEW = -1;
    public static final int MOON_WAXING_CRESCENT = 0;
    public static final int MOON_FIRST_QUARTER = 1;
    public static final int MOON_WAXING_GIBBOUS = 2;
    public static final int MOON_FULL = 3;
    public static final int MOON_WANING_GIBBOUS = 4;
    public static final int MOON_LAST_QUARTER = 5;
    public static final int MOON_WANING_CRESCENT = 6;

    // 18 hours in milliseconds
    private static final long UPDATE_INTERVAL = 64800000L;
    /**
     * Starting at 0 makes the first loop call refresh at once, because the current epoch time in
     * milliseconds is far above the 64,800,000 ms interval.
     */
    private long lastMoonSunInfoUpdate = 0;
    private long currTime;

    /**
     * Created only when still null, so later engines reuse the first instance.
     */
    public MoonSunInfo moonSunInfo;
    private SharedPreferences preferences;

    /**
     * Passed to the MoonSunInfo constructor as its auth code.
     */
    private static final String authCode = "YOUR_MOONSUNINFO_AUTH_CODE";

    public LiveWallpaper() {
        super();
        Utils.d("glwallpaper - create LiveWallpaper");
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each call builds a separate engine, and each one registers its own preference listener.
        return new Engine();
    }

    /**
     * WallpaperService expects us to return a Engine instance.
     */
    class Engine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener ,MoonSunInfoListener{
        SensorManager sensorManager;
        /**
         * Wraps a GLGestureListener bound to this engine and is fed every touch event from
         * onTouchEvent.
         */
        GestureDetector gestureDetector;

        /**
         * preferences must be assigned before the listener is registered. Because moonSunInfo is
         * created only once, its success and error callbacks go to whichever engine created it
         * first, not to later engines.
         */
        public Engine() {
            super();

            preferences = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            gestureDetector = new GLGestureDetector(getApplicationContext(), new GLGestureListener(this));

            if (moonSunInfo==null)
                moonSunInfo = new MoonSunInfo(getApplicationContext(), this, authCode);
        }

        @Override
        public void onPause() {
            super.onPause();
            Utils.d("onPause - unregister sensor listener");
        }

        @Override
        public void onResume() {
            super.onResume();
            Utils.d("onResume - register sensor listener");
        }

        /**
         * Unregisters before tearing down, so later preference edits no longer trigger
         * loadPreferences on this destroyed engine.
         */
        @Override
        public void onDestroy() {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        /**
         * The base class handles the event first, then the gesture detector sees the same event.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }

        /**
         * Compares wall-clock time with the last refresh. With the last refresh at 1,000,000 ms, a
         * refresh happens only once the current time passes 65,800,000 ms. If the clock moves
         * backwards, the difference is negative and no refresh happens until it catches up.
         */
        @Override
        protected void loop() {
            currTime = System.currentTimeMillis();

            if(currTime - lastMoonSunInfoUpdate> UPDATE_INTERVAL) {
                // The result arrives later through onUpdateMoonSunInfo or
                // OnUpdateMoonSunInfoError; the timestamp is stored right away whether or not the
                // refresh succeeds.
                moonSunInfo.update();
                lastMoonSunInfoUpdate = currTime;
                Utils.d( "Update moonSunInfo partito");
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Utils.d ( "onSharedPreferenceChanged");
            loadPreferences();
        }

        @Override
        protected void loadPreferences() {
            Utils.d ( "UpdatePreference");
            int sunriseOffset = moonSunInfo.getSunriseOffset();
            int sunsetOffset = moonSunInfo.getSunsetOffset();

            int twilightBeginOffset = moonSunInfo.getTwilightBeginOffset();
            int twilightEndOffset = moonSunInfo.getTwilightEndOffset();
            int sunsetBeginOffset = moonSunInfo.getSunsetBeginOffset();
            int sunsetEndOffset = moonSunInfo.getSunsetEndOffset();
            // Stored as a string, with a default of "0".
            int dayTracker = Integer.parseInt(preferences.getString("dayTracker", String.valueOf(0)));

            float moonIluminatedFraction = moonSunInfo.getMoonIlluminatedFraction();
            // Only the exact string "waxing" gives +1; any other reported phase gives -1.
            int moonPhase = moonSunInfo.getMoonPhase().equals("waxing") ? 1 : -1;
            int moonTracker = Integer.parseInt(preferences.getString("moonTracker", String.valueOf(MOON_TRACKER_CURRENT_PHASE)));
            // Example: a stored "3" matches MOON_FULL and sends phase -1 with fraction 1.0. A
            // value outside the listed cases, such as "7", falls to default and keeps the reported
            // phase and fraction, but the raw 7 is still sent as the last native argument.
            if (moonTracker != MOON_TRACKER_CURRENT_PHASE) {
                switch (moonTracker) {
                    case MOON_NEW:
                        moonPhase = 1;
                        moonIluminatedFraction = 0f;
                        break;
                    case MOON_WAXING_CRESCENT:
                        moonPhase = 1;
                        moonIluminatedFraction = 0.25f;
                        break;
                    case MOON_FIRST_QUARTER:
                        moonPhase = 1;
                        moonIluminatedFraction = 0.5f;
                        break;
                    case MOON_WAXING_GIBBOUS:
                        moonPhase = 1;
                        moonIluminatedFraction = 0.75f;
                        break;
                    case MOON_FULL:
                        moonPhase = -1;
                        moonIluminatedFraction = 1f;
                        break;
                    case MOON_WANING_GIBBOUS:
                        moonPhase = -1;
                        moonIluminatedFraction = 0.76f;
                        break;
                    case MOON_LAST_QUARTER:
                        moonPhase = -1;
                        moonIluminatedFraction = 0.5f;
                        break;
                    case MOON_WANING_CRESCENT:
                        moonPhase = -1;
                        moonIluminatedFraction = 0.25f;
                        break;
                    default:
                        break;
                }
            }
            LiveWallpaper.updatePreferencesMoonSun(sunriseOffset, sunsetOffset, twilightBeginOffset, twilightEndOffset, sunsetBeginOffset, sunsetEndOffset, dayTracker, moonPhase, moonIluminatedFraction, moonTracker);
            Utils.d ( "Update moon sun" + " - moon phase:" + moonPhase + ", moon illuminated fraction: " + moonIluminatedFraction + "moonTrakerType: " + moonTracker);
            boolean showSun = preferences.getBoolean("showSun", true);
            boolean showSunbeams = preferences.getBoolean("showSunbeams", true);
            boolean showFallingStars = preferences.getBoolean("showFallingStars", true);
            // The default "2" means a fresh install starts with manual scrolling enabled.
            int panType = Integer.parseInt(preferences.getString("panType", "2"));
            //Tree
            int treeOnDay = preferences.getBoolean("treeOnDay", false) ? 1 : 0;
            int treeOnNight = preferences.getBoolean("treeOnNight", true) ? 1 : 0;
            int treeOnSunset = preferences.getBoolean("treeOnSunset", true) ? 1 : 0;
            int treeLightWhiteCool = preferences.getBoolean("treeLightWhiteCool", false) ? 1 : 0;
            int treeLightWhiteWarm = preferences.getBoolean("treeLightWhiteWarm", false) ? 1 : 0;
            int treeLightAmber = preferences.getBoolean("treeLightAmber", false) ? 1 : 0;
            int treeLightRed = preferences.getBoolean("treeLightRed", true) ? 1 : 0;
            int treeLightPink = preferences.getBoolean("treeLightPink", false) ? 1 : 0;
            int treeLightPurple = preferences.getBoolean("treeLightPurple", false) ? 1 : 0;
            int treeLightBlue = preferences.getBoolean("treeLightBlue", true) ? 1 : 0;
            int treeLightGreen = preferences.getBoolean("treeLightGreen", true) ? 1 : 0;
            // Read with getInt, unlike the tracker settings, so this key must be stored as an int
            // and not as a string.
            int treeFunction = preferences.getInt("treeFunction", 0);
            int treeDecorationGoldBall = preferences.getBoolean("treeDecorationGoldBall", false) ? 1 : 0;
            int treeDecorationRedBall = preferences.getBoolean("treeDecorationRedBall", true) ? 1 : 0;
            int treeDecorationPinkBall = preferences.getBoolean("treeDecorationPinkBall", false) ? 1 : 0;
            int treeDecorationPurpleBall = preferences.getBoolean("treeDecorationPurpleBall", false) ? 1 : 0;
            int treeDecorationBlueBall = preferences.getBoolean("treeDecorationBlueBall", false) ? 1 : 0;
            int treeDecorationGreenBall = preferences.getBoolean("treeDecorationGreenBall", false) ? 1 : 0;
            int treeDecorationRibbon = preferences.getBoolean("treeDecorationRibbon", true) ? 1 : 0;
            int treeDecorationCandyCane = preferences.getBoolean("treeDecorationCandyCane", true) ? 1 : 0;
            //House
            int houseOnDay = preferences.getBoolean("houseOnDay", false) ? 1 : 0;
            int houseOnNight = preferences.getBoolean("houseOnNight", true) ? 1 : 0;
            int houseOnSunset = preferences.getBoolean("houseOnSunset", true) ? 1 : 0;
            int houseLightWhiteCool = preferences.getBoolean("houseLightWhiteCool", true) ? 1 : 0;
            int houseLightWhiteWarm = preferences.getBoolean("houseLightWhiteWarm", false) ? 1 : 0;
            int houseLightAmber = preferences.getBoolean("houseLightAmber", false) ? 1 : 0;
            int houseLightRed = preferences.getBoolean("houseLightRed", false) ? 1 : 0;
            int houseLightPink = preferences.getBoolean("houseLightPink", false) ? 1 : 0;
            int houseLightPurple = preferences.getBoolean("houseLightPurple", false) ? 1 : 0;
            int houseLightBlue = preferences.getBoolean("houseLightBlue", false) ? 1 : 0;
            int houseLightGreen = preferences.getBoolean("houseLightGreen", false) ? 1 : 0;
            int houseFunction = preferences.getInt("houseFunction", 0);
            // The tree and house flags default differently: for example, red, blue and green tree
            // lights start on, but only cool white starts on for the house.
            int showFireplaceSmoke = preferences.getBoolean("showFireplaceSmoke", true) ? 1 : 0;

            LiveWallpaper.updateDayPreferences(showSun ? 1 : 0, showSunbeams ? 1 : 0);
            LiveWallpaper.updateNightPreferences(showFallingStars ? 1 : 0);
            LiveWallpaper.updatePreferences(treeOnDay, treeOnNight, treeOnSunset, houseOnDay, houseOnNight, houseOnSunset, showFireplaceSmoke);
            LiveWallpaper.setScrollType(panType);
            LiveWallpaper.updateTreeLights(treeLightWhiteCool, treeLightWhiteWarm, treeLightAmber, treeLightRed, treeLightPink, treeLightPurple, treeLightBlue, treeLightGreen, treeFunction);
            LiveWallpaper.updateTreeDecorations(treeDecorationGoldBall, treeDecorationRedBall, treeDecorationPinkBall, treeDecorationPurpleBall, treeDecorationBlueBall, treeDecorationGreenBall, treeDecorationRibbon, treeDecorationCandyCane);
            LiveWallpaper.updateHouseLights(houseLightWhiteCool, houseLightWhiteWarm, houseLightAmber, houseLightRed, houseLightPink, houseLightPurple, houseLightBlue, houseLightGreen, houseFunction);
            // Kept in step with setScrollType so the Java renderer and the native side agree on
            // the scroll mode.
            renderer.setManualScrolling(panType == 2);
            //TEST meteo
            LiveWallpaper.updateWeatherPreference(this.renderer.getHandle(), 0, Weather.SNOW);
        }
        @Override
        public void onUpdateMoonSunInfo(MoonSun moonSun) {
            Utils.d("onUpdateMoonSunInfo success");
            this.loadPreferences();
        }

        @Override
        public void OnUpdateMoonSunInfoError() {
            Utils.d("onUpdateMoonSunInfo failure");
        }
    }
}
