package za.co.melsania.standalonetill.views.ui.accounts;

import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.UnsafeOkHttpClient;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;

public class DebtorsFragment extends Fragment {
    private MyAppActivity curActivity;

            private void WhatsAppRecord(@NonNull DEBMaster row, int PeriodFrom, int PeriodTo) {
        try{
            GenesisDialog d = new GenesisDialog(curActivity, Gravity.CENTER);
            d.setContentView(R.layout.dialog_send_message);
            TextView title = d.findViewById(R.id.title);
            TextView message = d.findViewById(R.id.message);
            ImageButton btnClose = d.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> d.dismiss() );

            NoImeEditText txtTo = d.findViewById(R.id.txtTo);
            txtTo.setOnClickListener((v)->{
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            String code = Utils.Number_Map_String(result,0);
                            String msg = Utils.Number_Map_String(result,1);
                            String rfull = Utils.Number_Map_String(result,2);
                            if(code.equalsIgnoreCase("0"))
                                txtTo.setText(rfull);
                            else curActivity.dlg.ErrorDialog(msg);
                        }
                        @Override
                        public void onActionError(Throwable e) { }
                    });
                } catch (Exception e) { e.fillInStackTrace(); }
            });

            NoImeEditText txtMessage = d.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener((v)->{
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            String code = Utils.Number_Map_String(result,0);
                            String msg = Utils.Number_Map_String(result,1);
                            String rfull = Utils.Number_Map_String(result,2);
                            if(code.equalsIgnoreCase("0"))
                                txtMessage.setText(rfull);
                            else curActivity.dlg.ErrorDialog(msg);
                        }
                        @Override
                        public void onActionError(Throwable e) { }
                    });
                } catch (Exception e) { e.fillInStackTrace(); }
            });

            Button butt = d.findViewById(R.id.button);
            double oToB = row.CreditLimit - row.DEFAULT_BALANCE;
            StringBuilder msg = new StringBuilder("CREDIT  LIMIT: <b>"+ Utils.format2Decimal(row.CreditLimit)+"</b><br>");
            msg.append("BALANCE OWING: <b>"+Utils.format2Decimal(row.DEFAULT_BALANCE)+"</b><br>");
            msg.append("OPEN TO BUY: <b>"+Utils.format2Decimal(oToB)+"</b><br>");

            StringBuilder deb = new StringBuilder();
            if(!row.Name.isEmpty()) deb.append("Name: <b>").append(row.Name).append("</b><br>");
            if(!row.TradeName.isEmpty()) deb.append("Trade Name: <b>").append(row.TradeName).append("</b><br>");
            if(!row.Status.isEmpty()){
                switch (row.Status){
                    case "X": deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>Status: <b>REMOVED</b></font><br>"); break;
                    case "O": deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorGreen)).append("'>Status: <b>OPEN</b></font><br>"); break;
                    case "H": deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>Status: <b>ON-HOLD</b></font><br>"); break;
                    default: deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorBlack)).append("'>Status: <b>").append(row.Status).append("</b></font><br>"); break;
                }
            }
            deb.append("Allow Promotion: <b>").append(row.AllowPromo.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");
            deb.append("Allow Debtor Deals: <b>").append(row.DebDeal.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");
            deb.append("<br/>");
            deb.append(msg);
            String sMSG = deb.toString();


            message.setText(Utils.fromHtml(sMSG));
            txtTo.setText(row.CellPhone);
            txtMessage.setText("Please find attached document.");

            butt.setOnClickListener((v -> {
                String to = Objects.requireNonNull(txtTo.getText()).toString();
                String mess = Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        if (GENESIS.CurrentProfile == null) {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                            return result;
                        }
                        genChatPrepaid pp = GenChatUtil.getAccount();
                        if (pp == null || pp.ACCOUNT.isEmpty()) {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, genChat Account not found!");
                            return result;
                        }
                        double diff = pp.BALANCE - pp.CHAT_RATE;
                        if (diff < pp.CHAT_RATE) {
                            //Not enough balance to send a message
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                            return result;
                        }

                        //Prepare the download folder and the statement URL
                        File sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GENESIS/PDF");
                        if (!sdcard.exists()) sdcard.mkdirs();
                        String Add = GENESIS.connection.ServerURL + "V2/LOCAL-DEBSTATEMENT/" + GENESIS.CURRENT_APPID + "/" + row.Account + "/" + PeriodFrom + "/" + PeriodTo + "?output=D&usercode=" + GENESIS.CURRENT_USERCODE;
                        String url = Add + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                        String fileName = row.Account + "_" + PeriodFrom + "_" + PeriodTo + ".pdf";

                        File file = new File(sdcard, fileName);
                        try {
                            if (file.exists()) {
                                if (file.delete())
                                    Log.i("GENESIS-SYSTEMS", "file deleted :" + file.getPath());
                                else Log.e("GENESIS-SYSTEMS", "file not deleted :" + file.getPath());
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        URL urlD = new URL(url);
                        Request request = new Request.Builder().url(urlD).build();
                        Response actResponse = UnsafeOkHttpClient.getUnsafeOkHttpClient().newCall(request).execute();
                        if(actResponse.code()!=200) {
                            result.put(0, "1");
                            result.put(1, "Oops, Failed to generate file.<br/>" + actResponse.message());
                            return result;
                        }
                        try (
                                InputStream is = actResponse.body().byteStream();
                                FileOutputStream fos = new FileOutputStream(file)) {
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }

                            if(file.exists()){
                                result = GenChatUtil.SendPrepaidPDF(to, "Statement", mess, file);
                            }else {
                                result.put(0, "1");
                                result.put(1, "Oops, Failed to generate file[Tracker]!!");
                            }
                        } catch (IOException ioException) {
                            result.put(0, "1");
                            result.put(1, "Oops, Error saving file.<br/>" + actResponse.message());
                            return result;
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        result.put(2, "");
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {}

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            String code = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            if (!code.isEmpty()) {
                                if (code.equalsIgnoreCase("0"))
                                    curActivity.dlg.SuccessDialog(msg);
                                else curActivity.dlg.ErrorDialog(msg);
                            } else
                                curActivity.dlg.ErrorDialog(msg);
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }

                    @Override
                    public void onComplete() {

                    }
                });

                d.dismiss();
            }));

            title.setText(Utils.fromHtml("WhatsApp <b>" + row.Account + "</b>"));
            d.show();
        }catch (Exception e){ e.fillInStackTrace(); }
    }


}
