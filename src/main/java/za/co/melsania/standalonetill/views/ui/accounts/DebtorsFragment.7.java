package za.co.melsania.standalonetill.views.ui.accounts;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class DebtorsFragment extends Fragment {

    //HELPERS
    private MyAppActivity curActivity;

    hubDB mDB;
    accountDB myDB;

    /**
     * Stays null unless the setting check in onCreateView assigns a rep.
     */
    String SALE_REP;

    //! DELETE PROFILE
    void DeleteItem(DEBMaster myItem)
    {
        try
        {
            GenesisDialog qDlg=new GenesisDialog(curActivity,Gravity.CENTER);
            qDlg.setContentView(R.layout.dialog_query);

            TextView txtTitle = qDlg.findViewById(R.id.title);
            TextView txtBody = qDlg.findViewById(R.id.message);

            ImageButton btnClose=qDlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> qDlg.dismiss());

            Button btnYes=qDlg.findViewById(R.id.btnYes);
            Button btnNo=qDlg.findViewById(R.id.btnNo);
            btnNo.setOnClickListener(v -> qDlg.dismiss());
            btnYes.setOnClickListener(v -> {
                // The confirmation closes before the wait status is shown, so the two dialogs
                // never overlap.
                qDlg.dismiss();
                try
                {
                    curActivity.dlg.StatusView(true,"Please wait...");

                    // The remote query and the local delete run on the io scheduler. The reply is
                    // handled on the main thread, where the dialogs are shown.
                    Observable.fromCallable(() -> {
                        // Key 0 holds the result code and key 1 the message. "0" means deleted,
                        // and every other code is shown as an error.
                        SparseArray<String> ReplyItem=new SparseArray<>();
                        String ErrNum="";
                        try
                        {
                            if (GENESIS.CurrentProfile!=null)
                            {
                                // The skip flag is forced to "Y" for the remote check. The
                                // previous value is kept so it can be put back once the count has
                                // been handled.
                                String API_LICENSE_BACKUP=GENESIS.API_LICENSE_SKIP;
                                GENESIS.API_LICENSE_SKIP="Y";

                                String internalSQL="";
                                String myCo=GENESIS.CurrentProfile.CO.toUpperCase();
                                String myBranch=GENESIS.CurrentProfile.BRANCH.toUpperCase();

                                // Settings value 250 is read as an integer. Anything of 2 or less
                                // is raised to 3, so the look-back is never shorter than 3 units.
                                // For example, a stored 1 gives 3, and the negated value moves
                                // fromDate back from today.
                                int runMonths=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,250));
                                if (runMonths<=2)
                                    runMonths=3;

                                java.util.Date fromDate=Utils.IncrementDay(new Date(),(runMonths*-1));

                                // The transaction check runs only against the server. With no
                                // connection the delete is refused outright rather than decided
                                // from local data.
                                if (Utils.isNetworkConnected(curActivity))
                                {
                                    // The CTE unions three parts for this account. The first is
                                    // the individual rows dated on or after fromDate. The second
                                    // and third are one grouped OLD CREDIT row and one grouped OLD
                                    // DEBIT row for everything before fromDate. Only the count is
                                    // read, so any row from any date blocks the delete.
                                    internalSQL=" WITH ACC_TXAN AS (";
                                    // Rows only count while the owning DEBMaster record exists and
                                    // its STATUS is not 'X'. A null STATUS is treated as '' and so
                                    // counts.
                                    internalSQL+=" ( SELECT '' AS [LINE],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[AP],T0.[DOCTYPE],T0.[DOCNO],T0.[REFERENCE],T0.[TXTP],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATRATE],T0.[VATCODE],T0.[BALANCE],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[PAYMENTDATE],T0.[NOTEPAD],T0.[PAYMENTBANK],T0.[GLACCNO],T0.[POSTINGDATE],T0.[PRODUCTIONDATE],T0.[REASONCODE],T0.[DEALRANGEDAYS],T0.[GLSUBACCNO]  FROM "+"[DEBTxan]"+" T0 WITH(NOLOCK)  WHERE EXISTS (SELECT 1 FROM "+"[DEBMaster]"+" S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";

                                    internalSQL+=" AND T0.[ACCOUNT]=" + Utils.QuotedStr(myItem.Account)+" ";

                                    internalSQL+=" AND T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(fromDate))+" ";

                                    // The company and branch filter is applied only when both are
                                    // non-empty, the same rule as in the two grouped parts below.
                                    // With either one blank, the account is matched across all
                                    // companies and branches.
                                    if (!myCo.isEmpty())
                                    {
                                        if (!myBranch.isEmpty())
                                            internalSQL+=" AND T0.[CO]="+Utils.QuotedStr(myCo)+" AND T0.[BRANCH]="+Utils.QuotedStr(myBranch)+" ";
                                    }

                                    internalSQL+=") UNION ALL";
                                    internalSQL+="(SELECT 'CREDIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                                    internalSQL+=" FROM "+"[DEBTxan]"+" T0 WITH(NOLOCK) ";
                                    internalSQL+=" WHERE EXISTS (SELECT 1 FROM "+"[DEBMaster]"+" S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";

                                    internalSQL+=" AND T0.[DRCR]='C' "; //!CUSTOMER CREDIT
                                    internalSQL+=" AND T0.[ACCOUNT]=" + Utils.QuotedStr(myItem.Account)+" ";
                                    internalSQL+=" AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(fromDate))+" ";

                                    if ((!myCo.isEmpty()) && (!myBranch.isEmpty()))
                                        internalSQL+=" AND T0.[CO]="+Utils.QuotedStr(myCo)+" AND T0.[BRANCH]="+Utils.QuotedStr(myBranch)+" ";
                                    internalSQL+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                                    internalSQL+=") UNION ALL";

                                    internalSQL+="(SELECT 'DEBIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                                    internalSQL+=" FROM "+"[DEBTxan]"+" T0 WITH(NOLOCK) ";
                                    internalSQL+=" WHERE EXISTS (SELECT 1 FROM "+"[DEBMaster]"+" S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";

                                    internalSQL+=" AND T0.[DRCR]='D' ";
                                    internalSQL+=" AND T0.[ACCOUNT]=" + Utils.QuotedStr(myItem.Account)+" ";

                                    internalSQL+=" AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(fromDate))+" ";

                                    if ((!myCo.isEmpty()) && (!myBranch.isEmpty()))
                                        internalSQL+=" AND T0.[CO]="+Utils.QuotedStr(myCo)+" AND T0.[BRANCH]="+Utils.QuotedStr(myBranch)+" ";
                                    internalSQL+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                                    internalSQL+=") )";

                                    //!CHECK IF CUST HAS TRANSACTIONS OR NOT
                                    internalSQL+=" SELECT COUNT(1) AS 'TOT'   FROM [ACC_TXAN] Z0 WITH(NOLOCK)";

                                    JsonObject tempResults = GENESIS.connection.GetSQLResultJsonBody(internalSQL,"T");

                                    if (tempResults!=null)
                                    {
                                        ErrNum= Utils.JSON_String(tempResults,"CODE");

                                        if (ErrNum.equalsIgnoreCase("0"))
                                        {
                                            // The count stays at 9999 unless a result row supplies
                                            // TOT, so an empty RESULT array or null rows count as
                                            // "has transactions" and the delete is refused. When
                                            // several rows come back, the last one wins.
                                            if (tempResults.get("RESULT") instanceof JsonArray)
                                            {
                                                JsonArray MyResults = tempResults.getAsJsonArray("RESULT");
                                                int ROWCOUNT=9999;

                                                for (int i1 = 0; i1 < MyResults.size(); i1++)
                                                {
                                                    JsonObject tempResult = MyResults.get(i1).getAsJsonObject();
                                                    if (tempResult!=null)
                                                    {
                                                        ROWCOUNT=Utils.JSON_Int(tempResult, "TOT");
                                                    }
                                                }

                                                if (ROWCOUNT>0)
                                                {
                                                    ReplyItem.put(0, "E-0006");
                                                    ReplyItem.put(1,"Sorry, Profile Has Transactions!");
                                                }
                                                else
                                                {
                                                    //!DELETE ITEM

                                                    if (myDB.deleteDEBMaster(myItem.CO,myItem.Account))
                                                    {
                                                        // The trigger is recorded only after the local
                                                        // delete reports success. The account number is
                                                        // passed in two positions.
                                                        mDB.createAppTrigger(myItem.CO,myItem.Branch,"DEBTOR","DELETE","",myItem.Account,"","",myItem.Account,"","");
                                                        ReplyItem.put(0, "0");
                                                        ReplyItem.put(1,"Profile Deleted!");
                                                    }
                                                    else
                                                    {
                                                        // On this still-empty array, append at keys 0 and 1
                                                        // gives the same result as put.
                                                        ReplyItem.append(0, "EX");
                                                        ReplyItem.append(1,"Failed To Delete Profile!");
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                ReplyItem.put(0, "E-0006");
                                                ReplyItem.put(1,"Sorry, Failed To Check Profile Transactions...Try Again!");
                                                return ReplyItem;
                                            }

                                        }
                                        else
                                        {
                                            ReplyItem.put(0, "E-0006");
                                            ReplyItem.put(1,"Sorry, Failed To Check Profile Transactions...Try Again!");
                                            return ReplyItem;
                                        }
                                    }
                                    else
                                    {
                                        ReplyItem.put(0, "E-0006");
                                        ReplyItem.put(1,"Sorry, Failed To Check Profile Transactions...Try Again!");
                                        return ReplyItem;
                                    }
                                }
                                else
                                {
                                    ReplyItem.put(0, "E-0006");
                                    ReplyItem.put(1,"Sorry, No Network Connection Found!");
                                    return ReplyItem;
                                }

                                GENESIS.API_LICENSE_SKIP=API_LICENSE_BACKUP;
                            }
                            else
                            {
                                ReplyItem.put(0, "E-0006");
                                ReplyItem.put(1,"Sorry, App is Not Registered!");
                                return ReplyItem;
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.fillInStackTrace();
                            ReplyItem.put(0, "E-0006");
                            ReplyItem.put(1,ex.getMessage());
                            ReplyItem.put(2,"");
                        }
                        return ReplyItem;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {}

                                @Override
                                public void onNext(@NonNull SparseArray<String> obj) {
                                    try
                                    {
                                        curActivity.dlg.StatusView(false,"");
                                        String ErrNum=Utils.Number_Map_String(obj,0);
                                        String ErrMsg=Utils.Number_Map_String(obj,1);

                                        // An empty code means no reply was filled in. It is shown
                                        // as an error with whatever message is present.
                                        if (!ErrNum.isEmpty())
                                        {
                                            if (ErrNum.equalsIgnoreCase("0"))
                                            {
                                                // The list is refreshed whether the success dialog
                                                // closes normally or reports an error.
                                                curActivity.dlg.SuccessDialog(ErrMsg, new DialogUtils.DialogListenerCallback() {
                                                    @Override
                                                    public void onClose() {
                                                        RefreshMethod(1);
                                                    }

                                                    @Override
                                                    public void onError(Throwable err) {
                                                        RefreshMethod(1);
                                                    }
                                                });
                                            }
                                            else
                                            {
                                                curActivity.dlg.ErrorDialog(ErrMsg);
                                            }
                                        }
                                        else
                                        {
                                            curActivity.dlg.ErrorDialog(ErrMsg);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
                catch (Exception ex)
                {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            btnNo.setText(za.co.melsania.standalonetill.R.string.no);
            btnYes.setText(za.co.melsania.standalonetill.R.string.yes);

            txtTitle.setText(Utils.fromHtml("Delete"));
            txtBody.setText(Utils.fromHtml("Are you sure you want to delete Profile <b>"+myItem.Account+" - "+myItem.Name+"</b>?"));
            qDlg.show();

        }
        catch (Exception e)
        {
            // The wait status is also cleared here in case the failure came after it was shown.
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    //region " ON_EVENTS "

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_debtors, container, false);

        // Every later step relies on this activity's dialog helper and databases. When the parent
        // is not a MyAppActivity-backed fragment host, none of them are set up and only a toast is
        // shown.
        curActivity=(MyAppActivity)getActivity();
        if (curActivity!=null)
        {
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.debtors));

            //!SET DIALOG
            curActivity.dlg=new DialogUtils(curActivity);

            //DB
            myDB=new accountDB(curActivity);
            mDB=new hubDB(curActivity);

            // The sales rep filter applies only when settings value 959 is "Y". Otherwise SALE_REP
            // stays null.
            String SalesRepMapped=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,959);
            if (SalesRepMapped.equalsIgnoreCase("Y"))
            {
                LOCAL_SESSION xUser=new LOCAL_SESSION(curActivity);
                // The stored user's default rep is used only for users outside the ADM group. It
                // needs a non-null rep and a non-null group.
                SysUser myUser=mDB.getSysUser(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,xUser.USERCODE);
                if (myUser!=null)
                {
                    if (myUser.DEFSALESREP!=null)
                    {
                        if (myUser.USERGROUP!=null)
                        {
                            if (!myUser.USERGROUP.equalsIgnoreCase("ADM"))
                                SALE_REP=myUser.DEFSALESREP;
                        }
                    }
                }

                // When no rep came from the stored user, the session's rep is used, again only
                // when the session group is not ADM. ADM users are therefore left with no rep.
                if (SALE_REP==null || (SALE_REP.isEmpty()))
                {
                    if (!xUser.USERGROUP.equalsIgnoreCase("ADM"))
                        SALE_REP=xUser.SALESREP;
                }
            }

            //HEADER
            loadHeader_Controls(view);

            //! ADD EMPTY PROFILE LAYOUT
            loadEmpty_Controls(view);

            //MAIN
            loadMain_Controls(view);
        }
        else
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CloseAllDB is called from both onPause and onDestroy. A fragment that is paused and then
        // destroyed therefore calls it twice.
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }

    //endregion
}
