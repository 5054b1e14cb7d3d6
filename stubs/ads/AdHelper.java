package ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad network's banner loader, which is not rebuilt here: no ad is requested and
 * the banner container is left as it is.
 */
public class AdHelper {

    public static void loadBanner(Activity activity, View banner, boolean show) {
    }
}
