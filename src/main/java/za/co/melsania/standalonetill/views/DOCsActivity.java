/*
 * Shows the documents screen from the ActivityDocsBinding layout, with an options menu offering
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
import za.co.melsania.standalonetill.databinding.ActivityDocsBinding;

public class DOCsActivity extends MyAppActivity {
    /**
     * Holds this activity for the menu handlers; the launcher below is registered at construction,
     * before the activity starts, as registerForActivityResult requires, and ignores any result.
     */
    private MyAppActivity curActivity;
    //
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
            za.co.melsania.standalonetill.databinding.ActivityDocsBinding binding = ActivityDocsBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
         } catch (Exception e) {
            // A failure in Binding or in inflation leaves the screen without content.
            e.fillInStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d_o_cs, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every selection, handled or not, still reaches the superclass, whose return value is
        // passed back.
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
}
