/*
 * Pages through the message list held in Preferences, one message per page, with buttons for
 * previous, next, copy, favourite and share. onCreate takes the starting index from the intent,
 * reads the messages and favourites mode from Preferences, binds the buttons and sets up the
 * ViewPager. The pager's listener keeps currentIndex and the favourite icon in step with the shown
 * page. onClick acts on the message at currentIndex; in favourites mode the favourite button
 * removes that message from the list and finishes the activity once the list is empty. Any
 * exception while setting up or reading the current message sends the user back.
 */
package com.ixleto.latest_sms;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.viewpager.widget.ViewPager;

import com.datamanager.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ads.AdHelper;

import common.AppUtils;
import common.MessagePagerAdapter;
import common.PageTransformer;
import common.Preferences;

import app.favourites.ShareUtils;

import java.util.List;

public class MessageFragmentActivity extends AppCompatActivity implements View.OnClickListener {

	ViewPager pager;
	Preferences preferences;
	MessagePagerAdapter pagerAdapter;
	ImageView nextButton;
	ImageView prevButton;
	ImageView copyButton;
	ImageView favouriteButton;
	FloatingActionButton fab;
	/**
	 * Kept so each new toast cancels the previous one instead of queueing behind it.
	 */
	Toast currentToast;
	/**
	 * Read from Preferences in onCreate and handed to the pager adapter.
	 */
	private List<Message> messages;
	/**
	 * Index of the shown page; set from the intent, updated by the pager listener and used by
	 * onClick.
	 */
	int currentIndex;
	boolean favouritesOnly;


	public MessageFragmentActivity() {
		preferences = Preferences.getInstance();
		currentIndex = 0;
		favouritesOnly = false;
	}



	int getCurrentIndex() {
		return currentIndex;
	}

	void bindViews() {
		// A non-null prevButton means the views are already bound, so listeners aren't attached
		// twice.
		if (prevButton != null) {
			return;
		}
		prevButton = findViewById(R.id.btn_prev);
		nextButton = findViewById(R.id.btn_next);
		copyButton = findViewById(R.id.btn_copy);
		favouriteButton = findViewById(R.id.btn_favourite);
		fab = findViewById(R.id.fab);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		favouriteButton.setOnClickListener(this);
		fab.setOnClickListener(this);
	}

	void showNextPage() {
		int position = pager.getCurrentItem();
		// Clamped at the last page: with 5 pages, position 4 stays at 4.
		if (position < pagerAdapter.getCount() - 1) {
			position++;
		}
		pager.setCurrentItem(position, true);
	}

	void showPreviousPage() {
		int position = pager.getCurrentItem();
		// Clamped at 0, so the first page stays where it is.
		if (position > 0) {
			position--;
		}

		pager.setCurrentItem(position, true);
	}

	void loadBanner() {
		View banner = findViewById(R.id.admob_banner);
		AdHelper.loadBanner(this, banner, preferences.getBannerFlag());
	}

	void updateFavouriteIcon(boolean isFavourite) {
		// In favourites mode the button always shows the discard icon, whatever the argument.
		if (favouritesOnly) {
			favouriteButton.setImageDrawable(getResources().getDrawable(
					R.mipmap.ic_action_discard));
		} else {
			// The icon shows what a tap will do: a favourite gets the non-favourite icon.
			favouriteButton.setImageDrawable(getResources().getDrawable(
					isFavourite ? R.mipmap.ic_action_non_favorite
							: R.mipmap.ic_action_favorite));
		}
	}

	@Override
	public void onClick(View view) {
		Message reading;

		try {
			// An index outside the list throws here and sends the user back.
			reading = this.messages.get(getCurrentIndex());
		} catch (Exception e) {
			this.onBackPressed();
			return;
		}
		int id = view.getId();
		if (id == R.id.btn_prev) {
			showPreviousPage();
		} else if (id == R.id.btn_next) {
			showNextPage();
		} else if (id == R.id.btn_copy) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(reading.getText());
			if (currentToast != null) {
				currentToast.cancel();
			}
			currentToast = Toast.makeText(this,
					getString(R.string.CLIPBOARDCOPY), Toast.LENGTH_SHORT);
			currentToast.show();
		} else if (id == R.id.btn_favourite) {
			boolean isFavourite;
			String message;
			// In the favourites list the button removes the message instead of toggling it
			if (favouritesOnly) {
				// Removing shifts later messages down one index; after the adapter refresh,
				// showPreviousPage steps one page back from wherever the pager is.
				messages.remove(getCurrentIndex());
				if (currentToast != null) {
					currentToast.cancel();
				}
				// Removing the last message closes the pager; the list page behind it then
				// finishes itself on resume because the list is empty.
				if (messages.size() < 1) {
					currentToast = Toast.makeText(this,
							getString(R.string.NOMESSAGES), Toast.LENGTH_SHORT);
					currentToast.show();
					finish();
					return;
				}
				// Update adapter
				pagerAdapter.notifyDataSetChanged();
				showPreviousPage();
				isFavourite = false;
				message = getResources().getString(R.string.fav_removed);
			} else {
				// Outside favourites mode the tap flips the flag on the message object itself.
				isFavourite = !reading.isFavourite();
				reading.setFavourite(isFavourite);
				message = getResources().getString(
						isFavourite ? R.string.fav_added
								: R.string.fav_removed);
			}

			updateFavouriteIcon(isFavourite);
			if (currentToast != null) {
				currentToast.cancel();
			}
			currentToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			currentToast.show();
		} else if (id == R.id.fab) {
			ShareUtils.shareMessage(reading,this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		Intent intent = getIntent();
		// Defaults to the first message when the extra is absent.
		int index = intent.getIntExtra("MESSAGE_INDEX_INTENT", 0);
		currentIndex = index;
		this.getSupportActionBar().setTitle(AppUtils.formatTitle(preferences.getCategoryName()));
		messages = preferences.getMessages();
		favouritesOnly = preferences.isFavouritesMode();
		try {
			bindViews();
			pagerAdapter = null;
			// pager is null on first creation, so the transformer and listener are attached only
			// once.
			if (pager == null) {
				pager = findViewById(R.id.pager);
				// Keeps up to five pages on each side of the current one alive off screen.
				pager.setOffscreenPageLimit(5);
				pager.setPageTransformer(true, new PageTransformer());
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					// Keeps the current index and the favourite icon in step with the shown page
					@Override
					public void onPageSelected(int position) {
						currentIndex = position;
						Message reading = messages.get(currentIndex);
						boolean isFavourite = reading.isFavourite();
						updateFavouriteIcon(isFavourite);
					}
				});
			}

			pagerAdapter = new MessagePagerAdapter(this.getSupportFragmentManager());
			pagerAdapter.setMessages(messages);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(index);
			// An index past the end throws here, and the catch turns that into a back press.
			Message reading = messages.get(index);
			updateFavouriteIcon(reading.isFavourite());

		} catch (Exception e) {
			this.onBackPressed();
			return;
		}
		loadBanner();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        if (id == R.id.nav_home) {
            Intent home = new Intent(this, CategoryActivity.class);
            // Goes up to the category screen and finishes this one.
            NavUtils.navigateUpTo(this, home);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
