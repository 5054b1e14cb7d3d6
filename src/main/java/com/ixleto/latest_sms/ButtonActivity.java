/*
 * Lists the subcategories of one category as a column of buttons and opens the message list for
 * the tapped one. onCreate runs loadCategory, which reads the "Category" extra, sets the title and
 * fetches that category's map from the shared repository. It then runs populateButtons, which adds
 * one button per map entry, and loads the banner. If the lookup returns null or throws, the
 * activity goes back and finishes. onClick looks up the tapped button's text in the same map to
 * find the alias passed on as the file name.
 */
package com.ixleto.latest_sms;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdHelper;

import common.AppUtils;

import app.favourites.MessageRepository;
import app.favourites.NameKey;

import java.util.Map;

public class ButtonActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled by loadCategory; onClick looks up each tapped button's text in this map.
     */
    Map<String, NameKey> categories;
    MessageRepository categoryRepository;

    public ButtonActivity() {
        categoryRepository = MessageRepository.getInstance();
    }

    private Button createCategoryButton(NameKey c) {
        Button b = new Button(this);
        b.setText(c.getName());
        b.setTextColor(getResources().getColor(R.color.buttonTextColor));
        b.setTypeface(null, Typeface.BOLD_ITALIC);
        b.setBackgroundResource(R.drawable.selecter_category);
        // The drawables are cleared first, so only fresh entries end up with the "new" icon.
        b.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (c.getFresh()) {
            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new, 0);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        b.setLayoutParams(params);
        b.setOnClickListener(this);
        return b;
    }

    void populateButtons() {
        LinearLayout container = findViewById(R.id.ll_1);
        // loadCategory may already have finished the activity with a null map, so this check keeps
        // the loop from running on it.
        if (categories == null) {
            this.onBackPressed();
            finish();
            return;
        }
        for (NameKey btn : categories.values()) {
            container.addView(createCategoryButton(btn));
        }
    }

    void loadCategory() {
        String categoryName = null;
        try {
            Intent intent = getIntent();
            categoryName = intent.getStringExtra("Category");
            getSupportActionBar().setTitle(AppUtils.formatTitle(categoryName));
            // A null result means the category is unknown, and the activity leaves instead of
            // showing an empty screen.
            categories = categoryRepository.lookupSubMap(categoryName);
            if (categories == null) {
                this.onBackPressed();
                finish();
            }
        } catch (Exception e) {
            this.onBackPressed();
            finish();
        }
    }

    void loadBanner() {
        View banner = findViewById(R.id.admob_banner);
        AdHelper.loadBanner(this, banner, true);
    }


    @Override
    public void onClick(View v) {
        Button b = (Button) v;
        Intent intent = new Intent(this, MessageListPage.class);
        // The alias of the tapped entry becomes the file name the message list loads, and the
        // button text becomes its title.
        intent.putExtra("FILE_NAME_INTENT", categories.get(b.getText()).getAlias());
        intent.putExtra("BUTTON_NAME_INTENT", b.getText()
        );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Order matters: populateButtons reads the map that loadCategory fills.
        loadCategory();
        populateButtons();
        loadBanner();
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
}
