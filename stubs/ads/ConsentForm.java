package ads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the ad network's consent service, which is not rebuilt here. It gathers no consent,
 * answers as for a user in a consent region (privacy options are required), and shows a plain
 * dialog in place of the service's privacy options form.
 */
public class ConsentForm {
    private final Activity activity;

    public ConsentForm(Activity activity) {
        this.activity = activity;
    }

    public void gatherConsent() {
    }

    public boolean isPrivacyOptionsRequired() {
        return true;
    }

    public void showPrivacyOptionsForm() {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("The consent service's privacy options form stands here.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
