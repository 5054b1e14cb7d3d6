/*
 * Builds the home screen of categories and routes taps, menu actions and back presses.
 * populateCategories fetches the "page" keys from the shared repository into a sorted set. When
 * there are two or more, each gets a button that opens ButtonActivity; otherwise the "main" map's
 * entries get buttons that open MessageListPage directly, and the choice is stored in Preferences.
 * onClick reads the same hasMultipleCategories flag to pick its target. On creation the consent
 * flow starts and a banner loads; on destroy, favourites are synced into the repository and saved.
 */
package com.ixleto.latest_sms;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import ads.AdHelper;
import ads.ConsentForm;

import common.AppUtils;
import common.Preferences;

import app.favourites.MessageRepository;
import app.favourites.NameKey;
import app.favourites.RatePromptDialog;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CategoryActivity extends AppCompatActivity implements View.OnClickListener {
	MessageRepository categoryRepository;
	Preferences preferences;
	Map<String, NameKey> mainCategories;
	String favouriteLabel;
	/**
	 * Set by populateCategories and read by onClick, so it always matches the kind of buttons on
	 * screen.
	 */
	boolean hasMultipleCategories;
	/**
	 * Lets the rate prompt appear at most once per activity instance; the next back press leaves.
	 */
	private boolean rateDialogShown = false;

	public CategoryActivity()
	{
		categoryRepository = MessageRepository.getInstance();
		preferences = Preferences.getInstance();
		hasMultipleCategories = false;
	}
	private Button createCategoryButton(NameKey c) {
		Button b = new Button(this);
		b.setText(c.getName());
		b.setTextColor(getResources().getColor(R.color.categoryTextColor));
		b.setTypeface(null, Typeface.BOLD_ITALIC);
		b.setBackgroundResource(R.drawable.selecter_category);

		b.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if (c.getFresh()) {
			b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new, 0);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		b.setLayoutParams(params);
		b.setOnClickListener(this);
		return b;
	}

	void populateCategories() {
		LinearLayout container = findViewById(R.id.ll_tab1);
		// A TreeSet keeps the buttons in NameKey's natural order and drops keys that compare as
		// equal.
		Set<NameKey> buttonList = new TreeSet<>();
		buttonList.addAll(categoryRepository.getKeys(this, "page"));
		// Example: one page key gives false, so the main map is shown; three page keys give true.
		hasMultipleCategories = buttonList.size() > 1;
		preferences.setHasSubCategories(hasMultipleCategories);
		// Several pages get one button each; otherwise the main categories are listed directly
		if (hasMultipleCategories) {
			for (NameKey btn : buttonList) {
				container.addView(createCategoryButton(btn));
			}
		} else {
			mainCategories = categoryRepository.lookupSubMap("main");
			// With no main map, the screen stays empty and mainCategories stays null.
			if (null == mainCategories) {
				return;
			}
			for (NameKey btn : mainCategories.values()) {
				container.addView(createCategoryButton(btn));
			}
		}
	}

	void sendFeedback() {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setType("text/email");
		// setData clears the type set above, so the mailto: data is what the mail apps match.
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { getString(R.string.app_mail)});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
	}

	void loadBanner() {
		View banner = findViewById(R.id.admob_banner);
		AdHelper.loadBanner(this, banner, true);
	}

	void showIntro() {
		ConsentForm consentForm = new ConsentForm(this);
		consentForm.gatherConsent();
	}

	void openFavourites() {
		// With no favourites, a snackbar says so and nothing opens.
		if (categoryRepository.getAllFavourites(this).size() < 1) {
			Snackbar.make(findViewById(R.id.ll_tab1), getString(R.string.NOMESSAGES), Snackbar.LENGTH_LONG).setAction("Action", null).show();
		} else {
			// The favourites label is stored as both category and file name, and favourites mode
			// is set before the list page starts; the "fav" extra tells that page to load
			// favourites.
			preferences.setCategoryName(favouriteLabel);
			preferences.setFileName(favouriteLabel);
			preferences.setFavouritesMode(true);
			Intent intent = new Intent(this, MessageListPage.class);
			intent.putExtra("BUTTON_NAME_INTENT",
					"fav");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		RatePromptDialog rd = new RatePromptDialog(this);
		// The first back press shows the rate prompt instead of leaving, unless the user opted out
		// of it; later presses go back normally.
		if (rateDialogShown || rd.isDontShowAgain()) {
			super.onBackPressed();
		} else {
			rateDialogShown = true;
			rd.incrementAndShow(
					getString(R.string.rate_dialog_title),
					getString(R.string.rate_dialog_message),
					getString(R.string.rate_dialog_no),
					getString(R.string.rate_dialog_cancel),
					getString(R.string.rate_dialog_ok)
			);
        }
	}

	@Override
	public void onClick(View v) {
		Button b = (Button) v;
		Intent intent;
		if (!hasMultipleCategories) {
			intent = new Intent(this, MessageListPage.class);
			intent.putExtra("FILE_NAME_INTENT",
					mainCategories.get(b.getText()).getAlias());
			intent.putExtra("BUTTON_NAME_INTENT",
					b.getText()
			);
		} else {
			intent = new Intent(this, ButtonActivity.class);
			// In the multi-page case the button text is the category name that ButtonActivity
			// looks up.
			intent.putExtra("Category", b.getText());
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		favouriteLabel = getString(R.string.favourite);
		populateCategories();
		showIntro();

		loadBanner();


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Favourites mode is set and Preferences syncs favourites into the repository before the
		// repository saves them, so the save sees the latest state.
		preferences.setFavouritesMode(true);
		preferences.syncFavourites(categoryRepository);
		MessageRepository.getInstance().saveFavourites(this);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.nav_fav) {
			openFavourites();
		} else if (id == R.id.nav_rateus) {
			AppUtils.rateApp(this);
		} else if (id == R.id.nav_feedback) {
			sendFeedback();
		}
		else if (id == R.id.nav_moreapp) {
			AppUtils.showMoreApps(this);
		}
		else if (id == R.id.nav_aboutus) {
			AppUtils.openAbout(this);
		}
		else if (id == R.id.nav_share) {
			AppUtils.shareApp(this);
		}
		// Every item, handled or not, is reported as consumed.
		return true;

	}
}
