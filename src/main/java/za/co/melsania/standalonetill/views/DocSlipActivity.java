/*
 * Displays one document as a text slip. The DOCHeader passed in under the "RECORD" extra supplies
 * the header lines, and the trolley items read through SQLliteDB supply the item lines and totals;
 * all of it is built as HTML in one TextView. onCreate runs a fixed order: Binding, LOCAL_SESSION,
 * DB_INI to read the record and reinitialise GENESIS when it needs a restart, the SQLliteDB, then
 * the header and the item list. A cloud icon in the header shows connectivity. NetStatus sets it
 * once from a background check; after that, while the activity is resumed and system setting 70 is
 * Y, "network_status" broadcasts update it, and NetworkCheckService is started and stopped
 * alongside the receiver. The power button and the back key both finish the activity.
 */
package za.co.melsania.standalonetill.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.control.SQLliteDB;

public class DocSlipActivity extends MyAppActivity {
    private MyAppActivity curActivity = null;
    private TextView txtDisplay;
    /**
     * The document being shown; stays null when the intent has no RECORD extra.
     */
    private DOCHeader RECORD;
    private LOCAL_SESSION session;
    /**
     * Assigned in loadHeader_Controls; NetStatus does nothing while it is null, and the receiver
     * writes to it on every status broadcast.
     */
    private ImageView imgLogo;
    /**
     * Opened in onCreate after DB_INI and closed in onDestroy.
     */
    private SQLliteDB sDB;
    //*****************
    //UTIL METHODS START
    //*****************

    //Receiver to capture connection status changes
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // Broadcasts without an action are ignored, and only the network_status action
                // changes the icon.
                if ( (intent==null) || (intent.getAction() == null))
                    return;

