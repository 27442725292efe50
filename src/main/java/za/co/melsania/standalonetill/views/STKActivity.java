/*
 * Shows the stock screen from view binding and handles its options menu, where about, live chat
 * and close are chosen. About and live chat both launch through the shared launchActivity
 * launcher.
 */
package za.co.melsania.standalonetill.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.views.LiveChatActivity;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.databinding.ActivityStkactivityBinding;

public class STKActivity extends MyAppActivity {

    private MyAppActivity curActivity;
    /**
     * Registered as a field initialiser because result launchers must be registered before the
     * activity starts. The empty callback discards any returned result.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            curActivity = this;
            Binding();
            // Setup errors are swallowed, so a failure here leaves the screen without content.
            ActivityStkactivityBinding binding = ActivityStkactivityBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.s_t_k, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_about) {
            Utils.OpenAbout(curActivity, "", launchActivity);
        } else if (id == R.id.action_live_chat) {
            Intent intent = new Intent(curActivity, LiveChatActivity.class);
            launchActivity.launch(intent);
        } else if (id == R.id.action_close) {
            finish();
        }
        // Every item, including close, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
