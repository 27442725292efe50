package za.co.melsania.standalonetill.views.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

public class StockListFragment extends Fragment  {

    String WH , PRICECODE ;

    private MyAppActivity curActivity;
    LOCAL_SESSION session;
    stockDB myDB ;

    private boolean hasFilePermission() {
        int writeResult = ContextCompat.checkSelfPermission(curActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED;
    }

    void actExportCSVRecord(){
        try{
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            // Only write permission is checked, but both are requested with request code 1.
            // Nothing here resumes the export after the permission is granted.
            if(!hasFilePermission()){
                Toast.makeText(curActivity,"[FILE] Permission Required",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(curActivity,permissions, 1);
            }else{
                curActivity.dlg.StatusView(true,"Please wait...");
                // Runs the export on an IO thread and delivers the result on the main thread.
                // PRICECODE and WH are written from that IO thread.
                Observable.fromCallable(() -> {

                    SparseArray<String> Res = new SparseArray<>();
                    try{
                        PRICECODE = session.PRICECODE;
                        WH = session.DEFWH ;

                        // The price code falls back in order: session value, then BR_Param entry
                        // 6, then "01".
                        if(PRICECODE.isEmpty()){
                            PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param,6);
                        }
                        if(PRICECODE.isEmpty()){
                            PRICECODE = "01" ;
                        }
                        if(WH.isEmpty()){
                            WH = Utils.Number_Map_String(GENESIS.BR_Param,1);
                        }
                        String strSalesRep = "";
                        // Only user groups other than ADM get a sales-rep filter, and its value is
                        // taken from the session's DEFWH. ADM passes an empty string.
                        if(!session.USERGROUP.equalsIgnoreCase("ADM")){
                            strSalesRep = session.DEFWH;
                        }

                        HashMap<String,String> facets = new HashMap<>();

                         Res = myDB.exportSTKMastersToCSV(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,PRICECODE, strSalesRep ,WH,facets, "",1000);

                    }catch (Exception e){
                        e.fillInStackTrace();
                        // Errors are returned as a normal result with keys 0 to 2, so onNext shows
                        // the message rather than onError.
                        Res.put(0,"E-0006");
                        Res.put(1,e.getMessage());
                        Res.put(2,"");
                    }

                    return Res;

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(SparseArray<String> itm) {
                        try{
                            // Hides the "Please wait..." status shown before the export started.
                            curActivity.dlg.StatusView(false,"");
                            String res = Utils.Number_Map_String(itm,0);
                            String msg = Utils.Number_Map_String(itm,1);

                            // Key 0 holds the result code and key 1 the message. Only "0" counts
                            // as success, and an empty code is also shown as an error.
                            if(!res.isEmpty()) {
                                if (res.equalsIgnoreCase("0")) {
                                    // Whether the dialog closes normally or fails, the exports
                                    // folder is opened.
                                    curActivity.dlg.SuccessDialog( msg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            Utils.OpenFolder(curActivity,GENESIS.EXPORTS_DIR.getAbsolutePath());
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            Utils.OpenFolder(curActivity,GENESIS.EXPORTS_DIR.getAbsolutePath());
                                        }
                                    });
                                } else {
                                    curActivity.dlg.ErrorDialog( msg);
                                }
                            } else {
                                curActivity.dlg.ErrorDialog( msg);
                            }
                        }catch (Exception ex){
                            curActivity.dlg.ErrorDialog( ex.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog( e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });
            }
        }catch (Exception e){
            curActivity.dlg.ErrorDialog( e.getMessage());
        }
    }

}
