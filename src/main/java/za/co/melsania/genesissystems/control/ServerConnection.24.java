package za.co.melsania.genesissystems.control;

import android.util.SparseArray;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.BlueStock;

public class ServerConnection {

    public SparseArray<String> CancelBlueLabelVoucher(int CancelRef, String CancelReference) {

        SparseArray<String> CancelResponse = new SparseArray<>();

        TCPServer oTCP;
        try {

            String SessionId = "";
            String EventCode = "";

            String ErrorCode = "";
            String ErrorText = "";

            // BR_Param keys: 104 user pin, 105 device id, 106 device serial
            String Xml = "<request>"
                    + "<EventType>Authentication</EventType>"
                    + "<event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>Voucher</TransType>"
                    + "</event>"
                    + "</request>";

            // START TRANSACTION
            //=================================================================
            // BR_Param keys: 102 server address, 103 server port
            oTCP =new TCPServer(
                    Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103))
            );
            oTCP.ConnectServer();
            Xml = oTCP.getResponse(Xml);

            // DECODE RESPONSE
            //-----------------------------------------------------------------
            if (Xml == null) {

                CancelResponse.put(0, "Ex");
                CancelResponse.put(1, "NetError");

            } else {

                Document XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                if (XmlDocument != null) {

                    NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                    if (XmlNodes != null && XmlNodes.getLength() > 0) {

                        Element XmlElement1 = (Element) XmlNodes.item(0);
                        if (XmlElement1 != null) {

                            SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                            NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                            if (XmlEventCode1.getLength() > 0) {

                                Element XmlEvent = (Element) XmlEventCode1.item(0);
                                EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                            }

                            NodeList children = XmlElement1.getElementsByTagName("data");
                            if (children.getLength() > 0) {

                                Element XmlData = (Element) children.item(0);
                                ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                            }
                        }
                    }
                }

                if (EventCode.equalsIgnoreCase("0")) {

                    // CANCEL TRANSACTION
                    Xml = "<request>"
                            + "<SessionId>" + SessionId + "</SessionId>"
                            + "<EventType>CancelVoucher</EventType>"
                            + "<event>";
                    if (CancelRef > 0) {
                        Xml += "<TransRef>" + CancelRef + "</TransRef>";
                    } else {
                        Xml += "<TransRef>" + CancelReference + "</TransRef>";
                    }
                    Xml += "</event>"
                            + "</request>";

                    Xml = oTCP.getResponse(Xml);
                    if (Xml != null && !Xml.isEmpty()) {

                        XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                    } else {

                        XmlDocument = null;
                    }

                    // DECODE RESPONSE
                    //---------------------------------------------------------
                    if (XmlDocument != null) {

                        NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                        if (XmlNodes != null) {

                            if (XmlNodes.getLength() > 0) {

                                Element XmlElement1 = (Element) XmlNodes.item(0);
                                if (XmlElement1 != null) {

                                    SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                                    NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                                    if (XmlEventCode1.getLength() > 0) {

                                        Element XmlEvent = (Element) XmlEventCode1.item(0);
                                        EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                                    }

                                    NodeList children = XmlElement1.getElementsByTagName("data");
                                    if (children.getLength() > 0) {

                                        Element XmlData = (Element) children.item(0);
                                        ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                        ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                                    }

                                    if (EventCode.equalsIgnoreCase("0") || EventCode.equalsIgnoreCase("3113")) {

                                        CancelResponse.put(0, "0");
                                        CancelResponse.put(1, "[" + CancelRef + "] " + ErrorText);

                                    } else {

                                        if (ErrorText.equalsIgnoreCase("Transaction already cancelled")) {

                                            CancelResponse.put(0, "0");
                                            CancelResponse.put(1, "[" + CancelRef + "] " + ErrorText);
                                        } else {

                                            CancelResponse.put(0, ErrorCode);
                                            CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                                        }
                                    }
                                }
                            } else {

                                CancelResponse.put(0, ErrorCode);
                                CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                            }
                        } else {

                            CancelResponse.put(0, ErrorCode);
                            CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                        }
                    } else {

                        CancelResponse.put(0, ErrorCode);
                        CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                    }

                } else {

                    CancelResponse.put(0, ErrorCode);
                    CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                }
            }
            oTCP.disconnectServer();

