package za.co.melsania.genesissystems.control;
import android.util.SparseArray;
import java.io.StringReader;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import za.co.melsania.genesissystems.GENESIS;

public class ServerConnection {

    public interface ProgressListener {
        void onProgressMessage(String message);
    }

    public HashMap<String,String> QueryBlueLabelVoucher(String TransId, String Serial, String Pin){
        HashMap<String,String> ref = new HashMap<>();
        try{
            String Host = Utils.Number_Map_String(GENESIS.BR_Param, 102);
            int Port = Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103));
            String data_str = "<request>" +
                    "<EventType>Authentication</EventType>" +
                    "<event>" +
                    "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>" +
                    "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>" +
                    "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>" +
                    "<TransType>Voucher</TransType>" +
                    "</event>" +
                    "</request>";

            String SessionId = "";
            String ErrorCode = "";
            String EventCode = "";
            String ErrorText = "";

            TCPServer server = new TCPServer(Host, Port);
            SparseArray<String> result = server.ConnectServer();
            if(Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")){
                String ret = server.getResponse(data_str);
                if(ret != null){
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = null;
                    Element e = null;
                    NodeList n = null;
                    doc = db.parse(new InputSource(new StringReader(ret)));
                    if(doc != null){
                        if((n = doc.getElementsByTagName("response")) != null){
                            if(n.getLength() > 0){
                                if((e = (Element) n.item(0)) != null){
                                    NodeList a = null;
                                    if((a = e.getElementsByTagName("SessionId")).getLength() > 0) SessionId = ((Element)  a.item(0)).getTextContent();
                                    if((a = e.getElementsByTagName("EventCode")).getLength() > 0) EventCode = ((Element) a.item(0)).getTextContent();
                                    if((a = e.getElementsByTagName("ErrorText")).getLength() > 0) ErrorText = ((Element) a.item(0)).getTextContent();
                                }
                            }
                        }
                    }

                    if(EventCode.equalsIgnoreCase("0")){
                        String msg = "<request>" +
                                "<SessionId>" + SessionId + "</SessionId>" +
                                "<EventType>" + "QueryVoucher" + "</EventType>" +
                                "<event>" +
                                "<StockId>" + TransId + "</StockId>";
                        if(!Serial.isEmpty()) msg = msg + "<Serial>" + Serial + "</Serial>";
                        else msg = msg + "<Pin>" + Pin + "</Pin>";
                        msg = msg + "</event>" +
                                "</request>";

                        ret = server.getResponse(msg);
                        doc = null;
                        if(ret != null && !ret.isEmpty()){
                            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            doc = db.parse(new InputSource(new StringReader(ret)));
                        }
                        if(doc != null){
                            n = null;
                            if((n = doc.getElementsByTagName("response")) != null){
                                if(n.getLength() > 0){
                                    e = null;
                                    if((e = (Element) n.item(0)) != null){
                                        NodeList a = null;
                                        if((a = e.getElementsByTagName("SessionId")).getLength() > 0) SessionId = ((Element) a.item(0)).getTextContent();
                                        if((a = e.getElementsByTagName("EventCode")).getLength() > 0) EventCode = ((Element) a.item(0)).getTextContent();
                                        if((a = e.getElementsByTagName("ErrorCode")).getLength() > 0) ErrorCode = ((Element) a.item(0)).getTextContent();
                                        if((a = e.getElementsByTagName("ErrorText")).getLength() > 0) ErrorText = ((Element) a.item(0)).getTextContent();
                                        if(EventCode.equalsIgnoreCase("0")){
                                            NodeList items = null;
                                            if((items = e.getElementsByTagName("Voucher")) != null){
                                                for(int i = 0; i < items.getLength(); i++){
                                                    Element item = (Element) items.item(i);
                                                    if(item != null)
                                                        ref.put(item.getTagName(), ((Element) item.getElementsByTagName(item.getTagName())).getTextContent());
                                                }
                                            } else{
                                                ref.put("CODE", "E-0011");
                                                ref.put("MSG", "Failed To Get Voucher Tag");
                                            }
                                        } else{
                                            ref.put("CODE", ErrorCode);
                                            ref.put("MSG", ErrorText);
                                        }
                                    } else{
                                        ref.put("CODE", "E-0011");
                                        ref.put("MSG", "Failed To Get Response Tag");
                                    }
                                } else{
                                    ref.put("CODE", "E-0002");
                                    ref.put("MSG", "Failed To Get Response Tag");
                                }
                            } else{
                                ref.put("CODE", "E-0003");
                                ref.put("MSG", "Failed To Get Response Tag");
                            }
                        } else{
                            ref.put("CODE", "E-0003");
                            ref.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
                        }
                    } else{
                        ref.put("CODE", "");
                        ref.put("MSG", ErrorText);
                    }
                } else{
                    ref.put("CODE", "E-0004");
                    ref.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
                }
                server.disconnectServer();
            } else{
                ref.clear();
                ref.put("CODE", Utils.Number_Map_String(result, 0));
                ref.put("MSG", Utils.Number_Map_String(result, 1));
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ref.put("CODE", "E-0099");
            ref.put("MSG", e.getMessage());
        }
        return(ref);
    }

}