                if (intent.getAction().equalsIgnoreCase("network_status")) {
                    // Both extras default to false, so a broadcast that lacks them shows the error
                    // icon.
                    boolean isServerReachable = intent.getBooleanExtra("server_reachable", false);
                    boolean isConnected = intent.getBooleanExtra("connected", false);
                    //
                    Drawable icErr = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);;
                    //
                    Drawable icon = icErr;
                    // There are three outcomes: not connected gives cloud_error_32, connected with
                    // the server reachable gives cloud_ok_32, and connected without it gives
                    // cloud_32. For example, connected=true with server_reachable=false shows
                    // cloud_32, and server_reachable is ignored when not connected.
                    if (isConnected) {
                        if (isServerReachable)
                            icon = ContextCompat.getDrawable(context, R.drawable.cloud_ok_32);
                        else
                            icon = ContextCompat.getDrawable(context, R.drawable.cloud_32);
                    }
                    //
                    imgLogo.setImageDrawable(icon);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };
    //
    void NetStatus()
    {
        // Skipped until loadHeader_Controls has found imgLogo.
        if(imgLogo !=null)
        {
            // The state is worked out on an io thread and the icon is applied on the main thread,
            // using the same three icons as networkStatusReceiver.
            Observable.fromCallable(() -> {
                try
                {
                    int connectionState = 0;         //0=Disconnected, 1=Connected, 2=Live
                    //
                    if(Utils.isNetworkConnected(curActivity))
                    {
                        // A live state needs both a network and GENESIS.connection reporting
                        // IsOnline; a network alone gives 1.
                        if(GENESIS.connection !=null && GENESIS.connection.IsOnline())
                            connectionState = 2;
                        else
                            connectionState = 1;
                    }
                    //
                    return connectionState;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // After an exception, -1 matches no case below and so shows the error icon, the
                // same as 0.
                return -1;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(@NonNull Integer connectionState) {
                    curActivity.dlg.StatusView(false, "");
                    try
                    {
                        Drawable icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                        //
                        switch (connectionState)
                        {
                            case 1:                     //Connected only
                                icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                                break;
                            case 2:                     //LIVE
                                icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                                break;
                        }
                        //
                        imgLogo.setImageDrawable(icon);
                    } catch (Exception e) {
                            // Failures while loading or setting the icon are shown in an error
                            // dialog rather than thrown.
                            curActivity.dlg.ErrorDialog( e.getMessage());
                        }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });//
        }
    }
    /**
     * Used by the power button, the back key and RefreshMethod when there is no record.
     */
    void Out()
    {
        curActivity.finish();
    }
    //

    void DB_INI()
    {
        Bundle args = getIntent().getExtras();
        if(args !=null)
        {
            // RECORD is set only when the extras exist and contain the key, and it is cast
            // straight to DOCHeader.
            if( args.containsKey("RECORD"))
                RECORD= (DOCHeader) args.get("RECORD");
        }
        //
        if(GENESIS.NeedsRestart()) {
            //
            GENESIS.ini(curActivity,  session.APP_ID, session.APP_MODULE);
            // GENESIS.ini reads session's APP_ID and APP_MODULE, so session must exist before
            // DB_INI runs, as onCreate ensures; the local parameters are then loaded again.
            GENESIS.LoadLocalParameters(curActivity);
        }
    }
    /**
     * Reads RECORD.Details with no null check, so without a RECORD extra this throws and
     * onCreate's catch shows the error dialog before the item list is built.
     */
    void loadHeader_Controls() {

        {
            ((TextView) findViewById(za.co.melsania.standalonetill.R.id.txtHeader)).setText(Utils.fromHtml(RECORD.Details));
            //
                ((ImageButton) findViewById(za.co.melsania.standalonetill.R.id.btnPower))
                        .setOnClickListener(v -> Out());

          }

        // imgLogo must be found before NetStatus runs, because NetStatus does nothing while the
        // field is null.
        imgLogo = (ImageView)findViewById(za.co.melsania.standalonetill.R.id.imgLogo);
        NetStatus();
        //
    }
    void loadMain_Controls() {
         txtDisplay = (TextView)findViewById(za.co.melsania.standalonetill.R.id.txtDisplay);
         // RefreshMethod writes into txtDisplay, so the view is found first.
         RefreshMethod();
     }
    //
     void RefreshMethod()
     {
          List<TrolleyItem> myItems = sDB.getTrolleyItems("ASC", false);
          // The slip is HTML: <b> marks values, <br/> ends lines and &nbsp; serves as padding, all
          // rendered by Utils.fromHtml at the end; the layout is built for 55 columns, matching
          // the 55-dash separators.
          StringBuilder WriteLines = new StringBuilder();
          // With no record, nothing is built and the activity finishes, and the text is set to an
          // empty string.
          if(RECORD !=null) {
              //
              WriteLines.append(Utils.FullSizeString_END("Number: <b>" + RECORD.DocNo + "</b>", "&nbsp;", 55));
              WriteLines.append("<br/>");
              WriteLines.append(Utils.FullSizeString_END("Cash Up: <b>" + RECORD.CashUpnumber+"</b>", "&nbsp;", 55));
              WriteLines.append("<br/>");
              WriteLines.append(Utils.FullSizeString_END("Time: <b>" + RECORD.TranDate+" "+RECORD.TranTime+"</b>", "&nbsp;", 55));
              WriteLines.append("<br/>");
              WriteLines.append(Utils.FullSizeString_END("Till: <b>" + RECORD.TillNo+"</b>", "&nbsp;", 55));
              WriteLines.append("<br/>");
              WriteLines.append(Utils.FullSizeString_END("Till User: <b>" + RECORD.DTOUser+"</b>", "&nbsp;", 55));
              WriteLines.append("<br/>");
              WriteLines.append(Utils.FullSizeString_END("Account: <b>" + RECORD.Account+" - "+RECORD.Name+"</b>", "&nbsp;", 55));
              WriteLines.append("<br/>");
              //
              if(RECORD.Vipno.isEmpty()==false) {
                  // The loyalty line appears only when Vipno is non-empty.
                  WriteLines.append(Utils.FullSizeString_END("Loyalty: <b>" + RECORD.Vipno+"</b>", "&nbsp;", 55));
                  WriteLines.append("<br/>");
              }
              //
              WriteLines.append(Utils.CharReplicate("-", 55));
              WriteLines.append("<br/>");
              //
              float _SubTotal = 0;
              float _VAT = 0;
              float _FinalTotal = 0;
              //
              for (TrolleyItem row : myItems)
              {
                  double INT_QTY = row.Quantity;
                  double MEAS_QTY = row.WEIGHT;
                  _SubTotal += (float) row.LineTotalExcl;
                  _VAT += (float) row.LineVAT;
                  _FinalTotal += (float) row.LineTotalIncl;
                  //
                  String strDescription=row.Description1;
                  // The code shown is LinkCode when it is set, otherwise StockCode, and it is
                  // always followed by the barcode, as in "Code: A1/600123".
                  String strCode=row.StockCode;
                  String strLinkCode = row.Barcode;
                  //
                  if (!row.LinkCode.isEmpty())
                      strCode=row.LinkCode;
                  //
                  double lineTotal = row.Quantity * row.Price;
                  // The per-line amount is Quantity times Price, shown with exactly two decimals
                  // in the default locale's number format.
                  NumberFormat nf = NumberFormat.getNumberInstance();
                  nf.setMinimumFractionDigits(2);
                  nf.setMaximumFractionDigits(2);
                  String strItemPrice = nf.format(lineTotal);

                  String strBarcode = "Code: " + strCode +"/"+strLinkCode;
                  String strQuantity =  " | "+ Math.round(row.Quantity) + " @ " + Utils.format2Decimal(row.Price) + "  "+strItemPrice ;
                   //
                  if((strBarcode.length()+strQuantity.length() )<=45)
                  {
                      // When the code text and the quantity text together fit in 45 characters,
                      // the item takes two lines: the description, then code and quantity side by
                      // side. For example, a 15-character code text with a 20-character quantity
                      // text (35) uses the 29+16 split, while a 32-character code text with a
                      // 12-character quantity text (44) is written as is, with the quantity sized
                      // to 55-32=23.
                      WriteLines.append(strDescription);
                      WriteLines.append("<br/>");
                      //
                      if(strBarcode.length()<= 29) {
                          WriteLines.append(Utils.FullSizeString_END(strBarcode, " ",29));
                          WriteLines.append(Utils.FullSizeString(strQuantity, " ",16));
                          WriteLines.append("<br/>");
                      }
                      else{
                          WriteLines.append(strBarcode );
                          WriteLines.append(Utils.FullSizeString(strQuantity, " ", 55-strBarcode.length()));
                          WriteLines.append("<br/>");
                      }
                      //
                 }
                  else{
                      // Longer combinations take three lines: the description, the code text and
                      // the quantity text.
                      WriteLines.append(strDescription);
                      WriteLines.append("<br/>");
                      WriteLines.append(strBarcode);
                      WriteLines.append("<br/>\n");
                      WriteLines.append(strQuantity);
                      WriteLines.append("<br/>");
                   }
                  //
                  WriteLines.append(Utils.CharReplicate("-", 55));
                  WriteLines.append("<br/>");
              }
              //
              WriteLines.append("<br/>");
              // Each total is padded twice with &nbsp;: first the amount to 15, then the whole
              // line to 55.
              WriteLines.append(Utils.FullSizeString("Sub Total....: <b>" + Utils.FullSizeString(Utils.format2Decimal(_SubTotal)+"</b>", "&nbsp;",15), "&nbsp;", 55));
              WriteLines.append("<br/>");
              WriteLines.append(Utils.FullSizeString("V.A.T........: <b>" + Utils.FullSizeString(Utils.format2Decimal(_VAT)+"</b>", "&nbsp;", 15), "&nbsp;", 55));
              WriteLines.append("<br/>");
              WriteLines.append(Utils.FullSizeString("Final Total..: <b>" + Utils.FullSizeString(Utils.format2Decimal(_FinalTotal)+"</b>", "&nbsp;", 15), "&nbsp;",55));
              WriteLines.append("<br/><br/>");
              //
              WriteLines.append(Utils.CharReplicate("-", 55));
              WriteLines.append("<br/>");
          }
          else Out();
          //
          txtDisplay.setText(Utils.fromHtml(WriteLines.toString()));
      }

    //****************
    //*M-A-I-N
    //****************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the try, so the findViewById calls in the load methods find
        // their views.
        setContentView(za.co.melsania.standalonetill.R.layout.activity_doc_slip);
        //
        try
         {
             Binding();
             curActivity = this;

             //
             session = new LOCAL_SESSION(this);
              // DB_INI needs session for a GENESIS restart, and loadHeader_Controls needs the
              // RECORD that DB_INI reads, so this order matters.
              DB_INI();
             //
             sDB = new SQLliteDB(curActivity);
             // sDB is created just above because RefreshMethod, reached through loadMain_Controls,
             // reads the trolley from it.
             loadHeader_Controls();
             //
             loadMain_Controls();
          } catch (Exception e) {
            // Any failure during setup is shown in an error dialog, and the activity stays open.
            dlg.ErrorDialog( e.getMessage());
            e.fillInStackTrace();}
    }

    @Override
    public void onBackPressed()
    {
        Out();
    }
    @Override
    protected void onResume() {
        super.onResume();
         // Registration happens on every resume and is undone in onPause, so the receiver runs
         // only while the slip is in the foreground.
         RegisterNetworkCheck();
        //
    }
    //
    void RegisterNetworkCheck()
    {
        try
        {
            // Network monitoring is on only when system setting 70 is Y; onPause checks the same
            // setting to decide whether to unregister.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,70).equalsIgnoreCase("Y"))
            {
                IntentFilter intFilt = new IntentFilter("network_status");

                    // The flag form of registerReceiver exists from API 33 (TIRAMISU) and is used
                    // there; older versions take the two-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        this.registerReceiver(networkStatusReceiver, intFilt,Context.RECEIVER_EXPORTED);
                    } else {
                        this.registerReceiver(networkStatusReceiver, intFilt);
                    }
                    //
                startService(new Intent(this, NetworkCheckService.class));
             }
         } catch (Exception e) {
            e.fillInStackTrace();
        }

    }
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y"))
            {
                // If the setting became Y after onResume, unregisterReceiver throws
                // IllegalArgumentException for the receiver that was never registered, and the
                // catch absorbs it.
                this.unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    //
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // If onCreate failed before sDB was created, this throws on null and the catch absorbs
            // it.
            sDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
         }
    }
}
