package app.favourites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * Counts calls in the "prefs" preferences and shows a rating prompt once the count reaches the
 * threshold, until "dont_show" is set.
 */
public class RatePromptDialog implements DialogInterface.OnClickListener {
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * With the threshold at 0, the first counted call already shows the dialog.
     */
    private long countThreshold = 0;

    // Constructor takes an Activity object to show the dialog and use
    // SharedPreferences
    public RatePromptDialog(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    // This creates a Dialog using the activity that the class is created with
    private void showDialog(
            String title,
            String message,
            String quitMessage,
            String laterMessage,
            String goRateMessage
    ) {
        // setCancelable(false) means the dialog closes only through a button, so onClick always
        // runs and its preference updates are saved.
        new AlertDialog.Builder(activity, 0)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(goRateMessage, this)
                .setNeutralButton(laterMessage, this)
                .setNegativeButton(quitMessage, this)
                .setCancelable(false)
                .create()
                .show();
    }
    /**
     * Reads the same flag that incrementAndShow checks first.
     */
    public boolean isDontShowAgain(){
        return prefs.getBoolean("dont_show", false);
    }
    // checks a preference to see if teh dontShow message has been checked
    // Increments the app launch count
    // Calls the showDialog method
    public void  incrementAndShow(
            String title,
            String message,
            String quitMessage,
            String laterMessage,
            String goRateMessage
    ){
        // Get boolean true/false for "Don't show this again" from
        // SharedPreferences
        boolean dontShow = prefs.getBoolean("dont_show", false);

        // if not, then exit the whole thing now and don't process anything
        // else below here
        if (dontShow)
            return;

        // if we get here, the "Don't show this again" checkbox has
        // not been enabled
        SharedPreferences.Editor editor = prefs.edit();
        // Calculate Launch Count and increment by 1
        long launchCount = prefs.getLong("count", 0);
        // The count is saved before the threshold check, so the prompt still counts calls made
        // while it is shown.
        launchCount++;

        // Save new launch count to SharedPreferences
        editor.putLong("count", launchCount);
        // commit writes synchronously, so the new count is stored before the dialog appears.
        editor.commit();

        // If launch count reaches the threshold, then
        // show the actual dialog
        if (launchCount >= countThreshold) {
            showDialog(title, message, quitMessage, laterMessage, goRateMessage);
        }
    }

    /**
     * Every button shares this handler; the edits made in each case are committed once at the end.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (which) {
            // In each case, we can check the appropriate button
            // they clicked on and then perform the correct actions
            case DialogInterface.BUTTON_POSITIVE:
                // if they click the Rate App Button
                // bring them to the Market page (or show them a Toast
                // if there is no Market installed on the device)
                try {
                    // Opens the store page for this app's own package.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // Shown only when no app handles the market scheme; "dont_show" is set either
                    // way.
                    Toast.makeText(activity,
                            "No Play Store installed on device",
                            Toast.LENGTH_SHORT).show();
                }
                // Now that they clicked the Rate App button,
                // set the preference to not show this message
                // again be disabling it permanently
                editor.putBoolean("dont_show", true);
                break;
            // Resetting the count makes the next call count from 1 again.
            case DialogInterface.BUTTON_NEUTRAL:
                // If they click the 'Later' button
                // reset the launch count back to 0
                editor.putLong("count", 0);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // If they click the 'No Thanks' button
                // Disable the 'Don't show again' permanently
                editor.putBoolean("dont_show", true);
                break;
        }
        // Commit the changes to the preferences for them to sink in
        editor.commit();
        // Close the dialog
        dialog.dismiss();
    }
}
