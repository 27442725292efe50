package za.co.melsania.genesissystems.control;
import android.util.SparseArray;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.BlueLabelTransType;
import za.co.melsania.genesissystems.model.BlueLabelVoucher;
import za.co.melsania.genesissystems.model.BlueStock;
import za.co.melsania.genesissystems.model.DOCHeader;

public class ServerConnection {

    /*****************************************************************************************************************/
    // Description: Get a BlueLabel Voucher from the BlueLabel server and store it...
    //      Input : hubDB, BlueLabelVoucher, DOCHeader
    //     Output : SparseArray<String>
    public SparseArray<String> GetBlueLabelVoucher(hubDB database, BlueLabelVoucher voucher, DOCHeader docHeader){
        SparseArray<String> result = new SparseArray<String>();
        SparseArray<String> errorArr = null;
        try{
            if (voucher != null){
                //Generate Auth Event
                String AuthReq =
                        "<request><EventType>Authentication</EventType><event><UserPin>"+Utils.Number_Map_String(GENESIS.BR_Param,104)+"</UserPin><DeviceId>"+Utils.Number_Map_String(GENESIS.BR_Param,105)+"" +
                                "</DeviceId><DeviceSer>"+Utils.Number_Map_String(GENESIS.BR_Param,106)+"</DeviceSer><TransType>Voucher</TransType></event></request>";
                //Connect To BlueLabel & Run Authentication Event
                TCPServer BL_Srvc = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
                errorArr = BL_Srvc.ConnectServer();
                if (Utils.Number_Map_String(errorArr,0).equalsIgnoreCase("0")) {
                    //Get The Authentication Response
                    String AuthRes = BL_Srvc.getResponse(AuthReq);
                    if (AuthRes != null) {
                        //Parse The Authentication Response
                        DocumentBuilderFactory authDocFact = DocumentBuilderFactory.newInstance();
                        DocumentBuilder authDocBuilder = authDocFact.newDocumentBuilder();
                        Document authResDoc = authDocBuilder.parse(new InputSource(new StringReader(AuthRes)));
                        String session = "";
                        String event_res_code = "";
                        String data_error_code = "";
                        String data_error_text = "";
                        //Process The Authentication Response
                        if (authResDoc != null){
                            NodeList authResList = authResDoc.getElementsByTagName("response");
                            if (authResList != null && authResList.getLength() > 0){
                                Element AutResElement = (Element) authResList.item(0);
                                if (AutResElement != null) {
                                    session = Utils.XML_NODE_String(AutResElement, "SessionId");
                                    NodeList eventList = AutResElement.getElementsByTagName("event");
                                    if (eventList.getLength() > 0) {
                                        Element eventElement = (Element) eventList.item(0);
                                        event_res_code = Utils.XML_NODE_String(eventElement, "EventCode");
                                    }
                                    NodeList errorList = AutResElement.getElementsByTagName("data");
                                    if (errorList.getLength() > 0) {
                                        Element errorElement = (Element) errorList.item(0);
                                        data_error_code = Utils.XML_NODE_String(errorElement, "ErrorCode");
                                        data_error_text = Utils.XML_NODE_String(errorElement, "ErrorText");
                                    }
                                }
                            }
                        }
                        if (event_res_code.equalsIgnoreCase("0")){
                            //Get The Voucher Description Event
                            String vchReq = "<request><SessionId>"+session+"</SessionId><EventType>GetVoucher</EventType><event>";
                            //Suffix
                            vchReq += "<StockId>"+voucher.CODE+"</StockId>";
                            //Footer
                            vchReq += "</event></request>";
                            //Get The Voucher Description Event Response
                            String vchRes = BL_Srvc.getResponse(vchReq);
                            //Parse The Voucher Description Response.
                            Document vchResDoc = null;
                            if (vchRes != null && !vchRes.isEmpty()) {
                                DocumentBuilderFactory vchDocFact = DocumentBuilderFactory.newInstance();
                                DocumentBuilder vchDocBuilder = vchDocFact.newDocumentBuilder();
                                vchResDoc = vchDocBuilder.parse(new InputSource(new StringReader(vchRes)));
                            }
                            //Process The Voucher Description Response
                            if (vchResDoc != null){
                                NodeList vchResList = vchResDoc.getElementsByTagName("response");
                                if (vchResList != null) {
                                    if (vchResList.getLength() > 0) {
                                        data_error_code = "";
                                        data_error_text = "";
                                        Element VchResElement = (Element) vchResList.item(0);
                                        if (VchResElement != null) {
                                            session = Utils.XML_NODE_String(VchResElement, "SessionId");
                                            //Without an event element the authentication event code is kept
                                            NodeList eventList = VchResElement.getElementsByTagName("event");
                                            if (eventList.getLength() > 0) {
                                                Element eventElement = (Element) eventList.item(0);
                                                event_res_code = Utils.XML_NODE_String(eventElement, "EventCode");
                                            }
                                            //Without a data element nothing is returned
                                            NodeList errorList = VchResElement.getElementsByTagName("data");
                                            if (errorList.getLength() > 0) {
                                                Element errorElement = (Element) errorList.item(0);
                                                data_error_code = Utils.XML_NODE_String(errorElement, "ErrorCode");
                                                data_error_text = Utils.XML_NODE_String(errorElement, "ErrorText");

                                                if (event_res_code.equalsIgnoreCase("0")) {
                                                    //Store The Voucher
                                                    BlueStock blueStock = new BlueStock();
                                                    blueStock.SessionID = session;
                                                    if (docHeader != null) {
                                                        blueStock.DOCNO = docHeader.DocNo;
                                                        blueStock.CO = docHeader.CO;
                                                        blueStock.Branch = docHeader.BRANCH;
                                                        blueStock.TXTP = docHeader.TXTP;
                                                    }
                                                    blueStock.StockID = voucher.CODE;
                                                    blueStock.Manufacturer = voucher.MANUFACTURER;
                                                    blueStock.CategoryCode = voucher.CATEGORY_CODE;
                                                    blueStock.CategoryDescription = voucher.CATEGORY_DESC;
                                                    blueStock.ExternalMerchant = Utils.XML_NODE_String(VchResElement, "ExternalMerchant");
                                                    blueStock.TransRef = Utils.XML_NODE_Int(VchResElement, "TransRef");
                                                    blueStock.Ref = Utils.XML_NODE_Int(VchResElement, "Ref");
                                                    blueStock.Reference = Utils.XML_NODE_String(VchResElement, "Reference");
                                                    blueStock.ProductName = Utils.XML_NODE_String(VchResElement, "ProductName");
                                                    blueStock.PIN = Utils.XML_NODE_String(VchResElement, "PIN");
                                                    blueStock.Amount = Utils.XML_NODE_Float(VchResElement, "Amount");
                                                    blueStock.BarCode = Utils.XML_NODE_String(VchResElement, "BarCode");
                                                    blueStock.Reprint = Utils.XML_NODE_String(VchResElement, "Reprint");
                                                    blueStock.Serial = Utils.XML_NODE_String(VchResElement, "Serial");
                                                    blueStock.Date = Utils.XML_NODE_String(VchResElement, "Date");
                                                    blueStock.TextHeader = Utils.XML_NODE_String(VchResElement, "Header");
                                                    blueStock.TextBody = Utils.XML_NODE_String(VchResElement, "Body");
                                                    blueStock.TextHelp = Utils.XML_NODE_String(VchResElement, "Help");
                                                    blueStock.TextFooter = Utils.XML_NODE_String(VchResElement, "Footer");
                                                    database.updateBlueStock(blueStock);
                                                    result.put(0, "0");
                                                    result.put(1, "Done");
                                                } else {
                                                    //No Products Returned
                                                    result.put(0, "E-0006");
                                                    result.put(1, "API CODE: <b>" + data_error_code + "</b><br><h3>" + data_error_text + "</h3>");
                                                }
                                            }
                                        } else {
                                            //No Element Found
                                            result.put(0, "E-0006");
                                            result.put(1, "No Element Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                                        }
                                    } else {
                                        //No Response Found
                                        result.put(0, "E-0006");
                                        result.put(1, "No Response Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                                    }
                                } else {
                                    //No Response Found
                                    result.put(0, "E-0006");
                                    result.put(1, "No Response Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                                }
                            } else {
                                //No Document Found
                                result.put(0, "E-0006");
                                result.put(1, "No Document Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                            }
                        }else{
                            //Invalid Session
                            result.put(0,"E-0006");
                            result.put(1,"API CODE: <b>" + data_error_code + "</b><br><h3>" + data_error_text + "</h3>");
                        }
                    }else{
                        //Invalid Authentication Response
                        result.put(0,"E-0004");
                        result.put(1,"Failed To Run 'Voucher' Event!!");
                    }
                    //Disconnect The BlueLabel Server
                    BL_Srvc.disconnectServer();
                }else{
                    //Error Connecting To Server
                    result.put(0,Utils.Number_Map_String(errorArr,0));
                    result.put(1,Utils.Number_Map_String(errorArr,1));
                }
            }else{
                //Missing Voucher Type
                result.put(0,"E-0006");
                result.put(1,"Missing Voucher Type");
            }
        }catch(Exception ex){
            ex.fillInStackTrace();
            result.put(0,"E-0006");
            result.put(1,ex.getMessage());
        }
        return result;
    }
    //Get BlueLabel Voucher

    /*****************************************************************************************************************/
    // Description: Get a list of BlueLabel Transaction Types from the authentication response and store them...
    //      Input : hubDB
    //     Output : SparseArray<String>
    public SparseArray<String> GetBlueLabelTransTypes(hubDB database){
        SparseArray<String> result = new SparseArray<String>();
        try{
            //Generate Auth Event
            String AuthReq =
            "<request><EventType>Authentication</EventType><event><UserPin>"+Utils.Number_Map_String(GENESIS.BR_Param,104)+"</UserPin><DeviceId>"+Utils.Number_Map_String(GENESIS.BR_Param,105)+"" +
            "</DeviceId><DeviceSer>"+Utils.Number_Map_String(GENESIS.BR_Param,106)+"</DeviceSer><TransType>Voucher</TransType></event></request>";
            //Connect To BlueLabel & Run Authentication Event
            TCPServer BL_Srvc = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> errorArr = BL_Srvc.ConnectServer();
            if (Utils.Number_Map_String(errorArr,0).equalsIgnoreCase("0")){
                //Get The Authentication Response
                String AuthRes = BL_Srvc.getResponse(AuthReq);
                //If Response Is Valid
                if (AuthRes != null) {
                    //Parse The Authentication Response
                    DocumentBuilderFactory authDocFact = DocumentBuilderFactory.newInstance();
                    DocumentBuilder authDocBuilder = authDocFact.newDocumentBuilder();
                    Document authResDoc = authDocBuilder.parse(new InputSource(new StringReader(AuthRes)));
                    String event_res_code = "";
                    String data_error_code = "";
                    String data_error_text = "";
                    //Process The Authentication Response
                    if (authResDoc != null){
                        NodeList authResList = authResDoc.getElementsByTagName("response");
                        if (authResList != null && authResList.getLength() > 0){
                            Element AutResElement = (Element) authResList.item(0);
                            if (AutResElement != null) {
                                //Get a list of BlueLabel Transaction Types
                                List<BlueLabelTransType> blueLabelTransTypes = new ArrayList<BlueLabelTransType>();
                                NodeList eventList = AutResElement.getElementsByTagName("event");
                                if (eventList.getLength() > 0)
                                    event_res_code = Utils.XML_NODE_String((Element) eventList.item(0), "EventCode");
                                NodeList errorList = AutResElement.getElementsByTagName("data");
                                if (errorList.getLength() > 0){
                                    Element errorElement = (Element) errorList.item(0);
                                    data_error_code = Utils.XML_NODE_String(errorElement,"ErrorCode");
                                    data_error_text = Utils.XML_NODE_String(errorElement,"ErrorText");
                                    //Get The Transaction Type Groups
                                    NodeList errorNodes = errorElement.getElementsByTagName("TransTypes");
                                    if (errorNodes.getLength() > 0) {
                                        for (int index = 0; index < errorNodes.getLength(); index++) {
                                            Element eItem = (Element) errorNodes.item(index);
                                            if (eItem != null) {
                                                NodeList typeList = eItem.getElementsByTagName("TransType");
                                                if (typeList != null) {
                                                    for (int typeIndex = 0; typeIndex < typeList.getLength(); typeIndex++) {
                                                        Element typeElement = (Element) typeList.item(typeIndex);
                                                        BlueLabelTransType blueLabelTransType = new BlueLabelTransType();
                                                        //Get The Transaction Type Code
                                                        blueLabelTransType.CODE = typeElement.getTextContent();
                                                        if (!blueLabelTransType.CODE.equalsIgnoreCase("AccountInfo")) {
                                                            //Generate Title From The Transaction Code
                                                            blueLabelTransType.NAME = GenerateTitleFromCode(typeElement.getTextContent());
                                                            //Add The Transaction Type To The List Of Transaction Types
                                                            blueLabelTransTypes.add(blueLabelTransType);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!blueLabelTransTypes.isEmpty()){
                                    //Delete Any Existing Transaction Types
                                    database.clearBlueLabelTypes();
                                    //Add New Transaction Types To Database
                                    database.createBlueLabelType(blueLabelTransTypes);
                                }
                            }
                        }
                    }
                    if (event_res_code.equalsIgnoreCase("0")) {
                        result.put(0, "0");
                        result.put(1, "Done");
                    } else {
                        //No Transaction Types Returned
                        result.clear();
                        result.put(0, data_error_code);
                        result.put(1, data_error_text);
                    }
                }else{
                    //Authentication Response Not Valid
                    result.clear();
                    result.put(0,"EX54");
                    result.put(1,"Failed to get Voucher List, please try again!!");
                }
                BL_Srvc.disconnectServer();
            }else {
                result.clear();
                result.put(0,Utils.Number_Map_String(errorArr,0));
                result.put(1,Utils.Number_Map_String(errorArr,1));
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
            result.clear();
            result.put(0, "EX");
            result.put(1,ex.getMessage());
        }
        return result;
    }
    //Get BlueLabel Transaction Types
}
