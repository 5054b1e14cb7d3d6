/*
 * Shows the about screen: a disclaimer whose links can be tapped, an action bar with an up arrow
 * and the about title, and a button that opens the consent form's privacy options. The button is
 * disabled when the consent form reports that privacy options aren't required, and the up arrow
 * acts like the back button.
 */
package com.ixleto.latest_sms;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.ConsentForm;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_about);

        TextView tv = findViewById(R.id.tv_disclaimer);
        // Without this movement method, links in the disclaimer text are drawn but don't respond
        // to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.aboutus));

        // GDPR consent form
        ConsentForm consentForm = new ConsentForm(this);
        Button btnGdpr = findViewById(R.id.button_gdpr);
        if (btnGdpr != null) {
            btnGdpr.setOnClickListener(v -> consentForm.showPrivacyOptionsForm());
        }
        // The click listener is attached first, but the button stays clickable only when privacy
        // options are required.
        if (!consentForm.isPrivacyOptionsRequired() && btnGdpr != null) {
            btnGdpr.setEnabled(false);
        }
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