            // HANDLE EX
            //-----------------------------------------------------------------
        } catch (Exception MyEx) {

            MyEx.fillInStackTrace();
            CancelResponse.put(0, "Ex");
            CancelResponse.put(1, MyEx.getMessage());
        }

        return CancelResponse;
    }

    public SparseArray<String> CancelBlueLabelMeter(int DeviceNumber) {

        SparseArray<String> CancelResponse = new SparseArray<>();

        TCPServer oTCP;
        try {

            String SessionId = "";
            String EventCode = "";

            String ErrorCode = "";
            String ErrorText = "";

            // BR_Param keys: 104 user pin, 105 device id, 106 device serial
            String Xml = "<request>"
                    + "<Version>2.0</Version>"
                    + "<EventType>Authentication</EventType>"
                    + "<event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>Voucher</TransType>"
                    + "</event>"
                    + "</request>";

            // START TRANSACTION
            //=================================================================
            // BR_Param keys: 102 server address, 103 server port
            oTCP =new TCPServer(
                    Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103))
            );
            oTCP.ConnectServer();
            Xml = oTCP.getResponse(Xml);

            // DECODE RESPONSE
            //-----------------------------------------------------------------
            if (Xml != null) {

                Document XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                if (XmlDocument != null) {

                    NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                    if (XmlNodes != null && XmlNodes.getLength() > 0) {

                        Element XmlElement1 = (Element) XmlNodes.item(0);
                        if (XmlElement1 != null) {

                            SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                            NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                            if (XmlEventCode1.getLength() > 0) {

                                Element XmlEvent = (Element) XmlEventCode1.item(0);
                                EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                            }

                            NodeList children = XmlElement1.getElementsByTagName("data");
                            if (children.getLength() > 0) {

                                Element XmlData = (Element) children.item(0);
                                ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                            }
                        }
                    }
                }

                if (EventCode.equalsIgnoreCase("0")) {

                    // CANCEL TRANSACTION
                    Xml = "<request>"
                            + "<Version>2.0</Version>"
                            + "<SessionId>" + SessionId + "</SessionId>"
                            + "<EventType>CancelVoucher</EventType>"
                            + "<event>"
                            + "<TransRef>" + DeviceNumber + "</TransRef>"
                            + "</event>"
                            + "</request>";

                    Xml = oTCP.getResponse(Xml);
                    if (Xml != null && !Xml.isEmpty()) {

                        XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                    } else {

                        XmlDocument = null;
                    }

                    // DECODE RESPONSE
                    //---------------------------------------------------------
                    if (XmlDocument != null) {

                        NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                        if (XmlNodes != null) {

                            if (XmlNodes.getLength() > 0) {

                                Element XmlElement1 = (Element) XmlNodes.item(0);
                                if (XmlElement1 != null) {

                                    SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                                    NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                                    if (XmlEventCode1.getLength() > 0) {

                                        Element XmlEvent = (Element) XmlEventCode1.item(0);
                                        EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                                    }

                                    NodeList children = XmlElement1.getElementsByTagName("data");
                                    if (children.getLength() > 0) {

                                        Element XmlData = (Element) children.item(0);
                                        ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                        ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                                    }

                                    if (EventCode.equalsIgnoreCase("0") || EventCode.equalsIgnoreCase("3113")) {

                                        CancelResponse.put(0, "0");
                                        CancelResponse.put(1, "[" + DeviceNumber + "] " + ErrorText);

                                    } else {

                                        if (ErrorText.equalsIgnoreCase("Transaction already cancelled")) {

                                            CancelResponse.put(0, "0");
                                            CancelResponse.put(1, "[" + DeviceNumber + "] " + ErrorText);
                                        } else {

                                            CancelResponse.put(0, ErrorCode);
                                            CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                                        }
                                    }
                                }
                            } else {

                                CancelResponse.put(0, ErrorCode);
                                CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                            }
                        } else {

                            CancelResponse.put(0, ErrorCode);
                            CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                        }
                    } else {

                        CancelResponse.put(0, ErrorCode);
                        CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                    }

                } else {

                    CancelResponse.put(0, ErrorCode);
                    CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                }

            } else {

                CancelResponse.put(0, "Ex");
                CancelResponse.put(1, "NetError");
            }
            oTCP.disconnectServer();

            // HANDLE EX
            //-----------------------------------------------------------------
        } catch (Exception MyEx) {

            MyEx.fillInStackTrace();
            CancelResponse.put(0, "Ex");
            CancelResponse.put(1, MyEx.getMessage());
        }

        return CancelResponse;
    }

    public BlueStock ReprintBlueLabelVoucher(int ReprintRef, String ReprintReference) {

        BlueStock oReprint = new BlueStock();

        String SessionId = "";
        String ErrorCode = "";

        String Xml;
        try {

            // START TRANSACTION
            //=================================================================
            // BR_Param keys: 104 user pin, 105 device id, 106 device serial
            Xml = "<request>"
                    + "<EventType>Authentication</EventType>"
                    + "<event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>Voucher</TransType>"
                    + "</event>"
                    + "</request>";

            // BR_Param keys: 102 server address, 103 server port
            TCPServer oTCP =new TCPServer(
                    Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103))
            );
            oTCP.ConnectServer();
            Xml = oTCP.getResponse(Xml);

            // Stays null unless the reprint response could be read
            BlueStock oResult = null;

            // DECODE RESPONSE
            //-----------------------------------------------------------------
            if (Xml != null) {

                Document XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                if (XmlDocument != null) {

                    NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                    if (XmlNodes != null && XmlNodes.getLength() > 0) {

                        Element XmlElement1 = (Element) XmlNodes.item(0);
                        if (XmlElement1 != null) {

                            NodeList XmlSession = XmlElement1.getElementsByTagName("SessionId");
                            if (XmlSession.getLength() > 0) {

                                Element XmlEvent = (Element) XmlSession.item(0);
                                SessionId = XmlEvent.getTextContent();
                            }

                            NodeList XmlEventCode = XmlElement1.getElementsByTagName("EventCode");
                            if (XmlEventCode.getLength() > 0) {

                                ErrorCode = ((Element) XmlEventCode.item(0)).getTextContent();
                            }
                        }
                    }
                }

                if (ErrorCode.equalsIgnoreCase("0")) {

                    // REPRINT TRANSACTION
                    Xml = "<request>"
                            + "<SessionId>" + SessionId + "</SessionId>"
                            + "<EventType>Reprint</EventType>"
                            + "<event>";
                    if (ReprintRef > 0) {
                        Xml += "<TransRef>" + ReprintRef + "</TransRef>";
                    } else {
                        Xml += "<TransRef>" + ReprintReference + "</TransRef>";
                    }
                    Xml += "</event>"
                            + "</request>";

                    Xml = oTCP.getResponse(Xml);
                    if (Xml != null && !Xml.isEmpty()) {

                        XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                    } else {

                        XmlDocument = null;
                    }

                    // DECODE RESPONSE
                    //---------------------------------------------------------
                    if (XmlDocument != null) {

                        NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                        if (XmlNodes != null && XmlNodes.getLength() > 0) {

                            Element XmlElement1 = (Element) XmlNodes.item(0);
                            if (XmlElement1 != null) {

                                SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                                NodeList XmlEventCode = XmlElement1.getElementsByTagName("event");
                                if (XmlEventCode.getLength() > 0) {

                                    ErrorCode = Utils.XML_NODE_String((Element) XmlEventCode.item(0), "EventCode");
                                }
                                if (ErrorCode.equalsIgnoreCase("0")) {

                                    NodeList children = XmlElement1.getElementsByTagName("data");
                                    if (children.getLength() > 0) {

                                        Element eRand = (Element) children.item(0);
                                        oReprint.ExternalMerchant = Utils.XML_NODE_String(eRand, "ExternalMerchant");
                                        oReprint.TransRef = Utils.XML_NODE_Int(eRand, "TransRef");
                                        oReprint.Ref = Utils.XML_NODE_Int(eRand, "Ref");
                                        oReprint.Reference = Utils.XML_NODE_String(eRand, "Reference");
                                        oReprint.ProductName = Utils.XML_NODE_String(eRand, "ProductName");
                                        oReprint.PIN = Utils.XML_NODE_String(eRand, "PIN");
                                        oReprint.Amount = Utils.XML_NODE_Float(eRand, "Amount");
                                        oReprint.BarCode = Utils.XML_NODE_String(eRand, "BarCode");
                                        oReprint.Reprint = Utils.XML_NODE_String(eRand, "Reprint");
                                        oReprint.Serial = Utils.XML_NODE_String(eRand, "Serial");
                                        oReprint.Date = Utils.XML_NODE_String(eRand, "Date");
                                        oReprint.TextHeader = Utils.XML_NODE_String(eRand, "Header");
                                        oReprint.TextBody = Utils.XML_NODE_String(eRand, "Body");
                                        oReprint.TextHelp = Utils.XML_NODE_String(eRand, "Help");
                                        oReprint.TextFooter = Utils.XML_NODE_String(eRand, "Footer");
                                    }
                                } else {

                                    oReprint = null;
                                }
                                oResult = oReprint;
                            }
                        }
                    }
                }
            }
            oReprint = oResult;
            oTCP.disconnectServer();

        } catch (Exception MyEx) {

            MyEx.fillInStackTrace();
        }

        return oReprint;
    }
}
