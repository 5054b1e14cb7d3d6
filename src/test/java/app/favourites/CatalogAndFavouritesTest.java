/*
 * Robolectric tests that pin down the catalog parser, the message-file loader and the favourites
 * store. The catalog is parsed from an inline XML string. Message loading and favourites saving
 * run against the test application's context, so files land in its files directory. The two
 * helpers build plain Message objects and reduce a list to its sorted ids, so assertions do not
 * depend on the order a store or loader returns.
 */
package app.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.datamanager.Message;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

/**
 * The rules the jobs rest on: the catalog's parsing, the message files' decryption and the
 * favourites kept in the file FAVOURITES.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogAndFavouritesTest {
    /**
     * Robolectric's application supplies a files directory, which is where FavouritesStore reads
     * and writes FAVOURITES.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Message message(int id, String text) {
        Message message = new Message();
        message.setId(id);
        message.setText(text);
        return message;
    }

    private static List<Integer> ids(List<Message> messages) {
        List<Integer> ids = new ArrayList<>();
        for (Message message : messages) {
            ids.add(message.getId());
        }
        // A null comparator sorts by natural order, so two lists with the same ids compare equal
        // whatever order they arrived in.
        ids.sort(null);
        return ids;
    }

    @Test
    public void theCatalogReadsTheNewFlagAndFoldsNamesThatDifferInCase() throws Exception {
        // The pages Jokes and Love each appear twice, the second time in different case. Within
        // Jokes, the categories Fun and FUN clash too, so each pair must fold into a single entry.
        String xml = "<c><t n='Jokes' r='1'><b n='Fun' f='a' new='1'/><b n='FUN' f='b' r='1'/></t>"
                + "<t n='Love' new='1'><b n='Hearts' f='h'/></t><t n='LOVE'><b n='Roses' f='r'/></t></c>";
        SortedMap<NameKey, SortedMap<String, NameKey>> catalog =
                new FavouritesXml().readCatalog(new InputSource(new StringReader(xml)));

        assertEquals(2, catalog.size());
        NameKey jokes = catalog.firstKey();
        NameKey love = catalog.lastKey();
        // The key's fresh flag follows the page's new attribute. Jokes has none, while Love has
        // new='1'. The later LOVE page, which has no new attribute, does not clear it.
        assertFalse(jokes.getFresh());
        assertTrue(love.getFresh());
        assertEquals("LOVE", love.getName());
        // the later page of the same name brings its categories under the earlier key
        assertEquals("[ROSES]", catalog.get(love).keySet().toString());
        // A lower-case key finds the Jokes entry, so keys compare names without regard to case. Of
        // Fun and FUN only the later one remains, with its alias b upper-cased to B and its own
        // missing new flag.
        SortedMap<String, NameKey> fun = catalog.get(new NameKey("jokes"));
        assertEquals(1, fun.size());
        assertEquals("B", fun.get("FUN").getAlias());
        assertFalse(fun.get("FUN").getFresh());
    }

    @Test
    public void aMessageFileDecryptsUnderTheKeyOfItsNameAndAMissingFileOrIndexGivesNothing() {
        MessageCatalog catalog = new MessageCatalog();
        // The padded, mixed-case name " Funny " still finds its file, so the name is normalised
        // before the file and its decryption key are looked up. An unknown name gives an empty
        // list rather than an error.
        assertEquals(Arrays.asList(401, 402, 403), ids(catalog.loadMessages(context, " Funny ")));
        assertTrue(catalog.loadMessages(context, "nowhere").isEmpty());
        assertTrue(new MessageRepository().getKeys(context, "nowhere").isEmpty());
    }

    @Test
    public void favouritesAreWrittenAndReadBackPerFileAndAll() {
        FavouritesStore store = new FavouritesStore();
        // Reading before anything is saved leaves an empty FAVOURITES file behind, which the next
        // line checks.
        assertTrue(store.getFavourites(context, "*").isEmpty());
        assertTrue(new File(context.getFilesDir(), "FAVOURITES").exists());
        // The text holds &, < and >, so the round trip also proves they are escaped on save and
        // restored on read. The second call for A replaces that file's favourites rather than
        // merging, which leaves only id 1.
        store.setFileFavourites("A", Arrays.asList(message(1, "one & <two>"), message(2, "two")));
        store.setFileFavourites("B", Arrays.asList(message(3, "three")));
        store.setFileFavourites("A", Arrays.asList(message(1, "one & <two>")));
        store.saveFavourites(context);

        // A new store reads the file back, so the checks cover the saved form and not the first
        // store's memory. "*" asks for every file's favourites, and an unknown file gives an empty
        // list.
        FavouritesStore read = new FavouritesStore();
        List<Message> a = read.getFavourites(context, "A");
        assertEquals(1, a.size());
        assertEquals("one & <two>", a.get(0).getText());
        assertTrue(a.get(0).isFavourite());
        assertEquals(Arrays.asList(1, 3), ids(read.getFavourites(context, "*")));
        assertTrue(read.getFavourites(context, "C").isEmpty());
    }

    @Test
    public void retainingFavouritesDropsEveryIdAbsentFromTheListInAllFiles() {
        FavouritesStore store = new FavouritesStore();
        store.setFileFavourites("A", Arrays.asList(message(1, "a"), message(2, "b")));
        store.setFileFavourites("B", Arrays.asList(message(3, "c")));
        // Retaining a list keeps only the ids found in it, across every file: ids 1 and 3 are
        // dropped and id 2 stays.
        store.retainFavourites(Arrays.asList(message(2, "b")));
        assertEquals(Arrays.asList(2), ids(store.getFavourites(context, "*")));
    }
}
