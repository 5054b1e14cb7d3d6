/*
 * Lazily created shared entry point that joins catalog messages with stored favourites:
 * loadMessages flags the catalog messages that are favourites, updateFavourites edits the
 * favourites map, and saveFavourites writes it out.
 */
package app.favourites;

import android.content.Context;
import android.util.Log;

import com.datamanager.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

public class MessageRepository  {
    private MessageCatalog catalog = null;
    private FavouritesStore favourites = null;
    private static MessageRepository instance;

    public static MessageRepository getInstance() {
        if (null == instance) {
            instance = new MessageRepository();
        }
        return instance;
    }

    MessageRepository() {
        catalog = new MessageCatalog();
        if (null == favourites) {
            favourites = new FavouritesStore();
        }
    }

    public SortedMap<String, NameKey> lookupSubMap(String name) {
        return catalog.lookupSubMap(name);
    }
    public List<Message> getAllFavourites(Context context) {
      return favourites.getFavourites(context, "*");
    }
    public List<Message> loadMessages(Context context, String key) {
        // A null or empty key returns every stored favourite instead of a catalog file.
        if (null == key || key.isEmpty()) {
           return getAllFavourites(context);
        }
        Log.d(getClass().getName(), key);
        List<Message> messages = catalog.loadMessages(context, key);
        List<Message> favourites = this.favourites.getFavourites(context,key);
        if (favourites.size() == 0 ) {
            return messages;
        }
        // Matching is by id only; for example, favourite ids {3, 7} flag catalog messages 3 and 7.
        Map<Integer, Integer> check = new HashMap<>(favourites.size());
        int size = messages.size();
        for (Message message: favourites
                    ) {
                check.put(message.getId(),1);
        }
        for(int j=0;j<size;j++) {
            if ( check.containsKey(messages.get(j).getId())) {
                messages.get(j).setFavourite(true);
            }
        }
        check.clear();
        // This local shadows the field and holds a copy made by getFavourites, so clearing it
        // leaves the stored set unaffected.
        favourites.clear();
        return messages;
    }
    public Set<NameKey> getKeys(Context context, String filename) {
         SortedMap<NameKey, SortedMap<String,NameKey>> catalog =
                this.catalog.loadIndex(context, filename);
         // loadIndex returns null when the index could not be loaded: that gives no keys.
         return  null == catalog ? new TreeSet<NameKey>() : catalog.keySet();
    }
    public void saveFavourites(Context context) {
        favourites.saveFavourites(context);
    }
    public void updateFavourites(String fileName, List<Message> messages, boolean fromStore) {
        // false replaces the set stored under fileName; true keeps, across all files, only
        // favourites whose ids appear in messages, and ignores fileName.
        if (!fromStore) {
            favourites.setFileFavourites(fileName, messages);
        } else {
            favourites.retainFavourites ( messages );
        }
    }

}
