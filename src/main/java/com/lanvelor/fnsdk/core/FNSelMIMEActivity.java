/*
 * Runs the system OpenDocument picker for images once, hands the chosen Uri back to the starting
 * activity through setResult, then finishes. A persistable read grant is taken on the Uri so it
 * can still be read after this activity is gone. No selection, or an OS below KitKat, yields
 * RESULT_CANCELED with an empty Intent.
 */
package com.lanvelor.fnsdk.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class FNSelMIMEActivity extends ComponentActivity {

    /** Opens the document picker for an image (its Uris take a persistable grant); the answer goes back to the starter. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidX requires registration during onCreate, before the activity is started.
        ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.OpenDocument(), new MyActivityResultCallback());
        // After recreation the picker is already showing, and its result still arrives through the
        // callback registered above, so launching again would open a second picker.
        if (savedInstanceState == null) {
            launcher.launch(new String[]{"image/*"});
        }
    }

    /**
     * 媒体选择回调
     */
    public class MyActivityResultCallback implements ActivityResultCallback<Uri> {
        @Override
        public void onActivityResult(Uri uri) {
            if (uri != null) {
                Log.i("SelMIMEActivity", "Selected URI: " + uri);

                Intent resultIntent = new Intent();
                resultIntent.setData(uri);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Throws SecurityException if the provider offered no persistable grant for
                    // this Uri.
                    getApplicationContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setResult(RESULT_OK, resultIntent);
                } else {
                    Log.i("SelMIMEActivity", "版本太低");
                    setResult(RESULT_CANCELED, new Intent());
                }
            } else {
                Log.i("SelMIMEActivity", "No media selected");
                setResult(RESULT_CANCELED, new Intent());
            }
            finish();
        }
    }
}
