/*
 * Shows a plain information screen with no window title, filling its title and message from the
 * intent extras "TITLE" and "MESSAGE".
 */
package com.belrorio.quizvocaboliit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class InfoActivity extends Activity implements ActivityDynamics {

    public static final String TAG = "InfoActivity";

    private Activity activity;
    Resources res;

    String infoTitle, infoMessage;

    TextView tInfoTitle, tInfoMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);

        activity = this;
        res = getResources();

        initViews();

        Intent intent = getIntent();
        if (intent != null) {

            Bundle b = intent.getExtras();

            if (b != null) {

                // A missing key yields an empty string; if there are no extras at all, both views
                // keep their layout text.
                infoTitle = b.getString("TITLE", "");
                infoMessage = b.getString("MESSAGE", "");

                tInfoTitle.setText(infoTitle);
                tInfoMessage.setText(infoMessage);
            }
        }
    }

    private void initViews() {

        tInfoTitle = findViewById(R.id.tInfoTitle);
        tInfoMessage = findViewById(R.id.tInfoMessage);
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Required by ActivityDynamics; this screen holds nothing that needs releasing, so the body is
     * empty.
     */
    @Override
    public void releaseResources() {

    }
}
