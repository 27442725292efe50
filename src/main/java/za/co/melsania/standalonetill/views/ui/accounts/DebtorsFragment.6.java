package za.co.melsania.standalonetill.views.ui.accounts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.views.MapActivity;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class DebtorsFragment extends Fragment {
    private MyAppActivity curActivity;
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Shows a dialog offering statement, map, contacts and delete actions for one debtor. Any
     * failure while building it is shown as an error dialog.
     */
    protected void DocOptions(DEBMaster debMaster){
        try {
            //Build the debtor options dialog
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView view_title = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose); btnClose.setOnClickListener(v->dlg.dismiss());
            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Statement"));
            btn2.setText(Utils.fromHtml("Map"));
            btn3.setText(Utils.fromHtml("Contacts"));
            btn4.setText(Utils.fromHtml("Delete"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.delete_50), null, null);

            btn1.setOnClickListener(v->{
                if(debMaster !=null){
                    try {
                        StatementOptions(debMaster);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                // Each action dismisses the dialog whether it succeeded, failed or was skipped for
                // a null debtor.
                dlg.dismiss();
            });
            btn2.setOnClickListener(v2 -> {
                if(debMaster !=null){
                    try {
                        // Joins the non-empty address parts with ", " and adds a separator only
                        // once something precedes it, so blanks leave no stray commas. For
                        // example, an empty BusAddress1, "Main Rd" and post code "2000" give "Main
                        // Rd, 2000". A null part throws and is reported by the generic catch
                        // below.
                        String address = debMaster.BusAddress1;
                        if(!debMaster.BusAddress2.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusAddress2;
                        }
                        if(!debMaster.BusAddress3.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusAddress3;
                        }
                        if(!debMaster.BusAddress4.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusAddress4;
                        }
                        if(!debMaster.BusPostCode.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusPostCode;
                        }

                        Intent intent = new Intent(curActivity, MapActivity.class);
                        intent.putExtra("ADD_DEBTOR_MAKERS", false);
                        intent.putExtra("ADD_STORE_MAKERS", false);
                        intent.putExtra("CREATE_NEW_DEBTOR", false);
                        intent.putExtra("TARGET_NAME", debMaster.Name);
                        intent.putExtra("ADDRESS",address);
                        intent.putExtra("TARGET_LAT", debMaster.Latitude);
                        intent.putExtra("TARGET_LNG", debMaster.Longitude);
                        launchActivity.launch(intent);
                    } catch (ActivityNotFoundException e) {
                        curActivity.dlg.ErrorDialog("Whoops, No Map Application Found");
                    }catch (Exception e2){
                        curActivity.dlg.ErrorDialog("Whoops, failed to open location");
                        e2.fillInStackTrace();
                    }
                }
                dlg.dismiss();
            });
            btn3.setOnClickListener(v->{
                if(debMaster !=null){
                    try {
                        Intent intent = new Intent(curActivity, DEBContactsActivity.class);
                        // The debtor is passed whole as an extra, so DEBMaster must stay
                        // Serializable or Parcelable.
                        intent.putExtra("DEBMASTER", debMaster);
                        launchActivity.launch(intent);
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                        e.fillInStackTrace();
                    }
                }
                dlg.dismiss();
            });
            btn4.setOnClickListener(v->{
                if(debMaster !=null){
                    try {
                        // Errors from the delete are shown to the user rather than swallowed as
                        // the statement action does.
                        DeleteItem(debMaster);
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                        e.fillInStackTrace();
                    }
                }
                dlg.dismiss();
            });

            // The title is set only after all listeners are attached. A null debMaster throws
            // here, the outer catch shows the error, and the dialog is never shown.
            view_title.setText(Utils.fromHtml("<b>"+ debMaster.Name +"</b>"));
            dlg.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

}
