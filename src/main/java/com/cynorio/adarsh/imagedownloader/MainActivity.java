/*
 * Shows a new HomeFragment on a fresh start, then requests all of Values.PERMISSIONS in one call
 * if any of them is not yet granted.
 */
package com.cynorio.adarsh.imagedownloader;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: shows HomeFragment and asks for the storage permissions the downloads need.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored activity gets its fragment back from saved state, and replacing it again
        // would throw that one away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, HomeFragment.newInstance()).commit();
        }
        for (String permission : Values.PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // One request covers the whole array, and the break stops further requests once it
                // is sent.
                ActivityCompat.requestPermissions(this, Values.PERMISSIONS, Values.MY_PERMISSIONS_MULTIPLE);
                break;
            }
        }
    }
}
