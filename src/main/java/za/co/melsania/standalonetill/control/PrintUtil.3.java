package za.co.melsania.standalonetill.control;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.EscPosPrinterCommands;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.BlueMeterStock;
import za.co.melsania.genesissystems.model.BlueStock;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.SysBranch;

/**
 * Builds the text and printer commands for a voucher or meter slip and returns them in a
 * StringBuilder. Nothing is sent to a printer here, and each call reads the system settings again,
 * so a changed setting takes effect on the next slip.
 */
public class PrintUtil {
	
	   /**
	    * Builds a PIN slip with a centred header, optional branch and document details, the PIN in
	    * large print, body, help and footer text, an optional barcode and a print timestamp. MyPin
	    * and its text fields must be non-null even when MyDOCHeader is null.
	    */
	   public static StringBuilder MyPin(DOCHeader MyDOCHeader,SysBranch MyBranch, BlueStock MyPin )
	    {   		   
	        StringBuilder MyResult = new StringBuilder(); 
	        
	        // Setting 308 is used only as the number of blank line feeds added after the
	        // timestamp, before the optional cut.
	        int PrintCopies=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
	        // A zero or negative value falls back to 5. For example, a setting of "0" still feeds
	        // 5 lines.
	        if (PrintCopies<=0) PrintCopies=5;
	        
	        String PRINT_FONT=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);

	        // The comparison ignores case, so both "Y" and "y" enable the cut. Any other value,
	        // including an empty one, leaves the paper uncut.
	        boolean CUT_PAPER=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
	          	           
