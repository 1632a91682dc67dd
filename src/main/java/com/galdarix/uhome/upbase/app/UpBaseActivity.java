package com.galdarix.uhome.upbase.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the libraries' own activities.
 */
public class UpBaseActivity extends AppCompatActivity {
}
