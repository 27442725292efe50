package za.co.melsania.genesissystems.control;
import android.util.Log;
import android.util.SparseArray;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.BlueMeterStock;
import za.co.melsania.genesissystems.model.DOCHeader;

public class ServerConnection {

    /**
     * Runs two requests over one TCP connection: ConfirmMeter, then GetVoucher. GetVoucher is sent
     * only when ConfirmMeter's EventCode is "0". The result holds a status code at key 0 and a
     * message at key 1. Key 0 is "0" only when the voucher was stored through db. If the
     * connection result is not "0", or the ConfirmMeter reply is null, the array comes back empty,
     * so callers must allow for a missing key 0.
     */
    public SparseArray<String> getBlueLabelMeter(hubDB db, DOCHeader header, BlueMeterStock item) {
        SparseArray<String> arrResults = new SparseArray<String>();
        TCPServer server = null;

        try
        {
            if(item != null)
            {
                // A TransRef of 0 or less is rejected with the same E-9999 as a null item. A
                // positive value is required before any connection is made. It is replaced by the
                // server's TransRef after a successful ConfirmMeter.
                if (item.TransRef > 0) {
                    String inputMsg = "", data ="";
                    String returnCode = "";
                    String errorCode_ConfirmMeter = "";
                    String errorMsg_ConfirmMeter = "";

                    inputMsg = "<request><Version>2.0</Version><EventType>ConfirmMeter</EventType><event>" +
                            "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>" +
                            "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>" +
                            "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>" +
                            "<MeterNum>" + item.MeterNum + "</MeterNum>" +
                            "<Amount>" + Utils.formatDecimal(item.Amount) + "</Amount>" +
                            "</event></request>";

                    server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),
                            Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
                    returnCode = server.ConnectServer();
                    // Only a connection result of "0" goes on. Any other result returns the
                    // still-empty array.
                    if (Utils.Number_Map_String(returnCode, 0).equalsIgnoreCase("0")) {
                        String response_Data = "";
                        String sessionId_BLUE = "";
                        // Event code of the ConfirmMeter reply; stays empty when the reply has none
                        returnCode = "";
                        // The ConfirmMeter reply. A null reply closes the connection and returns
                        // the empty array, with no error code.
                        data = server.getResponse(inputMsg);
                        // Only null is tested here. An empty reply goes on to parse, which throws,
                        // and the outer catch then reports E-9999.
                        if (data != null) {
                            DocumentBuilderFactory factory_BLUE = DocumentBuilderFactory.newInstance();
                            // Do not resolve external entities where the parser supports it
                            try {
                                factory_BLUE.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                factory_BLUE.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (ParserConfigurationException ignored) {
                            }
                            DocumentBuilder builder_BLUE = factory_BLUE.newDocumentBuilder();
                            Document xmlData_BLUE = builder_BLUE.parse(new InputSource(new StringReader(data)));
                            if (xmlData_BLUE != null) {
                                // Only the first response element is read. A reply without one
                                // leaves returnCode empty, so the request ends as E-0001.
                                NodeList nL_BLUE = xmlData_BLUE.getElementsByTagName("response");
                                if ((nL_BLUE != null) && (nL_BLUE.getLength() > 0)) {
                                    Element fNode_BLUE = (Element) nL_BLUE.item(0);
                                    if (fNode_BLUE != null) {
                                        // Kept for the GetVoucher request, which must carry the
                                        // SessionId from this reply.
                                        sessionId_BLUE = Utils.XML_NODE_String(fNode_BLUE, "SessionId");
                                        NodeList xsl_BLUE = fNode_BLUE.getElementsByTagName("event");
                                        if (xsl_BLUE.getLength() > 0) {
                                            Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                            returnCode = Utils.XML_NODE_String(xslNode_BLUE, "EventCode");
                                        }
                                        xsl_BLUE = fNode_BLUE.getElementsByTagName("data");
                                        if (xsl_BLUE.getLength() > 0) {
                                            Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                            errorCode_ConfirmMeter = Utils.XML_NODE_String(xslNode_BLUE, "ErrorCode");
                                            errorMsg_ConfirmMeter = Utils.XML_NODE_String(xslNode_BLUE, "ErrorText");
                                            // TransRef and SessionID are taken from the reply only
                                            // when the event code is "0" and a data element
                                            // exists. With code "0" and no data element,
                                            // GetVoucher still runs, using the caller's TransRef
                                            // and the SessionId read above.
                                            if (returnCode.equalsIgnoreCase("0")) {
                                                item.TransRef = Utils.XML_NODE_Int(xslNode_BLUE, "TransRef");
                                                item.SessionID = sessionId_BLUE;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            server.disconnectServer();
                            return arrResults;
                        }
                        // A code other than "0" reports E-0001 with ConfirmMeter's ErrorCode and
                        // ErrorText. Both stay empty when the reply had no data element or no
                        // response element.
                        if (returnCode.equalsIgnoreCase("0")) {
                            // Sends the SessionId from ConfirmMeter, the TransRef (possibly
                            // updated by ConfirmMeter) and the caller's Reference.
                            inputMsg = "<request><Version>2.0</Version><SessionId>" + sessionId_BLUE + "</SessionId><EventType>GetVoucher</EventType><event><TransRef>" + item.TransRef + "</TransRef><Reference>" + item.Reference + "</Reference></event></request>";
                            Log.e("REQUEST_BLUE", inputMsg);
                            response_Data = server.getResponse(inputMsg);
                            // A null or empty reply is reported as E-0003 and is not parsed.
                            if ((response_Data != null) && (!response_Data.isEmpty())) {
                                DocumentBuilderFactory factory_BLUE = DocumentBuilderFactory.newInstance();
                                // Do not resolve external entities where the parser supports it
                                try {
                                    factory_BLUE.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                    factory_BLUE.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                } catch (ParserConfigurationException ignored) {
                                }
                                DocumentBuilder builder_BLUE = factory_BLUE.newDocumentBuilder();
                                Document xmlData_BLUE = builder_BLUE.parse(new InputSource(new StringReader(response_Data)));
                                if (xmlData_BLUE != null) {
                                    NodeList nL_BLUE = xmlData_BLUE.getElementsByTagName("response");
                                    if (nL_BLUE != null) {
                                        if(nL_BLUE.getLength() > 0) {
                                            Element fNode_BLUE = (Element) nL_BLUE.item(0);
                                            if (fNode_BLUE != null) {
                                                sessionId_BLUE = Utils.XML_NODE_String(fNode_BLUE, "SessionId");
                                                // Starts as ConfirmMeter's code, which is "0" at
                                                // this point. A GetVoucher reply with no event
                                                // element is therefore handled as a success.
                                                String eventCode_Blue = returnCode;
                                                NodeList xsl_BLUE = fNode_BLUE.getElementsByTagName("event");
                                                if (xsl_BLUE.getLength() > 0) {
                                                    Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                                    eventCode_Blue = Utils.XML_NODE_String(xslNode_BLUE, "EventCode");
                                                }
                                                // Replaced with the GetVoucher SessionId whatever
                                                // the event code, so a failed voucher still changes
                                                // item.SessionID.
                                                item.SessionID = sessionId_BLUE;
                                                xsl_BLUE = fNode_BLUE.getElementsByTagName("data");
                                                if (xsl_BLUE.getLength() > 0) {
                                                    Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                                    String errCode = Utils.XML_NODE_String(xslNode_BLUE, "ErrorCode");
                                                    String errorMsg = Utils.XML_NODE_String(xslNode_BLUE, "ErrorText");
                                                    // Voucher fields are copied only when the event code
                                                    // is "0". Otherwise E-0001 carries the reply's
                                                    // ErrorCode and ErrorText.
                                                    if (eventCode_Blue.equalsIgnoreCase("0")) {
                                                        item.TaxInvoiceNumber = Utils.XML_NODE_String(xslNode_BLUE, "TaxInvoiceNumber");
                                                        item.ReceiptNumber = Utils.XML_NODE_String(xslNode_BLUE, "ReceiptNumber");
                                                        item.TariffName = Utils.XML_NODE_String(xslNode_BLUE, "TariffName");
                                                        item.AccountNumber = Utils.XML_NODE_String(xslNode_BLUE, "AccountNumber");
                                                        item.ReceiptHeading = Utils.XML_NODE_String(xslNode_BLUE, "ReceiptHeading");
                                                        item.DateTime = Utils.XML_NODE_String(xslNode_BLUE, "DateTime");
                                                        item.Reprint = Utils.XML_NODE_String(xslNode_BLUE, "Reprint");
                                                        // The requested Amount is replaced by the
                                                        // TenderAmount the server reports.
                                                        item.Amount = Utils.XML_NODE_Float(xslNode_BLUE, "TenderAmount");
                                                        item.Utility = Utils.XML_NODE_String(xslNode_BLUE, "Utility");
                                                        item.CustMsg = Utils.XML_NODE_String(xslNode_BLUE, "CustMsg");
                                                        item.VatNo = Utils.XML_NODE_String(xslNode_BLUE, "VatNo");
                                                        item.TransactionTypeId = Utils.XML_NODE_Int(xslNode_BLUE, "TransactionTypeId");
                                                        item.Operator = Utils.XML_NODE_String(xslNode_BLUE, "Operator");

                                                        // getElementsByTagName matches descendants at any
                                                        // depth. This is the first Meter anywhere under
                                                        // data, not only a direct child. The same holds for
                                                        // Token, BSSTToken, Debt, Fixed and Note.
                                                        NodeList subNode = xslNode_BLUE.getElementsByTagName("Meter");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.MeterNum = Utils.XML_NODE_String(subElement, "MeterNum");
                                                                item.SGC = Utils.XML_NODE_String(subElement, "Sgc");
                                                                item.KRN = Utils.XML_NODE_String(subElement, "Krn");
                                                                item.TI = Utils.XML_NODE_String(subElement, "Ti");
                                                                item.ALG = Utils.XML_NODE_String(subElement, "Alg");
                                                                item.TT = Utils.XML_NODE_String(subElement, "Tt");
                                                            }
                                                        }

                                                        subNode = xslNode_BLUE.getElementsByTagName("Token");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.Token_Number = Utils.XML_NODE_String(subElement, "Number");
                                                                item.Token_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.Token_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                item.Token_UnitType = Utils.XML_NODE_String(subElement, "UnitType");
                                                                item.Token_IncludedFreeUnits = Utils.XML_NODE_String(subElement, "IncludedFreeUnits");
                                                                item.Token_ResourceType = Utils.XML_NODE_String(subElement, "ResourceType");
                                                                item.Token_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.Token_Date = Utils.XML_NODE_String(subElement, "Date");
                                                                item.Token_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                item.Token_Tariff = Utils.XML_NODE_String(subElement, "Tariff");
                                                                item.Token_TariffName = Utils.XML_NODE_String(subElement, "TariffName");
                                                                item.Token_ReceiptRef = Utils.XML_NODE_String(subElement, "ReceiptRef");
                                                                item.Token_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.Token_SortOrder = Utils.XML_NODE_String(subElement, "SortOrder");

                                                                // subNode and subElement are reused for the
                                                                // TariffBlock list. The Token list and Token element
                                                                // are not needed after this point.
                                                                subNode = subElement.getElementsByTagName("TariffBlock");
                                                                if (subNode.getLength() > 0) {
                                                                    // Only the first three TariffBlocks are kept, in
                                                                    // document order, as blocks 1 to 3. Any further
                                                                    // blocks are visited and ignored.
                                                                    for(int i=0; i<subNode.getLength(); i++) {
                                                                        subElement = (Element) subNode.item(i);
                                                                        if (subElement != null) {
                                                                            if(i == 0) {
                                                                                item.Token_TariffBlock1_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.Token_TariffBlock1_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.Token_TariffBlock1_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                                item.Token_TariffBlock1_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                            }
                                                                            else if(i == 1) {
                                                                                item.Token_TariffBlock2_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.Token_TariffBlock2_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.Token_TariffBlock2_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                                item.Token_TariffBlock2_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                            }
                                                                            // i matches at most one branch, so this plain if
                                                                            // behaves like the else-if chain above it.
                                                                            if(i == 2) {
                                                                                item.Token_TariffBlock3_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.Token_TariffBlock3_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.Token_TariffBlock3_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                                item.Token_TariffBlock3_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                            }
                                                                        }
                                                                    }

                                                                }

                                                            }
                                                        }

                                                        // Tag names match exactly, so the Token search above
                                                        // does not pick up BSSTToken elements.
                                                        subNode = xslNode_BLUE.getElementsByTagName("BSSTToken");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.BSSTToken_Number = Utils.XML_NODE_String(subElement, "Number");
                                                                item.BSSTToken_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.BSSTToken_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                item.BSSTToken_UnitType = Utils.XML_NODE_String(subElement, "UnitType");
                                                                item.BSSTToken_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.BSSTToken_ResourceType = Utils.XML_NODE_String(subElement, "ResourceType");
                                                                item.BSSTToken_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.BSSTToken_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                item.BSSTToken_TariffName = Utils.XML_NODE_String(subElement, "TariffName");
                                                                item.BSSTToken_ReceiptRef = Utils.XML_NODE_String(subElement, "ReceiptRef");
                                                                item.BSSTToken_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.BSSTToken_SortOrder = Utils.XML_NODE_String(subElement, "SortOrder");

                                                                // BSSTToken blocks store Amount, Units and
                                                                // CostPerUnit but no Desc. The first three are kept,
                                                                // as for Token.
                                                                subNode = subElement.getElementsByTagName("TariffBlock");
                                                                if (subNode.getLength() > 0) {
                                                                    for(int i=0; i<subNode.getLength(); i++) {
                                                                        subElement = (Element) subNode.item(i);
                                                                        if (subElement != null) {
                                                                            if(i == 0) {
                                                                                item.BSSTToken_TariffBlock1_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.BSSTToken_TariffBlock1_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.BSSTToken_TariffBlock1_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                            }
                                                                            else if(i == 1) {
                                                                                item.BSSTToken_TariffBlock2_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.BSSTToken_TariffBlock2_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.BSSTToken_TariffBlock2_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                            }
                                                                            if(i == 2) {
                                                                                item.BSSTToken_TariffBlock3_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.BSSTToken_TariffBlock3_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.BSSTToken_TariffBlock3_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Debt fields are copied only when a Debt element
                                                        // exists. Without one, item keeps its earlier
                                                        // values.
                                                        subNode = xslNode_BLUE.getElementsByTagName("Debt");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.Debt_Reason = Utils.XML_NODE_String(subElement, "Reason");
                                                                item.Debt_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.Debt_Tax = Utils.XML_NODE_Float(subElement, "Tax");
                                                                item.Debt_Remain = Utils.XML_NODE_String(subElement, "Remain");
                                                                item.Debt_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.Debt_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.Debt_AccountNumber = Utils.XML_NODE_String(subElement, "AccountNumber");

                                                                // This search starts from the data element, not from
                                                                // Debt. It takes the first Tariff anywhere under
                                                                // data, which may sit outside Debt.
                                                                NodeList subNode2 = xslNode_BLUE.getElementsByTagName("Tariff");
                                                                if (subNode2.getLength() > 0) {
                                                                    Element subElement2 = (Element) subNode2.item(0);
                                                                    if (subElement2 != null) {
                                                                        item.Debt_Tariff_Name = Utils.XML_NODE_String(subElement2, "Name");
                                                                        item.Debt_Tariff_Desc = Utils.XML_NODE_String(subElement2, "Desc");
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Fixed writes the same Debt_ fields as Debt. When a
                                                        // reply carries both elements, the Fixed values
                                                        // replace the Debt values.
                                                        subNode = xslNode_BLUE.getElementsByTagName("Fixed");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.Debt_Reason = Utils.XML_NODE_String(subElement, "Reason");
                                                                item.Debt_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.Debt_Tax = Utils.XML_NODE_Float(subElement, "Tax");
                                                                item.Debt_Remain = Utils.XML_NODE_String(subElement, "Remain");
                                                                item.Debt_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.Debt_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.Debt_AccountNumber = Utils.XML_NODE_String(subElement, "AccountNumber");

                                                                // As with Debt, this is the first Tariff anywhere
                                                                // under data, not only inside Fixed.
                                                                NodeList subNode2 = xslNode_BLUE.getElementsByTagName("Tariff");
                                                                if (subNode2.getLength() > 0) {
                                                                    Element subElement2 = (Element) subNode2.item(0);
                                                                    if (subElement2 != null) {
                                                                        item.Debt_Tariff_Name = Utils.XML_NODE_String(subElement2, "Name");
                                                                        item.Debt_Tariff_Desc = Utils.XML_NODE_String(subElement2, "Desc");
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        subNode = xslNode_BLUE.getElementsByTagName("Note");
                                                        // One slot per Note element, in document order. Each
                                                        // slot takes that Note's Name.
                                                        String notes[] = new String[subNode.getLength()];
                                                        if (subNode.getLength() > 0) {
                                                            for (int i=0; i<subNode.getLength(); i++) {
                                                                Element subElement = (Element) subNode.item(i);
                                                                if (subElement != null) {
                                                                    notes[i] = Utils.XML_NODE_String(subElement, "Name");
                                                                }
                                                            }
                                                        }

                                                        // Every note is followed by a newline. For example,
                                                        // notes "A" and "B" give "A\nB\n", and no notes give
                                                        // an empty string.
                                                        StringBuilder note = new StringBuilder();
                                                        for(int i =0; i< notes.length; i++) {
                                                            note.append(notes[i]).append("\n");
                                                        }
                                                        item.Notes = note.toString();

                                                        // header may be null. In that case DocNo, CO, Branch
                                                        // and TXTP keep whatever item already holds.
                                                        if (header != null) {
                                                            item.DocNo = header.DocNo;
                                                            item.CO = header.CO;
                                                            item.Branch = header.BRANCH;
                                                            item.TXTP = header.TXTP;
                                                        }

                                                        // The voucher reaches the local database only on
                                                        // this path, after GetVoucher returned code "0". db
                                                        // is not used anywhere else, so a null db only fails
                                                        // here, through the outer catch.
                                                        if (db.updateBlueMeterStock(item)) {
                                                            arrResults.put(0, "0");
                                                            arrResults.put(1, "Done");
                                                        } else {
                                                            // E-0001 is shared with server-reported errors. Only
                                                            // the message at key 1 separates a local save
                                                            // failure from a rejected request.
                                                            arrResults.put(0, "E-0001");
                                                            arrResults.put(1, "Failed To Add To Local Database!!");
                                                        }
                                                    } else {
                                                        arrResults.put(0, "E-0001");
                                                        // Reports the TransRef that was sent, which may
                                                        // already be the one returned by ConfirmMeter,
                                                        // together with the server's ErrorCode and
                                                        // ErrorText.
                                                        arrResults.put(1, "[Ref:" + item.TransRef + "][CODE:" + errCode + "] " + errorMsg);
                                                    }
                                                } else {
                                                    // A response element with no data element is E-0002.
                                                    arrResults.put(0, "E-0002");
                                                    arrResults.put(1, "Missing Data Tag");
                                                }
                                            } else {
                                                // The first response item was null. This is E-0002,
                                                // while the same message below for zero response
                                                // elements is E-0003.
                                                arrResults.put(0, "E-0002");
                                                arrResults.put(1, "Response Tag Is Empty!!");
                                            }
                                        } else {
                                            arrResults.put(0, "E-0003");
                                            arrResults.put(1, "Response Tag Is Empty!!");
                                        }
                                    } else {
                                        arrResults.put(0, "E-0003");
                                        arrResults.put(1, "Response Tag Not Found!!");
                                    }
                                } else {
                                    // Parsing gave no document. This is reported like an empty
                                    // reply.
                                    arrResults.put(0, "E-0003");
                                    arrResults.put(1, "Failed To Run 'GetVoucher' Method!!");
                                }
                            } else {
                                arrResults.put(0, "E-0003");
                                arrResults.put(1, "Failed To Run 'GetVoucher' Method!!");
                            }
                        } else {
                            arrResults.put(0, "E-0001");
                            arrResults.put(1, "[CODE:" + errorCode_ConfirmMeter + "]" + errorMsg_ConfirmMeter);
                        }
                        // Reached after ConfirmMeter or GetVoucher has finished, whatever its
                        // outcome. The early returns above do their own disconnect or none.
                        server.disconnectServer();
                    } else {
                        return arrResults;
                    }
                }
                else {
                    arrResults.put(0, "E-9999");
                    arrResults.put(1, "Missing Meter Request");
                }
            }
            else {
                arrResults.put(0, "E-9999");
                arrResults.put(1, "Missing Meter Request");
            }
        }
        catch (Exception Ex) {
            Ex.fillInStackTrace();
            arrResults.put(0, "E-9999");
            // getMessage() can return null, so key 1 may hold null with E-9999 at key 0.
            arrResults.put(1, Ex.getMessage());
        }
        return arrResults;
    }
}
