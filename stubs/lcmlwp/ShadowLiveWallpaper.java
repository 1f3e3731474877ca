/*
 * Stand-in for the native scene renderer lcmlwp: the native methods of LiveWallpaper.
 * Each call is recorded in Lcmlwp.
 */
package lcmlwp;

import com.selnevio.christmasvillagelwp.LiveWallpaper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.nio.ByteBuffer;

@Implements(LiveWallpaper.class)
public class ShadowLiveWallpaper extends ShadowService {

    @Implementation
    protected static void setScrollType(int type) {
        Lcmlwp.record("setScrollType", type);
    }

    @Implementation
    protected static void updatePreferences(int treeOnDay, int treeOnNight, int treeOnSunset, int houseOnDay, int houseOnNight,
                                            int houseOnSunset, int showFireplaceSmoke) {
        Lcmlwp.record("updatePreferences", treeOnDay, treeOnNight, treeOnSunset, houseOnDay, houseOnNight, houseOnSunset, showFireplaceSmoke);
    }

    @Implementation
    protected static void updatePreferencesMoonSun(int sunriseOffset, int sunsetOffset, int twilightBeginOffset, int twilightEndOffset,
                                                   int sunsetBeginOffset, int sunsetEndOffset, int providerType, int moonPhase,
                                                   float moonIluminatedFraction, int updateMoonPhaseWithMoonTracker) {
        Lcmlwp.record("updatePreferencesMoonSun", sunriseOffset, sunsetOffset, twilightBeginOffset, twilightEndOffset,
                sunsetBeginOffset, sunsetEndOffset, providerType, moonPhase, moonIluminatedFraction, updateMoonPhaseWithMoonTracker);
    }

    @Implementation
    protected static void updateWeatherPreference(ByteBuffer handle, int weatherState, int weatherID) {
        Lcmlwp.record("updateWeatherPreference", handle, weatherState, weatherID);
    }

    @Implementation
    protected static void updateTreeLights(int whiteCool, int whiteWarm, int amber, int red, int pink, int purple, int blue, int green, int function) {
        Lcmlwp.record("updateTreeLights", whiteCool, whiteWarm, amber, red, pink, purple, blue, green, function);
    }

    @Implementation
    protected static void updateTreeDecorations(int goldBall, int redBall, int pinkBall, int purpleBall, int blueBall, int greenBall, int ribbon, int candyCane) {
        Lcmlwp.record("updateTreeDecorations", goldBall, redBall, pinkBall, purpleBall, blueBall, greenBall, ribbon, candyCane);
    }

    @Implementation
    protected static void updateHouseLights(int whiteCool, int whiteWarm, int amber, int red, int pink, int purple, int blue, int green, int function) {
        Lcmlwp.record("updateHouseLights", whiteCool, whiteWarm, amber, red, pink, purple, blue, green, function);
    }

    @Implementation
    protected static void updateDayPreferences(int showSun, int showSunbeams) {
        Lcmlwp.record("updateDayPreferences", showSun, showSunbeams);
    }

    @Implementation
    protected static void updateNightPreferences(int showFallingStars) {
        Lcmlwp.record("updateNightPreferences", showFallingStars);
    }
}
