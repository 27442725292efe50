/*
 * Shows the accounts screen from the ActivityAccountsBinding layout, with an options menu offering
 * about, live chat and close.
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
import za.co.melsania.standalonetill.databinding.ActivityAccountsBinding;

public class AccountsActivity extends MyAppActivity {
    private MyAppActivity curActivity;

    /**
     * Registered as a field initializer so that it exists before the activity starts, as
     * registerForActivityResult requires; results from the about and live chat screens are
     * ignored.
     */
    final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            curActivity=this;
            Binding();
            //
            za.co.melsania.standalonetill.databinding.ActivityAccountsBinding binding = ActivityAccountsBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
          } catch (Exception e) {
            // A failure in Binding or in inflation leaves the activity without its content view.
            e.fillInStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accounts, menu);
        return true;
    }
    //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each branch handles one menu id, and every selection, handled or not, still passes to
        // the superclass, whose result is returned.
        if (id == R.id.action_about) {
            Utils.OpenAbout(curActivity,"", launchActivity);
        } else if (id == R.id.action_live_chat) {
            Intent intent = new Intent(curActivity, LiveChatActivity.class);
            launchActivity.launch(intent);
        }
        else if ( id == R.id.action_close) {
            // Close finishes only this activity.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //
}
