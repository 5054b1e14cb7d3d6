/*
 * Loads and lists the messages of one file, or the favourites, and opens the pager at the tapped
 * message. onCreate syncs favourites and reads the button-name extra; when it is "fav" it loads
 * with a null file name in favourites mode, otherwise it loads the file named by the file-name
 * extra. The loaded list, the title and favourites mode are stored in Preferences, which
 * MessageFragmentActivity reads later. The page finishes when the list is empty, both on creation
 * and on each resume.
 */
package com.ixleto.latest_sms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdHelper;

import common.AppUtils;
import common.MessageAdapter;
import common.Preferences;

import app.favourites.MessageRepository;

public class MessageListPage extends AppCompatActivity {

	MessageAdapter adapter;
	Preferences preferences;
	MessageRepository categoryRepository;
	ListView listView;

	public MessageListPage()
	{
		preferences = Preferences.getInstance();
		categoryRepository = MessageRepository.getInstance();
	}

	/**
	 * Reads the list stored in Preferences, which the pager may have shrunk.
	 */
	private void finishIfEmpty() {
		if (preferences.getMessages().size() < 1) {
			finish();
		}
	}

	void loadBanner() {
		View banner = findViewById(R.id.admob_banner);
		AdHelper.loadBanner(this, banner, preferences.getBannerFlag());
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		boolean favouritesOnly = false;
		String fileName = null;
		preferences.syncFavourites(categoryRepository);
		Intent intent = getIntent();
		String buttonName = intent.getStringExtra("BUTTON_NAME_INTENT");
		// "fav" opens the favourites list instead of a message file
		if ("fav".compareTo(buttonName) == 0) {
			favouritesOnly = true;
			buttonName = getString(R.string.favourite);
		} else {
			fileName = intent.getStringExtra("FILE_NAME_INTENT");
			preferences.setFileName(fileName);
		}
		// fileName is null in favourites mode and is passed to the repository as it is.
		preferences.setMessages(categoryRepository.loadMessages(this.getApplicationContext(), fileName));
		this.getSupportActionBar().setTitle(AppUtils.formatTitle(buttonName));
		preferences.setCategoryName(buttonName);
		preferences.setFavouritesMode(favouritesOnly);
		// finish only schedules closing, so the setup below still runs on an empty list.
		finishIfEmpty();
		adapter = new MessageAdapter(this, preferences.getMessages());
		listView = findViewById(R.id.list_1);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getApplicationContext(), MessageFragmentActivity.class);
				// The row position becomes the pager's starting index; it matches because both
				// screens show the list stored in Preferences.
				intent.putExtra("MESSAGE_INDEX_INTENT", position);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});

		loadBanner();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Syncs again so favourite changes made while this list or the pager was open reach the
		// repository.
		preferences.syncFavourites(categoryRepository);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		finishIfEmpty();
		// Refreshing on return shows any favourites that changed in the pager.
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);

	}

}
