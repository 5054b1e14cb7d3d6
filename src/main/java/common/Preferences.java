package common;

import app.favourites.MessageRepository;

import com.datamanager.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The one in-memory state handed from screen to screen: the open category and file, its message
 * list and whether that list is the favourites list.
 */
public class Preferences {
    private static Preferences instance;

    private String categoryName;
    private String fileName;
    private List<Message> messages = new ArrayList<>();
    private boolean favouritesMode;
    private boolean hasSubCategories;
    private boolean bannerFlag;
    /**
     * Set once the current list has been handed to the repository, so that it is not handed again.
     */
    private boolean synced = true;

    public static Preferences getInstance() {
        if (null == instance) {
            instance = new Preferences();
        }
        return instance;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
        synced = false;
    }

    public boolean isFavouritesMode() {
        return favouritesMode;
    }

    public void setFavouritesMode(boolean favouritesMode) {
        this.favouritesMode = favouritesMode;
    }

    public void setHasSubCategories(boolean hasSubCategories) {
        this.hasSubCategories = hasSubCategories;
    }

    public boolean getBannerFlag() {
        return bannerFlag;
    }

    /**
     * Hands the favourite flags of the current list to the repository: the favourites list prunes
     * the favourites removed from it, a file's list replaces that file's favourites.
     */
    public void syncFavourites(MessageRepository repository) {
        if (synced) {
            return;
        }
        if (favouritesMode) {
            repository.updateFavourites(fileName, messages, true);
        } else {
            List<Message> favourites = new ArrayList<>();
            for (Message message : messages) {
                if (message.isFavourite()) {
                    favourites.add(message);
                }
            }
            repository.updateFavourites(fileName, favourites, false);
        }
        synced = true;
    }
}
