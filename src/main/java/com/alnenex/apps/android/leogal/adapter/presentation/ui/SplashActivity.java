/*
 * Shows the landing layout and passes its button's clicks to a SplashContinueListener holding this
 * activity; openLoginScreen starts LoginActivity on top of this screen.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.alnenex.apps.android.leogal.R;

public class SplashActivity extends AppCompatActivity {

    Button loginButton;

    final void openLoginScreen() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_edersee);
        // The button is looked up directly with findViewById here, not through ButterKnife
        // binding.
        loginButton = findViewById(R.id.button);
        loginButton.setOnClickListener(new SplashContinueListener(this));
    }

}
