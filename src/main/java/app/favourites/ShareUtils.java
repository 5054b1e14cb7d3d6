/*
 * Shares a message's text as plain text through the system chooser.
 */
package app.favourites;

import android.content.Context;
import android.content.Intent;

import com.datamanager.Message;

public class ShareUtils {
    private static void sendWithPackage(Message message, Context context, String aPackage) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        try {
            // An empty package leaves the intent open to every app that accepts it.
            if(aPackage.compareTo("")!=0) {
                sendIntent.setPackage(aPackage);
            }
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message.getText());
            sendIntent.setType("text/plain");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK on the chooser lets a non-Activity context start it; any
            // exception is silently dropped.
            context.startActivity(Intent.createChooser(sendIntent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (Exception e)
        {

        }
    }

    public static void shareMessage(Message message, Context context) { sendWithPackage(message, context, ""); }

}
