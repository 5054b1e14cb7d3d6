/*
 * Reads message lists from encrypted XML assets and a plain XML index asset, using AesUtils to
 * decrypt and FavouritesXml to parse. The index is parsed once into cache, which lookupSubMap then
 * queries, so lookupSubMap returns null until loadIndex has succeeded.
 */
package app.favourites;

import android.content.Context;

import com.datamanager.Message;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import org.xml.sax.InputSource;

public class MessageCatalog {
    FavouritesXml parser = new FavouritesXml();

    SortedMap<NameKey, SortedMap<String, NameKey>> cache  = null;



    public SortedMap<String, NameKey> lookupSubMap(String name) {
        if ( null == cache) {
            return null;
        }

        // NameKey ordering ignores case, so "intro" finds an entry named "Intro".
        return cache.get(new NameKey(name));
    }

    public List<Message> loadMessages(Context context, String name) {
        Set<Message> messages = new HashSet<>();
        StringReader reader = null;

        try {
        	name = name.toLowerCase().trim();

            // The key is derived from the lower-cased, trimmed name, so the casing a caller uses
            // for name does not change it.
            String key = toUpperKey(deriveKey(name));
            String content = AesUtils.decryptToString( context.getAssets().open(name + ".xml"), key);
            
            reader = new StringReader(content);
            InputSource source = new InputSource(reader);
            messages = parser.readMessagesFrom(source);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (reader != null) {
                reader.close();
            }
        }
        // On any failure the list is empty; its order follows HashSet iteration, not the order in
        // the file.
        List<Message> result = new ArrayList<>();
        result.addAll(messages);
        messages.clear();
        return result;
    }

    int rangeStart = 65;
    int rangeEnd = 122;

    //
    // THIS PATTERN IS USED TO CREATE THE KEY USED FOR ENCRYPTIONG THE
    // MESSAGE FILES
    //
    String deriveKey(String name) {
        int i = rangeStart;
        String startSuffix ="";
        // Adds every second code from rangeStart up to rangeEnd, 29 characters in all.
        while (  i < rangeEnd) {
            startSuffix+=(char)i;
            i+=2;
        }

        String suffix = name + startSuffix;
        int k= 2;
        String key= "";

        for (int j = 0; j< 16; j++) {


            // Takes 16 characters at indexes 2, 5, 8 and so on, wrapping to 5 once past the end;
            // for a two-character name the 31-character suffix gives indexes 2 to 29, then 5 to
            // 20.
            if (k >= suffix.length()) {  k = 5; }
            key += suffix.charAt(k);
            k+=3;
        }

        return key;
    }

    public  SortedMap<NameKey, SortedMap<String,NameKey>> loadIndex(Context context, String name) {
        // Once cache is set, name is ignored; a failed load leaves cache null, so the next call
        // retries.
        if (null != cache) {
            return cache;
        }

        String assetName = name;

        try {

            assetName = assetName.toLowerCase().trim();
            try (InputStream stream = context.getAssets().open( assetName + ".xml" )) {
                InputSource source = new InputSource(stream);
                cache = parser.readCatalog(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    String toUpperKey(String key) {
        return key.toUpperCase();
    }
}
