/*
 * Shows the settings layout with no other setup; tapping the back icon runs the same back handling
 * as the system back key, which by default closes this screen.
 */
package com.elreza.sxhdvideoallmedia.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elreza.sxhdvideoallmedia.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
