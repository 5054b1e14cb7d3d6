/*
 * Robolectric tests that drive the app's screens end to end. Each screen is built from the intent
 * the previous screen started, and the tests click real views, then check titles, rows, clipboard,
 * toasts, started intents and the FAVOURITES file. Screens share state through the Preferences and
 * MessageRepository singletons. That is why a test opens the message list before the pager, and
 * why the Before method clears both singletons to start each test like a new process.
 */
package com.ixleto.latest_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.favourites.MessageRepository;

import com.datamanager.Message;

import common.Preferences;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs, one test each, run through the screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** The app's singletons outlive a test in the sandbox: each test starts as a new process. */
    @Before
    public void newProcess() throws Exception {
        // Reflection sets each singleton's private static field named instance to null. The next
        // getInstance then builds a fresh object, so the current list and loaded favourites cannot
        // leak between tests. Renaming that field would break this.
        for (Class<?> singleton : new Class<?>[] {MessageRepository.class, Preferences.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are laid out and its start-up code has run.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static Intent next(Activity from) {
        // Each call takes the next recorded started intent off the queue, so repeated calls return
        // intents in start order, and null once none are left.
        return shadowOf(from).getNextStartedActivity();
    }

    private static Button button(Activity screen, int list, int index) {
        // The index counts the container's children from the top, so 0 is the first page or
        // category button.
        return (Button) ((ViewGroup) screen.findViewById(list)).getChildAt(index);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the click posted, before the assertions look at the
        // click's effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MessageListPage> list(String file, String name) {
        // The extras give the message file to load and the button caption that the title is made
        // from.
        return open(MessageListPage.class, new Intent()
                .putExtra("FILE_NAME_INTENT", file).putExtra("BUTTON_NAME_INTENT", name));
    }

    private static ActivityController<MessageFragmentActivity> pager(int index) {
        // The pager takes its messages from Preferences, so a list screen must have been opened
        // first. The extra picks the starting page.
        return open(MessageFragmentActivity.class, new Intent().putExtra("MESSAGE_INDEX_INTENT", index));
    }

    private static int iconOf(Activity pager) {
        ImageView favourite = pager.findViewById(R.id.btn_favourite);
        // getCreatedFromResId gives the resource id the drawable was loaded from, which tells the
        // favourite icons apart.
        return shadowOf(favourite.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsThePagesOfTheCatalogWithTheNewIcon() {
        CategoryActivity home = open(CategoryActivity.class, null).get();
        // The catalog used here has two pages. Slot 2 of the compound drawables is the right-hand
        // one: GREETINGS has it and the second page has none, which is how the new icon shows.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.ll_tab1)).getChildCount());
        Button greetings = button(home, R.id.ll_tab1, 0);
        assertEquals("GREETINGS", greetings.getText().toString());
        assertNotNull(greetings.getCompoundDrawables()[2]);
        assertNull(button(home, R.id.ll_tab1, 1).getCompoundDrawables()[2]);
    }

    @Test
    public void aPageShowsItsCategoriesAndOpensTheirList() {
        CategoryActivity home = open(CategoryActivity.class, null).get();
        button(home, R.id.ll_tab1, 0).performClick();
        ButtonActivity page = open(ButtonActivity.class, next(home)).get();
        assertEquals("Greetings", page.getSupportActionBar().getTitle());
        Button morning = button(page, R.id.ll_1, 0);
        assertEquals("GOOD MORNING", morning.getText().toString());
        assertNotNull(morning.getCompoundDrawables()[2]);
        assertNull(button(page, R.id.ll_1, 1).getCompoundDrawables()[2]);

        morning.performClick();
        Intent toList = next(page);
        assertEquals(MessageListPage.class.getName(), toList.getComponent().getClassName());
        // The list intent carries the category's file alias MORNING, not its caption GOOD MORNING.
        assertEquals("MORNING", toList.getStringExtra("FILE_NAME_INTENT"));
    }

    @Test
    public void aMissingOrUnknownCategoryLeavesThePage() {
        open(CategoryActivity.class, null);
        // With home opened first, as in the app, the page screen finishes itself when there is no
        // Category extra and when the name is one the catalog does not hold.
        assertTrue(open(ButtonActivity.class, new Intent()).get().isFinishing());
        assertTrue(open(ButtonActivity.class, new Intent().putExtra("Category", "NOWHERE")).get().isFinishing());
    }

    @Test
    public void aCategoryListsTheMessagesDecryptedFromItsFile() {
        MessageListPage list = list("MORNING", "GOOD MORNING").get();
        assertEquals("Good Morning", list.getSupportActionBar().getTitle());
        ListView rows = list.findViewById(R.id.list_1);
        // MORNING decrypts to three messages. The known text is searched for in every row, so the
        // check does not depend on row order.
        assertEquals(3, rows.getAdapter().getCount());
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
            found |= row.getText().toString().equals("Rise and shine, a new day is waiting for your smile.");
        }
        assertTrue(found);
    }

    @Test
    public void thePagerStartsAtTheTappedMessageAndStepsThroughTheList() {
        MessageListPage list = list("NIGHT", "GOOD NIGHT").get();
        ListView rows = list.findViewById(R.id.list_1);
        // Position 1 selects the second row, so the pager must open on index 1.
        rows.performItemClick(null, 1, 1);
        MessageFragmentActivity pager = open(MessageFragmentActivity.class, next(list)).get();
        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals("Good Night", pager.getSupportActionBar().getTitle());
        assertEquals(1, pages.getCurrentItem());
        // Next moves one page and stops at the last. NIGHT's last index is 2, so a second Next
        // stays there, and Prev steps back to 1.
        pager.findViewById(R.id.btn_next).performClick();
        assertEquals(2, pages.getCurrentItem());
        pager.findViewById(R.id.btn_next).performClick();
        assertEquals(2, pages.getCurrentItem());
        pager.findViewById(R.id.btn_prev).performClick();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void copyPutsTheShownMessageOnTheClipboard() {
        // Only the list screen's effect on Preferences is needed here. The pager then opens on
        // index 2 of that list.
        list("FUNNY", "FUNNY");
        MessageFragmentActivity pager = pager(2).get();
        pager.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) pager.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals(Preferences.getInstance().getMessages().get(2).getText(), clipboard.getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShownMessageAsPlainText() {
        list("FUNNY", "FUNNY");
        MessageFragmentActivity pager = pager(1).get();
        pager.findViewById(R.id.fab).performClick();
        Intent chooser = next(pager);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button wraps an ACTION_SEND intent in a chooser, and the inner intent is the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(Preferences.getInstance().getMessages().get(1).getText(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFavouriteIsKeptWhenHomeClosesAndShowsOnTheNextStart() throws Exception {
        ActivityController<CategoryActivity> home = open(CategoryActivity.class, null);
        ActivityController<MessageListPage> morning = list("MORNING", "GOOD MORNING");
        ActivityController<MessageFragmentActivity> pager = pager(0);
        // The Message instance itself is kept, so the tap is checked on the same object the pager
        // changed.
        Message marked = Preferences.getInstance().getMessages().get(0);
        pager.get().findViewById(R.id.btn_favourite).performClick();
        assertTrue(marked.isFavourite());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // The icon changes with each tap: ic_action_non_favorite follows adding, and
        // ic_action_favorite follows removing.
        assertEquals(R.mipmap.ic_action_non_favorite, iconOf(pager.get()));
        // Screens are destroyed in back-stack order, as they close in the app. The file is checked
        // only after home is destroyed.
        pager.destroy();
        morning.destroy();
        // another file opened and closed must leave the first file's favourite alone
        list("FUNNY", "FUNNY").destroy();
        home.destroy();

        File saved = new File(home.get().getFilesDir(), "FAVOURITES");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("<I>" + marked.getId() + "</I>"));
        // Clearing the singletons imitates a restart, so the favourite flag must come back from
        // the file and not from memory.
        newProcess();
        list("MORNING", "GOOD MORNING");
        List<Message> again = Preferences.getInstance().getMessages();
        int index = -1;
        for (int i = 0; i < again.size(); i++) {
            // After the reload only the marked message is flagged. The same loop also finds its
            // index so the pager can be opened on it.
            assertEquals(again.get(i).getId() == marked.getId(), again.get(i).isFavourite());
            index = again.get(i).getId() == marked.getId() ? i : index;
        }
        MessageFragmentActivity shown = pager(index).get();
        assertEquals(R.mipmap.ic_action_non_favorite, iconOf(shown));
        shown.findViewById(R.id.btn_favourite).performClick();
        assertFalse(again.get(index).isFavourite());
        assertEquals(R.mipmap.ic_action_favorite, iconOf(shown));
    }

    @Test
    public void theFavouritesListRemovesFavouritesAndClosesWhenNoneIsLeft() throws Exception {
        ActivityController<CategoryActivity> home = open(CategoryActivity.class, null);
        // With no favourites saved, the favourites menu item starts nothing and instead shows a
        // "No messages" snackbar on home.
        shadowOf(home.get()).clickMenuItem(R.id.nav_fav);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(home.get()));
        TextView snackbar = home.get().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No messages", snackbar.getText().toString());

        ActivityController<MessageListPage> night = list("NIGHT", "GOOD NIGHT");
        ActivityController<MessageFragmentActivity> pager = pager(0);
        // Two NIGHT messages are marked: the first, and after Next, the second.
        pager.get().findViewById(R.id.btn_favourite).performClick();
        pager.get().findViewById(R.id.btn_next).performClick();
        pager.get().findViewById(R.id.btn_favourite).performClick();
        pager.destroy();
        night.destroy();

        shadowOf(home.get()).clickMenuItem(R.id.nav_fav);
        // The favourites list reuses MessageListPage, titled Favourites, and is built from the
        // intent home started.
        ActivityController<MessageListPage> favourites = open(MessageListPage.class, next(home.get()));
        assertEquals("Favourites", favourites.get().getSupportActionBar().getTitle());
        assertEquals(2, ((ListView) favourites.get().findViewById(R.id.list_1)).getAdapter().getCount());
        pager = pager(0);
        // In the favourites list the button shows the discard icon, and each tap removes the shown
        // message. The pager finishes itself once the last one is gone.
        assertEquals(R.mipmap.ic_action_discard, iconOf(pager.get()));
        pager.get().findViewById(R.id.btn_favourite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(pager.get().isFinishing());
        pager.get().findViewById(R.id.btn_favourite).performClick();
        assertTrue(pager.get().isFinishing());
        pager.destroy();
        // Pausing and resuming the favourites list makes it find its list empty and finish.
        favourites.pause().resume();
        assertTrue(favourites.get().isFinishing());
        favourites.destroy();
        home.destroy();

        newProcess();
        // After another simulated restart the repository reads no favourites, which shows the
        // removals reached the file.
        assertEquals(0, MessageRepository.getInstance().getAllFavourites(home.get()).size());
    }

    @Test
    public void theHomeMenuStartsItsIntents() {
        // Each menu item records the intent it started, and next() returns them in the order they
        // were started.
        CategoryActivity home = open(CategoryActivity.class, null).get();
        shadowOf(home).clickMenuItem(R.id.nav_rateus);
        assertEquals("market://details?id=com.ixleto.latest_sms", next(home).getDataString());
        shadowOf(home).clickMenuItem(R.id.nav_moreapp);
        assertEquals("market://search?q=pub:Ixleto", next(home).getDataString());
        shadowOf(home).clickMenuItem(R.id.nav_feedback);
        // Feedback is wrapped in a chooser whose inner ACTION_SENDTO intent has a mailto: URI and
        // the recipient in EXTRA_EMAIL.
        Intent mail = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(home).clickMenuItem(R.id.nav_aboutus);
        assertEquals(About.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.nav_share);
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.ixleto.latest_sms"));
    }

    @Test
    public void homeFromThePagerGoesBackHome() {
        list("FUNNY", "FUNNY");
        MessageFragmentActivity pager = pager(0).get();
        shadowOf(pager).clickMenuItem(R.id.nav_home);
        // Robolectric has no task stack to navigate up in: the pager closing is what shows
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aboutLinksItsDisclaimerAndOpensThePrivacyOptions() {
        // The disclaimer must carry at least one URLSpan, which makes it a link. ConsentForm, as
        // built here, reports privacy options as required and shows an AlertDialog, which the test
        // finds as the latest dialog.
        About about = open(About.class, null).get();
        TextView disclaimer = about.findViewById(R.id.tv_disclaimer);
        assertTrue(((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), URLSpan.class).length > 0);
        Button gdpr = about.findViewById(R.id.button_gdpr);
        assertTrue(gdpr.isEnabled());
        gdpr.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backOnHomeOffersTheRatePromptOncePerScreen() {
        CategoryActivity home = open(CategoryActivity.class, null).get();
        // The rate prompt keeps its state under count and dont_show in the SharedPreferences file
        // named prefs.
        SharedPreferences prefs = home.getSharedPreferences("prefs", 0);
        home.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Rate", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The first Back shows the prompt and raises count to 1 instead of leaving. Neutral resets
        // count to 0 and keeps home open, so the next Back exits.
        assertEquals(1, prefs.getLong("count", 0));
        click(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, prefs.getLong("count", 0));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        home = open(CategoryActivity.class, null).get();
        home.onBackPressed();
        // Positive opens this package's store page and sets dont_show. After that, Back on a new
        // home exits without a prompt.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.ixleto.latest_sms", next(home).getDataString());
        assertTrue(prefs.getBoolean("dont_show", false));
        home = open(CategoryActivity.class, null).get();
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // With prefs cleared the prompt comes back. Negative starts nothing, but it also sets
        // dont_show.
        prefs.edit().clear().commit();
        home = open(CategoryActivity.class, null).get();
        home.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(next(home));
        assertTrue(prefs.getBoolean("dont_show", false));
    }
}
