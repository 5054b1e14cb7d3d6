/*
 * Keeps favourite messages in memory, grouped by a file-name key, and stores them as XML in the
 * private app file FAVOURITES through FavouritesXml. getFavourites loads that file on first use.
 * setFileFavourites and retainFavourites change only the in-memory map, so saveFavourites must run
 * afterwards to write the changes out.
 */
package app.favourites;

import android.content.Context;
import android.util.Log;

import com.datamanager.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

public class FavouritesStore {
    /**
     * Each key maps to a set of messages; a key stays in the map with an empty set after
     * retainFavourites removes all of its messages.
     */
    Map<String, Set<Message>> favourites = new HashMap<>();
    PositionState state = new PositionState();
    boolean isLoaded = false;
    FavouritesXml parser = new FavouritesXml();


    public void saveFavourites(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput("FAVOURITES",Context.MODE_PRIVATE);
            parser.writeTo(fos , favourites);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void loadFavourites(Context context) {
        FileInputStream streamIn  = null;
        try {
            try {
                streamIn = context.openFileInput("FAVOURITES");
            }
            // catch file not found - initialize with empty file
            catch (FileNotFoundException e) {
                // A missing file is created empty and isLoaded stays false, so the next
                // getFavourites call tries to load again.
                context.openFileOutput("FAVOURITES",Context.MODE_PRIVATE).close();
                return;
            }

            InputSource stream = new InputSource(streamIn);
            this.favourites = parser.readFavourites(stream);
            this.isLoaded = true;
            streamIn.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            try {
                streamIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public List<Message> getFavourites(Context context, String key) {
        if ( !isLoaded) {
            loadFavourites(context);
        }
        List<Message> messages = new ArrayList<>();
        // Any key containing an asterisk, such as "*" or "a*", returns every file's favourites in
        // one list; a message held under two keys appears twice.
        if ( key.contains("*")) {
            Set<Map.Entry<String, Set<Message>>> favs = favourites.entrySet();

            for(Map.Entry<String, Set<Message>> messageItem: favs) {
                messages.addAll(messageItem.getValue());
            }
        }
        else {
            if ( true == favourites.containsKey(key)) {
                // The set is copied, so changes to the returned list do not alter the stored set.
                messages = new ArrayList<>(favourites.get(key));
            }
        }
        int  count = messages.size();
        for (int i=0;i<count;i++) {
            // The list holds the stored Message objects themselves, so the favourite flag is also
            // set on the objects in the map.
            messages.get(i).setFavourite(true);
        }
        return messages;
    }

    public void setFileFavourites(String key, List<Message> messages) {
        Log.d("SM", "Updating favorites for filename");
        if ( this.favourites.containsKey(key)) {
            // An existing set is cleared and refilled rather than replaced; duplicates in messages
            // collapse according to Message's equals and hashCode.
            this.favourites.get(key).clear();
            this.favourites.get(key).addAll(messages);
        } else {
            this.favourites.put(key, new HashSet<>(messages));
        }
    }

    public void retainFavourites(List<Message> messages) {
        Log.d("SM", "Updating Favorite from Favorites ");

        // Only ids matter: a stored message survives when any message in the list has the same id,
        // and an empty list empties every set.
        Map<Integer, Integer> check = new HashMap<>(messages.size());

        for (Message message: messages) {
            check.put(message.getId(),1);
        }
        Set<Map.Entry<String, Set<Message>>> entries = this.favourites.entrySet();
        for (Map.Entry<String, Set<Message>> entry: entries ) {
            Set<Message> fileFavourites = entry.getValue();
            Iterator<Message> iter = fileFavourites.iterator();
            while (true == iter.hasNext()) {
                Message fav = iter.next();
                if (! check.containsKey(fav.getId())) {
                    iter.remove();
                }
            }
        }

        check.clear();

    }

}
