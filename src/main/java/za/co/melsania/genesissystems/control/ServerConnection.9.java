package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.SysNumbers;

public class ServerConnection {
    public final WebRequests web;
    public final StringBuilder FailedResultTips = new StringBuilder();

    public StringBuilder ErrorMessage = new StringBuilder();
    public String ServerURL;

    public String GENERATE_NUMBER(hubDB _db, String CO, String Branch, String TxTP, String Prefix, String PeriodCode, float Amount) {
        String mNumber= "";
        // ErrorMessage is replaced on every call, so callers must read it before the next call. An
        // empty return signals failure.
        ErrorMessage= new StringBuilder();
        try {
            if(GENESIS.CURRENT_APPID.isEmpty()|| GENESIS.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return"";
            }
            Date cDate= new Date();

            String mTxTP= TxTP;
            String cTxTP="POSCSR";
            String crTxTP="POSCSH";
            // With param 78 set to "Y", the POSASL and POSART types share the POSCSH and POSCSR
            // sequences.
            if(Utils.Number_Map_String(GENESIS.BR_Param, 78).equalsIgnoreCase("Y")){
                if(TxTP.equalsIgnoreCase("POSCSH")||TxTP.equalsIgnoreCase("POSASL")){
                    mTxTP= crTxTP;
                }
                if(TxTP.equalsIgnoreCase("POSCSR")||TxTP.equalsIgnoreCase("POSART")){
                    mTxTP= cTxTP;
                }
            }
            // This block tests the original TxTP rather than mTxTP, so its result replaces the
            // mapping above. Within each case the later check wins: a zero Amount picks the
            // zero-amount type, but a non-empty param 77 equal to PeriodCode restores the normal
            // type.
            if(Utils.Number_Map_String(GENESIS.BR_Param, 76).equalsIgnoreCase("Y")){
                if(TxTP.equalsIgnoreCase("POSCSH")){
                    if(Amount==0){
                        mTxTP= "POSCCS";
                    }
                    if(!Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                        mTxTP= "POSCSH";
                    }
                }
                // POSASL and POSART get remapped here only on a period match, and they go to the
                // combined types even when param 78 is not "Y".
                if(TxTP.equalsIgnoreCase("POSASL") && !Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                    mTxTP= crTxTP;
                }
                if(TxTP.equalsIgnoreCase("POSCSR")){
                    if(Amount==0){
                        mTxTP= "POSCCR";
                    }
                    if(!Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                        mTxTP= "POSCSR";
                    }
                }
                if(TxTP.equalsIgnoreCase("POSART") && !Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                    mTxTP= cTxTP;
                }
            }
            // mTxTP must hold at least three characters, or substring throws and the catch reports
            // X-0013. For example, "POSCCS" gives module "POS".
            String mModCode= mTxTP.substring(0, 3);

            String url=ServerURL+ "V2/LOCAL-PUT/GENERATE_NUMBER";
            ListMultimap<String, String> killPair = ArrayListMultimap.create();
            killPair.put("mod",mModCode );
            killPair.put("txtp",mTxTP );
            ListMultimap<String, String> GlobalPair =AddGlobalParams(killPair,false);
            JSONObject PostObj= getMainPostObject();

            JSONObject jsonObject= web.HttpRequestJSON(url,GlobalPair, PostObj.toString());
            if(jsonObject==null){
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                return"";
            }
            // A reply without CODE makes getString throw, and the catch reports it as X-0013.
            if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                mNumber= Utils.JSON_String(jsonObject,"NUMBER");
                SysNumbers mNum= new SysNumbers();
                mNum.ModCode= mModCode;
                mNum.TxTp= mTxTP;
                mNum.CO= CO;
                mNum.Branch= Branch;
                mNum.Number= Utils.String2Int(mNumber);
                mNum.FieldCode="";
                // The local counter stores the bare numeric part before any prefix or suffix is
                // added. A non-numeric NUMBER goes through String2Int.
                _db.updateNumber(mNum);
                // The prefix is added unless param 62 is exactly "N", so an empty param still adds
                // it.
                if(!Utils.Number_Map_String(GENESIS.BR_Param, 62).equalsIgnoreCase("N")){
                    mNumber= Prefix+ mNumber;
                }
                // Suffixes follow the prefix. For example, with Prefix "INV", number "105", and
                // param 70 "Y", the result is "INV105" followed by the formatted year. With "T",
                // the trimmed prefix is appended and then the APFormat date.
                if(!Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("N")){
                    if(Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("T")){
                        mNumber= mNumber+ Prefix.trim();
                    }
                    if(Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("Y")){
                        mNumber= mNumber+ GENESIS.yearFormat.format(cDate);
                    }
                    if(Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("T")){
                        mNumber= mNumber+ GENESIS.APFormat.format(cDate);
                    }
                }
            }else{
                if(!jsonObject.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // This is empty on every failure path, and ErrorMessage then holds HTML-formatted CODE and
        // MESSAGE lines.
        return mNumber;
    }
    /**
     * Result key 0 holds the code ("0" on success), key 1 the message, and key 2 an extra field
     * that is always empty here. The defaults X-000 and "Failed To Connect" remain if nothing
     * overwrites them.
     */
    public SparseArray<String> UpdateSysNumber(hubDB _db, String CO, String Branch, String ModCode, String TxTP, long number) {
        SparseArray<String> result= new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try{
            if(GENESIS.CURRENT_APPID.isEmpty()|| GENESIS.CURRENT_MODULE.isEmpty()){
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
            String url=ServerURL+ "V2/LOCAL-PUT/UPDATE_SYSNUMBER";
            ListMultimap<String, String> killPair = ArrayListMultimap.create();
            killPair.put("mod",ModCode );
            killPair.put("txtp",TxTP );
            killPair.put("number",String.valueOf(number) );
            killPair.put("co",CO );
            killPair.put("branch",Branch );
            ListMultimap<String, String> GlobalPair =AddGlobalParams(killPair,false);
            JSONObject PostObj= getMainPostObject();
            JSONObject jsonObject= web.HttpRequestJSON(url,GlobalPair, PostObj.toString());
            if(jsonObject==null){
                result.put(0,"X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server(" +ServerURL + "V2/)!!"+FailedResultTips);
                result.put(2,"");
            }else{
                if(jsonObject.has("CODE")){
                    if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                        result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        result.put(2,"");

                        SysNumbers mNumbers= new SysNumbers();
                        mNumbers.ModCode= ModCode;
                        mNumbers.TxTp= TxTP;
                        mNumbers.CO= CO;
                        mNumbers.Branch= Branch;
                        mNumbers.Number= Utils.JSON_Int(jsonObject,"NUMBER");
                        mNumbers.FieldCode="";

                        // The local counter moves only when the server's number is greater than
                        // the one sent, so it never goes backwards.
                        if(mNumbers.Number> number){
                            _db.updateNumber(mNumbers);
                        }
                        String mNum= String.valueOf(number);
                        // The trigger carries the requested number, not the one the server
                        // returned.
                        UpdatePostServerTrigger(true,CO,Branch,"SYSNUMBER","UPDATE","Update System Number","",ModCode,TxTP,mNum,"","");
                    }else{
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        }else{
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                        }
                        result.put(2,"");
                    }
                }else{
                    // Replies without CODE are handled entirely by ErrorJson, which replaces the
                    // whole result.
                    result=ErrorJson(jsonObject);
                }
            }
        }catch (SSLException ex){
            result.put(0,"X-SSL");
            result.put(1,ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2,"");
        }catch (Throwable ex){
            result.put(0,"X-0013");
            result.put(1,ex.getMessage());
            result.put(2,"");
        }
        return result;
    }
    /**
     * This overload pulls server counters for several modules and raises any local ones that are
     * behind.
     */
    public SparseArray<String> UpdateSysNumber(hubDB _db, String CO, String Branch, String[] ModCode) {
        SparseArray<String> result= new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try{
            if(GENESIS.CURRENT_APPID.isEmpty()|| GENESIS.CURRENT_MODULE.isEmpty()){
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
            String url=ServerURL+ "V2/LOCAL-GET/SYSNUMBERS";
            ListMultimap<String, String> killPair = ArrayListMultimap.create();
            for(String mMod: ModCode){
                // The multimap keeps repeated "mod[]" keys in order, so each module is sent as its
                // own value, and duplicates are sent twice.
                killPair.put("mod[]",mMod );
            }
            killPair.put("co",CO );
            killPair.put("branch",Branch );
            ListMultimap<String, String> GlobalPair =AddGlobalParams(killPair,false);
            JSONObject PostObj= getMainPostObject();
            JSONObject jsonObject= web.HttpRequestJSON(url,GlobalPair, PostObj.toString());
            if(jsonObject==null){
                result.put(0,"X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server(" +ServerURL + "V2/)!!"+FailedResultTips);
                result.put(2,"");
            }else{
                if(jsonObject.has("CODE")){
                    // On success, key 2 keeps its default empty value.
                    if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                        result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        List<SysNumbers> mNumbers= new ArrayList<>();
                        // A missing or non-array RESULT still counts as success, with nothing
                        // updated.
                        if (jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            JSONObject JSON_NUM;
                            SysNumbers SysNum;
                            for (int pos = 0; pos < jsonArray.length(); pos++) {
                                JSON_NUM =jsonArray.getJSONObject(pos);
                                if (JSON_NUM != null) {
                                    SysNum= JSONObjectConvert.JSON2NUMBERS(JSON_NUM);
                                    // Entries that JSON2NUMBERS cannot convert are skipped, not
                                    // reported.
                                    if(SysNum!= null){
                                        mNumbers.add(SysNum);
                                    }
                                }
                            }
                        }
                        SysNumbers Number;
                        for(SysNumbers mNum: mNumbers){
                            Number= _db.getNumber(mNum.TxTp,mNum.ModCode,mNum.CO,mNum.Branch);
                            // Each local counter is raised only when the server's number is
                            // higher, never lowered.
                            if(mNum.Number> Number.Number){
                                _db.updateNumber(mNum);
                            }
                        }
                    }else{
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        }else{
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                        }
                        result.put(2,"");
                    }
                }else{
                    result=ErrorJson(jsonObject);
                }
            }
        }catch (SSLException ex){
            result.put(0,"X-SSL");
            result.put(1,ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2,"");
        }catch (Throwable ex){
            result.put(0,"X-0013");
            result.put(1,ex.getMessage());
            result.put(2,"");
        }
        return result;
    }
}
