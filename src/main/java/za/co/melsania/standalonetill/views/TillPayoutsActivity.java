/*
 * Shows the till payouts layout when created and adds no behaviour of its own beyond
 * AppCompatActivity.
 */
package za.co.melsania.standalonetill.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import za.co.melsania.standalonetill.R;

public class TillPayoutsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_till_payouts);

    }
}
