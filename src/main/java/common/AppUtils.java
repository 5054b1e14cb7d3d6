/*
 * Static helpers behind the home menu and the screen titles. Each menu helper takes the calling
 * Activity. Two of them open a store page through a market: URI, one starts the About screen, and
 * one offers a share chooser carrying the app name and its store address. formatTitle turns an
 * upper-cased name into the title the screens show.
 */
package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixleto.latest_sms.About;
import com.ixleto.latest_sms.R;

/**
 * The home menu's actions and the title format shared by the screens.
 */
public class AppUtils {

    /**
     * Makes a title of an upper-cased name: "FUNNY JOKES" gives "Funny Jokes".
     */
    public static String formatTitle(String name) {
        // Lower-casing the whole name first means only the first character and each character
        // after a space are raised again. For example, "GOOD MORNING" becomes "good morning" and
        // then "Good Morning". A space itself is left unchanged by toUpperCase.
        StringBuilder title = new StringBuilder(name.toLowerCase());
        for (int i = 0; i < title.length(); i++) {
            if (i == 0 || title.charAt(i - 1) == ' ') {
                title.setCharAt(i, Character.toUpperCase(title.charAt(i)));
            }
        }
        return title.toString();
    }

    private static void openStore(Activity activity, String uri) {
        // With no app able to handle the market: URI, startActivity throws
        // ActivityNotFoundException. The catch turns that into a short toast rather than a crash.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    public static void rateApp(Activity activity) {
        openStore(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void showMoreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:" + activity.getString(R.string.publisher));
    }

    public static void openAbout(Activity activity) {
        activity.startActivity(new Intent(activity, About.class));
    }

    public static void shareApp(Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the app name on one line and the store details address for this
        // package on the next.
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
}
