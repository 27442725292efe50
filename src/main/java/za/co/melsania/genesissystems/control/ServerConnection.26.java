package za.co.melsania.genesissystems.control;
import android.util.SparseArray;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.BlueLabelManufacturer;
import za.co.melsania.genesissystems.model.BlueLabelVoucher;
import za.co.melsania.genesissystems.model.BlueMeterStock;

public class ServerConnection {
    public StringBuilder ErrorMessage = new StringBuilder();


    public SparseArray<String> GetBlueLabelVoucherList(hubDB db) {
        SparseArray<String> SysConfigResp = new SparseArray<>();
        try {

            String requestType = "Voucher";

            String CRLF = "<request><EventType>Authentication</EventType><event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>" + requestType + "</TransType>"
                    + "</event></request>";
            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102), Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> con = Server.ConnectServer();
            if (!Utils.Number_Map_String(con, 0).equalsIgnoreCase("0")) {
                SysConfigResp.clear();
                SysConfigResp.put(0, Utils.Number_Map_String(con, 0));
                SysConfigResp.put(1, Utils.Number_Map_String(con, 1));
                return SysConfigResp;
            }

            String SessionID = "";
            String EventCode = "";
            String ErrorCode = "";
            String ErrorText = "";

            String res = Server.getResponse(CRLF);
            if (res != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db1 = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(res));
                Document doc = db1.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            SessionID = Utils.XML_NODE_String(eele, "SessionId");
                            NodeList Events = eele.getElementsByTagName("event");
                            if (Events.getLength() > 0) {
                                EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                            }
                            NodeList Data = eele.getElementsByTagName("data");
                            if (Data.getLength() > 0) {
                                Element _d = ((Element) Data.item(0));
                                ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                            }
                        }
                    }
                }

                if (EventCode.equalsIgnoreCase("0")) {

                    if (!SessionID.isEmpty()) {
                        String CRLF1 = "<request><SessionId>" + SessionID + "</SessionId><EventType>VoucherList</EventType><event></event></request>";
                        String sres = Server.getResponse(CRLF1);
                        Document doc1 = null;
                        if (sres != null && !sres.isEmpty()) {
                            DocumentBuilderFactory dbf1 = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db2 = dbf1.newDocumentBuilder();
                            InputSource is1 = new InputSource();
                            is1.setCharacterStream(new StringReader(sres));
                            doc1 = db2.parse(is1);
                        }
                        if (doc1 != null) {
                            NodeList nl1 = doc1.getElementsByTagName("response");
                            if (nl1 != null) {
                                if (nl1.getLength() > 0) {
                                    Element eele1 = (Element) nl1.item(0);
                                    Utils.XML_NODE_String(eele1, "SessionId");
                                    NodeList Events = eele1.getElementsByTagName("event");
                                    if (Events.getLength() > 0) {
                                        EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                    }
                                    NodeList Data = eele1.getElementsByTagName("data");
                                    if (Data.getLength() > 0) {
                                        Element _d = ((Element) Data.item(0));
                                        ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                        ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                                    }
                                    if (EventCode.equalsIgnoreCase("0")) {
                                        NodeList nodes = eele1.getElementsByTagName("Manufacturer");
                                        if (nodes != null) {
                                            List<BlueLabelManufacturer> manufacturers = new ArrayList<>();
                                            List<BlueLabelVoucher> vouchers = new ArrayList<>();

                                            if (nodes.getLength() > 0) {
                                                for (int m = 0; m < nodes.getLength(); m++) {
                                                    Element manufacturerElement = (Element) nodes.item(m);
                                                    if (manufacturerElement != null) {
                                                        BlueLabelManufacturer manufacturerObj = new BlueLabelManufacturer();
                                                        manufacturerObj.NAME = manufacturerElement.getAttribute("name");
                                                        manufacturerObj.CODE = GenerateCodeFromTitle(manufacturerObj.NAME);
                                                        manufacturers.add(manufacturerObj);

                                                        NodeList nodeP = manufacturerElement.getElementsByTagName("Product");
                                                        if (nodeP != null) {
                                                            for (int i = 0; i < nodeP.getLength(); i++) {
                                                                Element productElement = (Element) nodeP.item(i);

                                                                BlueLabelVoucher productObj = new BlueLabelVoucher();
                                                                productObj.CODE = productElement.getTextContent();
                                                                productObj.MANUFACTURER = manufacturerObj.CODE;
                                                                productObj.CATEGORY_CODE = productElement.getAttribute("categoryId");
                                                                productObj.CATEGORY_DESC = productElement.getAttribute("categoryDesc");
                                                                productObj.NAME = productElement.getAttribute("name");
                                                                productObj.VALUE = Utils.String2Double(productElement.getAttribute("value"));

                                                                vouchers.add(productObj);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            if (!manufacturers.isEmpty()) {
                                                db.clearBlueLabelManufacturer();
                                                db.createBlueLabelManufacturer(manufacturers);
                                            }

                                            if (!vouchers.isEmpty()) {
                                                db.clearBlueLabelVoucher();
                                                db.createBlueLabelVoucher(vouchers);
                                            }


                                            SysConfigResp.clear();
                                            SysConfigResp.put(0, "0");
                                            SysConfigResp.put(1, "Connected");
                                        } else {
                                            SysConfigResp.clear();
                                            SysConfigResp.put(0, "EX1");
                                            SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                                        }
                                    } else {
                                        SysConfigResp.clear();
                                        SysConfigResp.put(0, ErrorCode);
                                        SysConfigResp.put(1, ErrorText);
                                    }
                                } else {
                                    SysConfigResp.clear();
                                    SysConfigResp.put(0, "EX3");
                                    SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                                }
                            } else {
                                SysConfigResp.clear();
                                SysConfigResp.put(0, "EX4");
                                SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                            }
                        } else {
                            SysConfigResp.clear();
                            SysConfigResp.put(0, "EX5");
                            SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                        }
                    } else {
                        SysConfigResp.put(0, "EX5");
                        SysConfigResp.put(1, "SessionID Missing!!");
                    }
                } else {
                    SysConfigResp.clear();
                    SysConfigResp.put(0, ErrorCode);
                    SysConfigResp.put(1, ErrorText);
                }
            } else {
                SysConfigResp.clear();
                SysConfigResp.put(0, "EX54");
                SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
            }
            Server.disconnectServer();

        } catch (Exception e) {
            e.fillInStackTrace();
            SysConfigResp.clear();
            SysConfigResp.put(0, "EX");
            SysConfigResp.put(1, e.getMessage());
        }
        return SysConfigResp;
    }

    public HashMap<String, String> GetBlueLabelAccountInfo() {
        HashMap<String, String> SysConfigResp = new HashMap<>();
        try {
            String CRLF = "<request><EventType>Authentication</EventType><event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>AccountInfo</TransType></event></request>";
            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102), Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> con = Server.ConnectServer();
            if (!Utils.Number_Map_String(con, 0).equalsIgnoreCase("0")) {
                SysConfigResp.clear();
                SysConfigResp.put("CODE", Utils.Number_Map_String(con, 0));
                SysConfigResp.put("MSG", Utils.Number_Map_String(con, 1));
                return SysConfigResp;
            }
            String EventCode = "";
            String ErrorCode = "";
            String ErrorText = "";
            String response = Server.getResponse(CRLF);
            if (response != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                Document doc = db.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            if (eele != null) {
                                EventCode = "";
                                NodeList Events = eele.getElementsByTagName("event");
                                if (Events.getLength() > 0) {
                                    EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                }
                                NodeList Data = eele.getElementsByTagName("data");
                                if (Data.getLength() > 0) {
                                    Element _d = ((Element) Data.item(0));
                                    ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                    ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                                }
                                if (EventCode.equalsIgnoreCase("0")) {
                                    NodeList nodes = eele.getElementsByTagName("Account");
                                    if (nodes != null && nodes.getLength() > 0) {
                                        Element accountElement = (Element) nodes.item(0);
                                        {
                                            NodeList b = accountElement.getElementsByTagName("AccountNr");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("TotalBalance");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("OverdraftLimit");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("SecurityDeposit");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("ReservedAmount");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("AvailableBalance");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            SysConfigResp.put("CODE", "0");
                                            SysConfigResp.put("MSG", "Done");
                                        }
                                    } else {
                                        SysConfigResp.put("CODE", "E-0011");
                                        SysConfigResp.put("MSG", "Failed To Get Account Tag");
                                    }
                                } else {
                                    SysConfigResp.put("CODE", ErrorCode);
                                    SysConfigResp.put("MSG", ErrorText);
                                }
                            } else {
                                SysConfigResp.put("CODE", "E-0011");
                                SysConfigResp.put("MSG", "Failed To Get Response Tag");
                            }
                        } else {
                            SysConfigResp.put("CODE", "E-0002");
                            SysConfigResp.put("MSG", "Failed To Get Response Tag");
                        }
                    } else {
                        SysConfigResp.put("CODE", "E-0003");
                        SysConfigResp.put("MSG", "Failed To Get Response Tag");
                    }
                } else {
                    SysConfigResp.put("CODE", "E-0004");
                    SysConfigResp.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
                }
            } else {
                SysConfigResp.put("CODE", "E-0004");
                SysConfigResp.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
            }
            Server.disconnectServer();
        } catch (Exception e) {
            e.fillInStackTrace();
            SysConfigResp.put("CODE", "E-0099");
            SysConfigResp.put("MSG", e.getMessage());
        }
        return SysConfigResp;
    }

    public double GetBlueLabelAccountBalance() {
        double AvailableBalance = 0.00;
        try {
            String CRLF = "<request><EventType>Authentication</EventType><event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>AccountInfo</TransType></event></request>";
            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102), Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> con = Server.ConnectServer();
            if (!Utils.Number_Map_String(con, 0).equalsIgnoreCase("0")) {
                return AvailableBalance;
            }
            String EventCode = "";
            String response = Server.getResponse(CRLF);
            if (response != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                Document doc = db.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            if (eele != null) {
                                EventCode = "";
                                NodeList Events = eele.getElementsByTagName("event");
                                if (Events.getLength() > 0) {
                                    EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                }
                                NodeList Data = eele.getElementsByTagName("data");
                                if (Data.getLength() > 0) {
                                    Element _d = ((Element) Data.item(0));
                                }
                                if (EventCode.equalsIgnoreCase("0")) {
                                    NodeList nodes = eele.getElementsByTagName("Account");
                                    if (nodes != null) {
                                        Element accountElement = (Element) nodes.item(0);
                                        {
                                            AvailableBalance = Utils.XML_NODE_Float(accountElement, "AvailableBalance");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Server.disconnectServer();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return AvailableBalance;
    }

    public BlueMeterStock ConfirmBlueLabelMeter(String meterNo, float amount) {
        BlueMeterStock SysConfigResp = null;
        try {
            String CRLF = "<request>" +
                    "<Version>2.0</Version>" +
                    "<EventType>ConfirmMeter</EventType>" +
                    "<event>" +
                    "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>" +
                    "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>" +
                    "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>" +
                    "<MeterNum>" + meterNo + "</MeterNum>" +
                    "<Amount>" + Utils.formatDecimal(amount) + "</Amount>" +
                    "</event></request>";

            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> con = Server.ConnectServer();
            if (!Utils.Number_Map_String(con, 0).equalsIgnoreCase("0"))
                return SysConfigResp;

            String SessionID = "";
            String EventCode = "";
            String ErrorCode = "";
            String ErrorText = "";
            String response = Server.getResponse(CRLF);
            if (response != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                Document doc = db.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            if (eele != null) {
                                SessionID = Utils.XML_NODE_String(eele, "SessionId");
                                EventCode = "";
                                NodeList Events = eele.getElementsByTagName("event");
                                if (Events.getLength() > 0) {
                                    EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                }
                                SysConfigResp = new BlueMeterStock();
                                SysConfigResp.SessionID = SessionID;
                                SysConfigResp.Amount = amount;
                                SysConfigResp.MeterNum = meterNo;

                                NodeList Data = eele.getElementsByTagName("data");
                                if (Data.getLength() > 0) {
                                    Element _d = ((Element) Data.item(0));
                                    ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                    ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                                    if (EventCode.equalsIgnoreCase("0")) {
                                        SysConfigResp.TransRef = Utils.XML_NODE_Int(_d, "TransRef");
                                        SysConfigResp.Reference = Utils.XML_NODE_String(_d, "Reference");
                                        SysConfigResp.CustomerName = Utils.XML_NODE_String(_d, "CustomerName");
                                        SysConfigResp.CustomerAddress = Utils.XML_NODE_String(_d, "CustomerAddress");
                                        SysConfigResp.Utility = Utils.XML_NODE_String(_d, "Utility");
                                        SysConfigResp.TransactionTypeId = Utils.XML_NODE_Int(_d, "TransactionTypeId");
                                        SysConfigResp.Min = Utils.XML_NODE_Float(_d, "Min");
                                        SysConfigResp.Max = Utils.XML_NODE_Float(_d, "Max");


                                        NodeList customerDetails = _d.getElementsByTagName("CustomerDetails");
                                        if (customerDetails.getLength() > 0) {
                                            Element entry = (Element) customerDetails.item(0);
                                            if (entry != null) {
                                                customerDetails = entry.getElementsByTagName("Name");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_Name = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                                customerDetails = entry.getElementsByTagName("Address");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_Address = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                                customerDetails = entry.getElementsByTagName("StandNumber");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_StandNumber = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                                customerDetails = entry.getElementsByTagName("Area");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_Area = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                            }
                                        }

                                        NodeList preformatted = _d.getElementsByTagName("Preformatted");
                                        if (preformatted.getLength() > 0) {
                                            Element e = (Element) preformatted.item(0);
                                            NodeList lines = e.getElementsByTagName("line");

                                            String[] lineArray = new String[lines.getLength()];
                                            for (int i = 0; i < lines.getLength(); i++) {
                                                Element line = (Element) lines.item(i);
                                                lineArray[i] = line.getTextContent();
                                            }

                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (String b : lineArray) {
                                                stringBuilder.append(b).append("\n");
                                            }

                                            SysConfigResp.Preformatted_lines = stringBuilder.toString();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // On success the stock is returned without disconnecting the server
                if (EventCode.equalsIgnoreCase("0")) {
                    return SysConfigResp;
                }
                SysConfigResp = null;
                ErrorMessage.append("[CODE:").append(ErrorCode).append("]").append(ErrorText);
            }
            Server.disconnectServer();
        } catch (Exception e) {
            e.fillInStackTrace();
            SysConfigResp = null;
            ErrorMessage.append("ERR::" ).append(e.getMessage());
        }
        return SysConfigResp;
    }

}
