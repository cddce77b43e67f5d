/*
 * Shows two radio buttons that mirror the stored consent status, and writes a new status whenever
 * the checked button changes. After each write it calls Ad_Global.setnpa, so the shared npaflag
 * follows the new status at once. The toolbar's back arrow behaves like the system back key.
 */
package com.raltalix.phonecleaner.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.raltalix.phonecleaner.R;
import com.raltalix.phonecleaner.Utils.Ad_Global;

/**
 * Lets the user change the ad personalization chosen in the splash's consent dialog.
 */
public class EUSettingActivity extends AppCompatActivity {
    Toolbar animtoolbar;
    RadioButton rb_personalized, rb_non_personalized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eu_setting);
        animtoolbar = findViewById(R.id.toolbar);
        setSupportActionBar(animtoolbar);
        animtoolbar.setNavigationIcon(R.drawable.back);
        animtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rb_personalized = findViewById(R.id.rb_personalized);
        rb_non_personalized = findViewById(R.id.rb_non_personalized);
        // If the stored status is neither PERSONALIZED nor NON_PERSONALIZED, for example UNKNOWN,
        // both buttons start unchecked.
        ConsentStatus status = ConsentInformation.getInstance(this).getConsentStatus();
        rb_personalized.setChecked(status == ConsentStatus.PERSONALIZED);
        rb_non_personalized.setChecked(status == ConsentStatus.NON_PERSONALIZED);
        ((RadioGroup) findViewById(R.id.rg_consent)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_personalized maps to NON_PERSONALIZED. The listener
                // is attached after the initial setChecked calls, so showing the saved state does
                // not write consent again.
                ConsentInformation.getInstance(EUSettingActivity.this).setConsentStatus(checkedId == R.id.rb_personalized
                        ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
                // Must run after setConsentStatus, because setnpa reads the status back to derive
                // npaflag.
                Ad_Global.setnpa(EUSettingActivity.this);
            }
        });
    }
}