	        // These settings reads sit outside the try. A failure there reaches the caller instead
	        // of producing a partial slip.
	        try {
	            //PRINT SLIP HEADER
	            final String MySpace=" ";  
	            
	            
	            int PrinterWidth=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
	            String MyDash=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
	            
	            // The reset goes first so that size, background or alignment left over from an
	            // earlier slip does not carry into this one.
	            MyResult.append(PrinterCommands.RESET());
	            MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));

	            MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
	            MyResult.append(PrinterCommands.V_ALIGN(1));
	            
            
	             // Both "||" and a real newline separate header lines. split drops trailing empty
	             // strings, so "A||B||" gives two lines, while "A||||B" gives "A", an empty line
	             // and "B". An empty TextHeader still yields one element, which is centred as a
	             // blank line.
	             final String[] MyTextHeader = MyPin.TextHeader.replace("||","\n").split("\n");
	             for(String text : MyTextHeader) {
	            	 MyResult.append(Utils.FullSizeString_CENTER(text, MySpace,PrinterWidth ));	                
	             }                
	           
	            MyResult.append("\n");
	            
	            //Reset alignment and background
	            MyResult.append(PrinterCommands.V_ALIGN(0));
	            MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
	            MyResult.append("\n");
	            // Large text is switched off only after alignment and background are reset, so the
	            // branch and document lines print at normal size.
	            MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
	            
	            //BRANCH INFORMATION
	            if (MyBranch!=null)MyResult.append(MyBranchInfo(MyBranch));
	            
	            //DOCUMENT HEADER
	            if (MyDOCHeader!=null )
	            {
	                // The document fields are dereferenced without a null check. A null field
	                // throws inside the try, and the slip then ends at this point.
	                if (!MyDOCHeader.DocNo.isEmpty())
	                {
	                    MyResult.append("Document No. : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyDOCHeader.DocNo);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                // TranTime is printed only alongside a non-empty TranDate and is not checked
	                // on its own.
	                if (!MyDOCHeader.TranDate.isEmpty())
	                {
	                    MyResult.append("Transaction Date : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                   
	                    MyResult.append(MyDOCHeader.TranDate);
	                    MyResult.append(" ");
	                    MyResult.append(MyDOCHeader.TranTime);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                
	                // The stock, reference, serial and barcode lines are inside the MyDOCHeader
	                // block, so none of them print when MyDOCHeader is null.
	                if (!MyPin.StockID.isEmpty())
	                {
	                    MyResult.append("Stock ID : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyPin.StockID); 
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                	                
	                // A TransRef or Ref of 0 means there is no value to print.
	                if (MyPin.TransRef!=0)
	                {
	                    MyResult.append("Transaction Reference : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyPin.TransRef);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                
		                if (MyPin.Ref!=0)
		                {
		                    MyResult.append("Reference : ");
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
		                    MyResult.append(MyPin.Ref);
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
		                }
		                
		                if (!MyPin.Serial.isEmpty())
		                {
		                    MyResult.append("Serial : ");		
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
		                    MyResult.append(MyPin.Serial);
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
		                }
		                
		                if (!MyPin.BarCode.isEmpty())
		                {
		                    MyResult.append("Barcode : ");
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
		                    MyResult.append(MyPin.BarCode);
		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));

		                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
		                    
		                }
		                
	
	            }
	                        
	            // Alignment 1 is set before the separator and stays on through the PIN, body and
	            // footer text.
	            MyResult.append(PrinterCommands.V_ALIGN(1));
	            // Draws the setting-42 separator across the configured printer width.
	            MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
	            MyResult.append("\n");
	           

	            MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));
	            MyResult.append("PIN");
	            MyResult.append("\n");
	            MyResult.append("\n");
	           
	            // The background mode is turned on only around the PIN line and off again before
	            // the size returns to normal.
	            MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
	            MyResult.append(MyPin.PIN);
	            MyResult.append("\n");
	            MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
	            MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
	            
	      
	            MyResult.append("\n");
	             // Body, help and footer text
	             final String[] MyBody = MyPin.TextBody.replace("||","\n").split("\n");
	             // Body, help and footer text use the same "||" and newline splitting as the
	             // header, but each line is printed as it stands with a newline rather than
	             // centred.
	             for(String text : MyBody) {
	                 MyResult.append(text);
	                 MyResult.append("\n");
	                }                
	             final String[] MyTextHelp = MyPin.TextHelp.replace("||","\n").split("\n");
	             for(String text : MyTextHelp) {
	                 MyResult.append(text);
	                 MyResult.append("\n");
	                } 
	             final String[] MyTextFooter = MyPin.TextFooter.replace("||","\n").split("\n");
	             for(String text : MyTextFooter) {
	                 MyResult.append(text);
	                 MyResult.append("\n");
	                } 
	            
	            
	            MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	            MyResult.append(PrinterCommands.V_ALIGN(0));
	            MyResult.append(PrinterCommands.V_ALIGN(1));

	            
	            //BARCODE
	            if (MyPin.TransRef!=0)
	            {
	                // A barcode prints only when TransRef is non-zero. It encodes BarCode when
	                // that is set and otherwise the TransRef digits, so a BarCode with a TransRef
	                // of 0 gets no barcode.
	                if (MyPin.BarCode.isEmpty())
	                {

	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.getPrintBarCode(String.valueOf(MyPin.TransRef), 4, 80, 3, 2)));
	                    MyResult.append("\n");
	                }
	                else
	               {
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.getPrintBarCode( MyPin.BarCode, 4, 80, 3, 2)));
	                    MyResult.append("\n");
	                }
	            
	            }
	            // Alignment is reset here so the timestamp line does not inherit alignment 1.
	            MyResult.append(PrinterCommands.V_ALIGN(0));
	           
	            //TIMESTAMP
	            MyResult.append("PRINT TIME: ");
	            // This is the time the slip was built, not the transaction time, followed by the
	            // current user code in brackets.
	            MyResult.append(GENESIS.DTO.format(new Date()));
	            MyResult.append(" [");
	            MyResult.append(GENESIS.CURRENT_USERCODE);
	            MyResult.append("]\n");
	              
	            //SLIP FOOTER
	            MyResult.append( Utils.CharReplicate("\n" ,PrintCopies));
	                       
	            //Print Cut Paper
	            if (CUT_PAPER) MyResult.append(PrinterCommands.CUT_PAPER());

	            return MyResult;
	        } catch (Exception Ex) {
	            // Any exception inside the try ends the slip early. The caller gets the commands
	            // appended so far, without the timestamp, feed or cut.
	            Ex.fillInStackTrace();
	        }
	     return MyResult;

	    }
	   
	   /**
	    * Builds a meter vend slip. MyMeteVend and all of its string fields must be non-null,
	    * because every one of them is checked with isEmpty(). MyDOCHeader and MyBranch may be
	    * null, and their sections are then left out.
	    */
	   public static StringBuilder MyMeter(DOCHeader MyDOCHeader,SysBranch MyBranch, BlueMeterStock MyMeteVend)
	    {       
	        StringBuilder MyResult = new StringBuilder(); 
	        // The same copy, font and cut settings are read as for the PIN slip, with the same
	        // fallback of 5 feed lines.
	        int PrintCopies=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
	        if (PrintCopies<=0) PrintCopies=5;
	        
	        String PRINT_FONT=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);

	        boolean CUT_PAPER=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
	        
	        try {

	            //PRINT SLIP HEADER
	            final String MySpace=" ";  
	            
	            
	            int PrinterWidth=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
	            String MyDash=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
	                                         
	         
               MyResult.append(PrinterCommands.RESET());
               MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));

               MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
               MyResult.append(PrinterCommands.V_ALIGN(1));
            
               // Unlike the PIN header, the heading is not split on "||" and prints as one centred
               // line. An empty heading prints "Meter Payment" instead.
               if (!MyMeteVend.ReceiptHeading.isEmpty()) {
                   MyResult.append(Utils.FullSizeString_CENTER(MyMeteVend.ReceiptHeading, MySpace,PrinterWidth ));	                
               }
               else
               {
                   MyResult.append(Utils.FullSizeString_CENTER("Meter Payment", MySpace,PrinterWidth ));	                
               }
               
               MyResult.append("\n");
	            
	           
	            //Reset alignment and background
	            MyResult.append(PrinterCommands.V_ALIGN(0));
	            MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
	            MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
	            
	            MyResult.append("\n");
	            
	            //BRANCH INFORMATION
	            if (MyBranch!=null)MyResult.append(MyBranchInfo(MyBranch));
	            	
	            //DOCUMENT HEADER
	            if (MyDOCHeader!=null)
	            {
	                if (!MyDOCHeader.DocNo.isEmpty())
	                {
	                    MyResult.append("Document No. : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyDOCHeader.DocNo);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }	                
	                
	                if (!MyDOCHeader.TranDate.isEmpty())
	                {
	                    MyResult.append("Transaction Date : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyDOCHeader.TranDate);
	                    MyResult.append(" ");
	                    MyResult.append(MyDOCHeader.TranTime);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                
	             
	                
	                // Every vend detail line from here to the end of the block prints only when
	                // MyDOCHeader is non-null.
	                if (!MyMeteVend.TaxInvoiceNumber.isEmpty())
	                {
	                    MyResult.append("Tax Invoice Number : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.TaxInvoiceNumber);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                
	                if (MyMeteVend.TransRef!=0)
	                {
	                    MyResult.append("Transaction Reference : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.TransRef);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
		                
	                if (!MyMeteVend.Reference.isEmpty())
	                {
	                    MyResult.append("Reference : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.Reference);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                
	                if (!MyMeteVend.ReceiptNumber.isEmpty())
	                {
	                    MyResult.append("Receipt Number : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.ReceiptNumber);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }	                

	                if (!MyMeteVend.AccountNumber.isEmpty())
	                {
	                    MyResult.append("Account Number : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.AccountNumber);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                if (!MyMeteVend.MeterNum.isEmpty())
	                {
	                    MyResult.append("Meter Number : ");	                
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.MeterNum);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                // CustomerName takes priority, and CustomerDetails_Name is printed only when
	                // CustomerName is empty. The address lines below follow the same rule, so at
	                // most one of each prints.
	                if (!MyMeteVend.CustomerName.isEmpty())
	                {
	                    MyResult.append("Customer : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.CustomerName);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                else if (!MyMeteVend.CustomerDetails_Name.isEmpty())
	               {
	                    MyResult.append("Customer : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.CustomerDetails_Name);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                if (!MyMeteVend.CustomerAddress.isEmpty())
	                {
	                    MyResult.append("Customer Adr: ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.CustomerAddress);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }	                 
	                else if (!MyMeteVend.CustomerDetails_Address.isEmpty())
	                {
	                    MyResult.append("Customer Adr: ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.CustomerDetails_Address);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                if (!MyMeteVend.Utility.isEmpty())
	                {
	                    MyResult.append("Utility : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.Utility);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                if (!MyMeteVend.TariffName.isEmpty())
	                {
	                    MyResult.append("Tariff Name : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.TariffName);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }	                
	          
	                // A TransactionTypeId of 0 means there is no type to print.
	                if (MyMeteVend.TransactionTypeId!=0)
	                {
	                    MyResult.append("Transaction TypeId : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.TransactionTypeId);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                
	                if (!MyMeteVend.VatNo.isEmpty())
	                {
	                    MyResult.append("Vat No : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.VatNo);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }

	                if (!MyMeteVend.DateTime.isEmpty())
	                {
	                    MyResult.append("Date Time : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.DateTime);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }

	                // Debt_Reason takes priority over Fixed_Reason, and only one Reason line
	                // prints.
	                if (!MyMeteVend.Debt_Reason.isEmpty())
	                {
	                    MyResult.append("Reason : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.Debt_Reason);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }	                
	                else if (!MyMeteVend.Fixed_Reason.isEmpty())
	                {
	                    MyResult.append("Reason : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.Fixed_Reason);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	                // Debt_Remain has no fixed counterpart and prints only when it is set.
	                if (!MyMeteVend.Debt_Remain.isEmpty())
	                {
	                    MyResult.append("Remain : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.Debt_Remain);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }	                

	                if (!MyMeteVend.Debt_Receipt.isEmpty())
	                {
	                    MyResult.append("Receipt : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.Debt_Receipt);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }	                

	                else if (!MyMeteVend.Fixed_Reason.isEmpty())
	                {
	                    MyResult.append("Receipt : ");
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
	                    MyResult.append(MyMeteVend.Fixed_Receipt);
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
	                    MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	                }
	             }
	                        
	            MyResult.append(PrinterCommands.V_ALIGN(1));
	            MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
	            MyResult.append("\n");	           

	            // This tariff line sits outside the document-header block, so it prints even
	            // without MyDOCHeader. The debt description wins over the fixed one.
	            if (!MyMeteVend.Debt_Tariff_Desc.isEmpty())
	            {
	                MyResult.append(MyMeteVend.Debt_Tariff_Desc);
	                MyResult.append("\n");
	            }
	            else if (!MyMeteVend.Fixed_Tariff_Desc.isEmpty())
	            {
	                MyResult.append(MyMeteVend.Fixed_Tariff_Desc);
	                MyResult.append("\n");
	            }
	            
	            
	            MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	            
	           	            
	            if (!MyMeteVend.Token_Desc.isEmpty())
	            {
	                MyResult.append(MyMeteVend.Token_Desc);
	                MyResult.append("\n");
	            }
	            
	            if (!MyMeteVend.Token_Tariff.isEmpty())
	            {
	                MyResult.append(MyMeteVend.Token_Tariff);
	                MyResult.append("\n");
	            }
	            
	            // The standard token gets a large heading, a blank line and a highlighted number.
	            // Text size is restored afterwards so the lines after it print at normal size.
	            if (!MyMeteVend.Token_Number.isEmpty())
	            {
	                MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));
	                MyResult.append("Token");
	                MyResult.append("\n");
	                MyResult.append("\n");
	                
	                MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
	                MyResult.append(MyMeteVend.Token_Number);
	                MyResult.append("\n");
	                MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
	                MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
	                MyResult.append("\n");
	            }
	                        
	            // This is independent of the standard token. When both token numbers are set, two
	            // Token blocks print.
	            if (!MyMeteVend.BSSTToken_Desc.isEmpty())
	            {
	                MyResult.append(MyMeteVend.BSSTToken_Desc);
	                MyResult.append("\n");
	            }
	           
	            // Unlike the standard token block, there is no blank line between the heading and
	            // the number.
	            if (!MyMeteVend.BSSTToken_Number.isEmpty())
	            {
	                MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));
	                MyResult.append("Token");
	                MyResult.append("\n");
	                MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
	                MyResult.append(MyMeteVend.BSSTToken_Number);
	                MyResult.append("\n");
	                MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
	                MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
	                MyResult.append("\n");
	            }
	            
	            MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	            MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
	            MyResult.append("\n");
	            
	            MyResult.append(PrinterCommands.V_ALIGN(1));
		        MyResult.append(PrinterCommands.V_ALIGN(0));	
		        MyResult.append(PrinterCommands.V_ALIGN(1));
	            
	            // The label is 17 characters and the amount is sized to 12, so the tender line
	            // needs 29 columns before it is padded to PrinterWidth.
	            final String chk1="Tender Amount..: "+Utils.FullSizeString( Utils.formatDecimal(MyMeteVend.Amount),MySpace,12);
	            MyResult.append(Utils.FullSizeString(chk1,MySpace,PrinterWidth));	            
	            
	            
	           
	            MyResult.append("\n");
	            MyResult.append(PrinterCommands.V_ALIGN(1));
	            MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
	            MyResult.append("\n");

	            
	            if (!MyMeteVend.CustMsg.isEmpty())
	            {
	                MyResult.append(MyMeteVend.CustMsg);
	                MyResult.append("\n");
	            }
	            if (!MyMeteVend.Notes.isEmpty())
	            {
	                MyResult.append(MyMeteVend.Notes);
	                MyResult.append("\n");
	            }
	           
	              
	            MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
	            MyResult.append(PrinterCommands.V_ALIGN(0));
	            MyResult.append(PrinterCommands.V_ALIGN(1));

	            
	            //BARCODE
	            if (MyMeteVend.TransRef!=0)
	            {
	                // The meter slip's barcode always encodes TransRef, and it is left out when
	                // TransRef is 0.
	                MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.getPrintBarCode(String.valueOf(MyMeteVend.TransRef), 4, 80, 3, 2))); 
	                MyResult.append("\n");
	            }
	            MyResult.append(PrinterCommands.V_ALIGN(0));
	           
	            //TIMESTAMP
	            MyResult.append("PRINT TIME: ");
	            // The timestamp is the build time, not the vend DateTime printed above.
	            MyResult.append(GENESIS.DTO.format(new Date()));
	            MyResult.append(" [");
	            MyResult.append(GENESIS.CURRENT_USERCODE);
	            MyResult.append("]\n");
	              
	            //SLIP FOOTER
	            MyResult.append( Utils.CharReplicate("\n" ,PrintCopies));
	                        
	            //Print Cut Paper
	            if (CUT_PAPER) MyResult.append(PrinterCommands.CUT_PAPER());
	            return MyResult;
	        } catch (Exception Ex) {
	            // Any exception inside the try returns the partial slip built so far, without the
	            // timestamp, feed or cut.
	            Ex.fillInStackTrace();
	        }
	        return MyResult;
	    }
	
}
