package za.co.melsania.genesissystems.control;

import com.google.gson.JsonObject;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;

// Helpers that convert JSON objects into document header and document detail model objects.
public class JSONObjectConvert {

    /**
     * Builds a DOCHeader by copying each JSON member into the header field of the same name.
     * Returns null when jo is null, so callers must test the result before use. Each field comes
     * from its own key lookup, so the order of the assignments does not matter.
     */
    public static DOCHeader JSON2DOCHEAD(JsonObject jo){
        if (jo != null){
            DOCHeader dh    = new DOCHeader();
            dh.CO           = Utils.JSON_String(jo, "CO");//CO
            // The JSON key is upper-case "RECID" while the field is recID. Lookups on a Gson
            // JsonObject match the key exactly, so the key string, not the field name, decides
            // what is read.
            dh.recID        = Utils.JSON_Int(jo, "RECID");//recID
            dh.BRANCH       = Utils.JSON_String(jo, "BRANCH");//BRANCH
            dh.TXTP         = Utils.JSON_String(jo, "TXTP");//TXTP
            dh.TillNo       = Utils.JSON_String(jo, "TillNo");//TillNo
            dh.DocNo        = Utils.JSON_String(jo, "DocNo");//DocNo
            dh.Account      = Utils.JSON_String(jo, "Account");//Account
            // Dates and times are kept as the raw strings from the JSON. No parsing or format
            // check happens here.
            dh.TranDate     = Utils.JSON_String(jo, "TranDate");//TranDate
            dh.TranTime     = Utils.JSON_String(jo, "TranTime");//TranTime
            dh.Name         = Utils.JSON_String(jo, "Name");//Name
            dh.Address1     = Utils.JSON_String(jo, "Address1");//Address1
            dh.Address2     = Utils.JSON_String(jo, "Address2");//Address2
            dh.Address3     = Utils.JSON_String(jo, "Address3");//Address3
            dh.Address4     = Utils.JSON_String(jo, "Address4");//Address4
            dh.Contact      = Utils.JSON_String(jo, "Contact");//Contact
            dh.Telephone    = Utils.JSON_String(jo, "Telephone");//Telephone
            dh.Fax          = Utils.JSON_String(jo, "Fax");//Fax
            dh.VATNumber    = Utils.JSON_String(jo, "VATNumber");//VATNumber
            dh.SalesRep     = Utils.JSON_String(jo, "SalesRep");//SalesRep
            dh.Reference    = Utils.JSON_String(jo, "Reference");//Reference
            dh.BaseType     = Utils.JSON_String(jo, "BaseType");//BaseType
            dh.BaseRef      = Utils.JSON_String(jo, "BaseRef");//BaseRef
            dh.VATIndicator = Utils.JSON_String(jo, "VATIndicator");//VATIndicator
            // Money, quantity and measure values in the header are read as double. Sums of them
            // can differ from a decimal total in the last places, so compare totals with a
            // tolerance rather than exact equality.
            dh.DocDiscount  = Utils.JSON_Double(jo,"DocDiscount");//DocDiscount
            dh.TotalVAT     = Utils.JSON_Double(jo,"TotalVAT");//TotalVAT
            dh.TotalExcl    = Utils.JSON_Double(jo,"TotalExcl");//TotalExcl
            dh.TotalIncl    = Utils.JSON_Double(jo,"TotalIncl");//TotalIncl
            dh.TotalTaxable = Utils.JSON_Double(jo,"TotalTaxable");//TotalTaxable
            dh.TotalExempt  = Utils.JSON_Double(jo,"TotalExempt");//TotalExempt
            dh.TotalCostExcl= Utils.JSON_Double(jo,"TotalCostExcl");//TotalCostExcl
            dh.TotalCostIncl= Utils.JSON_Double(jo,"TotalCostIncl");//TotalCostIncl
            dh.Profit       = Utils.JSON_Double(jo,"Profit");//Profit
            dh.AP           = Utils.JSON_Int(jo, "AP");//AP
            dh.WH           = Utils.JSON_String(jo, "WH");//WH
            dh.PaymentDate  = Utils.JSON_String(jo, "PaymentDate");//PaymentDate
            dh.Details      = Utils.JSON_String(jo, "Details");//Details
            dh.Notes        = Utils.JSON_String(jo, "Notes");//Notes
            dh.DeliveryMethod= Utils.JSON_String(jo, "DeliveryMethod");//DeliveryMethod
            dh.DeliveryDate = Utils.JSON_String(jo, "DeliveryDate");//DeliveryDate
            dh.Dispatch     = Utils.JSON_String(jo, "Dispatch");//Dispatch
            dh.DTODate      = Utils.JSON_String(jo, "DTODate");//DTODate
            dh.DTOTime      = Utils.JSON_String(jo, "DTOTime");//DTOTime
            dh.DTOUser      = Utils.JSON_String(jo, "DTOUser");//DTOUser
            dh.DTOMacID     = Utils.JSON_String(jo, "DTOMacID");//DTOMacID
            dh.CashUpdate   = Utils.JSON_String(jo, "CashUpdate");//CashUpdate
            dh.CashUptime   = Utils.JSON_String(jo, "CashUptime");//CashUptime
            dh.UField1      = Utils.JSON_String(jo, "UField1");//UField1
            dh.UField2      = Utils.JSON_String(jo, "UField2");//UField2
            dh.UField3      = Utils.JSON_String(jo, "UField3");//UField3
            dh.UField4      = Utils.JSON_String(jo, "UField4");//UField4
            dh.UnAllocated  = Utils.JSON_String(jo, "UnAllocated");//UnAllocated
            dh.ReturnInvoice= Utils.JSON_String(jo, "ReturnInvoice");//ReturnInvoice
            dh.RefInv       = Utils.JSON_String(jo, "RefInv");//RefInv
            dh.OrderBy      = Utils.JSON_String(jo, "OrderBy");//OrderBy
            dh.PurchaseOrder= Utils.JSON_String(jo, "PurchaseOrder");//PurchaseOrder
            dh.Status       = Utils.JSON_String(jo, "Status");//Status
            dh.SBO_TimeStamp= Utils.JSON_String(jo, "SBO_TimeStamp");//SBO_TimeStamp
            dh.DeliveryAddress1= Utils.JSON_String(jo, "DeliveryAddress1");//DeliveryAddress1
            dh.DeliveryAddress2= Utils.JSON_String(jo, "DeliveryAddress2");//DeliveryAddress2
            dh.DeliveryAddress3= Utils.JSON_String(jo, "DeliveryAddress3");//DeliveryAddress3
            dh.DeliveryAddress4= Utils.JSON_String(jo, "DeliveryAddress4");//DeliveryAddress4
            dh.EODDate      = Utils.JSON_String(jo, "EODDate");//EODDate
            dh.Supervisor   = Utils.JSON_String(jo, "Supervisor");//Supervisor
            dh.SAPDocNo     = Utils.JSON_String(jo, "SAPDocNo");//SAPDocNo
            dh.ServerStatus = Utils.JSON_String(jo, "ServerStatus");//ServerStatus
            dh.ServerDate   = Utils.JSON_String(jo, "ServerDate");//ServerDate
            dh.ServerTime   = Utils.JSON_String(jo, "ServerTime");//ServerTime
            dh.Version      = Utils.JSON_String(jo, "Version");//Version
            dh.ScanUser     = Utils.JSON_String(jo, "ScanUser");//ScanUser
            dh.ScanDate     = Utils.JSON_String(jo, "ScanDate");//ScanDate
            dh.ScanTime     = Utils.JSON_String(jo, "ScanTime");//ScanTime
            dh.SourceBranch = Utils.JSON_String(jo, "SourceBranch");//SourceBranch
            dh.InUse        = Utils.JSON_String(jo, "InUse");//InUse
            dh.CellPhone    = Utils.JSON_String(jo, "CellPhone");//CellPhone
            dh.DispatchBranch= Utils.JSON_String(jo, "DispatchBranch");//DispatchBranch
            dh.OnlineAccount= Utils.JSON_String(jo, "OnlineAccount");//OnlineAccount
            dh.LicenseNo    = Utils.JSON_String(jo, "LicenseNo");//LicenseNo
            dh.LicenseExpDate= Utils.JSON_String(jo, "LicenseExpDate");//LicenseExpDate
            dh.CashierID    = Utils.JSON_String(jo, "CashierID");//CashierID
            dh.ExportDoc    = Utils.JSON_String(jo, "ExportDoc");//ExportDoc
            dh.CCYSale      = Utils.JSON_String(jo, "CCYSale");//CCYSale
            dh.RegNo        = Utils.JSON_String(jo, "RegNo");//RegNo
            dh.InUsePick    = Utils.JSON_String(jo, "InUsePick");//InUsePick
            dh.DocOrigin    = Utils.JSON_String(jo, "DocOrigin");//DocOrigin
            dh.DocOriginRef = Utils.JSON_String(jo, "DocOriginRef");//DocOriginRef
            dh.DrCr         = Utils.JSON_String(jo, "DrCr");//DrCr
            // PrintCount and TermDays are read as int. Together with recID, AP, LoyaltyPnts and
            // DetailLines, these are the header's only integer reads.
            dh.PrintCount   = Utils.JSON_Int(jo, "PrintCount");//PrintCount
            dh.TermDays     = Utils.JSON_Int(jo, "TermDays");//TermDays
            dh.Cash         = Utils.JSON_Double(jo,"Cash");//Cash
            dh.Cheques      = Utils.JSON_Double(jo,"Cheques");//Cheques
            dh.CreditCards  = Utils.JSON_Double(jo,"CreditCards");//CreditCards
            dh.Vouchers     = Utils.JSON_Double(jo,"Vouchers");//Vouchers
            dh.Transfers    = Utils.JSON_Double(jo,"Transfers");//Transfers
            dh.TenderAmount1= Utils.JSON_Double(jo,"TenderAmount1");//TenderAmount1
            dh.TenderAmount2= Utils.JSON_Double(jo,"TenderAmount2");//TenderAmount2
            dh.TenderAmount3= Utils.JSON_Double(jo,"TenderAmount3");//TenderAmount3
            dh.TenderAmount4= Utils.JSON_Double(jo,"TenderAmount4");//TenderAmount4
            dh.Tendered     = Utils.JSON_Double(jo,"Tendered");//Tendered
            dh.TenderChange = Utils.JSON_Double(jo,"TenderChange");//TenderChange
            dh.RoundingDown = Utils.JSON_Double(jo,"RoundingDown");//RoundingDown
            dh.RoundingUp   = Utils.JSON_Double(jo,"RoundingUp");//RoundingUp
            dh.Deposit      = Utils.JSON_Double(jo,"Deposit");//Deposit
            dh.Paid         = Utils.JSON_Double(jo,"Paid");//Paid
            dh.Balance      = Utils.JSON_Double(jo,"Balance");//Balance
            dh.DCurr        = Utils.JSON_Double(jo,"DCurr");//DCurr
            dh.D030         = Utils.JSON_Double(jo,"D030");//D030
            dh.D060         = Utils.JSON_Double(jo,"D060"); //D060
            dh.D090         = Utils.JSON_Double(jo,"D090"); //D090
            dh.D120         = Utils.JSON_Double(jo,"D120");//D120
            dh.D150         = Utils.JSON_Double(jo,"D150");//D150
            dh.D180         = Utils.JSON_Double(jo,"D180"); //D180
            dh.DOver        = Utils.JSON_Double(jo,"DOver"); //DOver
            dh.TotalLineDisc= Utils.JSON_Double(jo,"TotalLineDisc");//TotalLineDisc
            dh.TotalRebAmnt = Utils.JSON_Double(jo,"TotalRebAmnt");//TotalRebAmnt
            dh.Weight       = Utils.JSON_Double(jo,"Weight");//Weight
            dh.Cases        = Utils.JSON_Double(jo,"Cases");//Cases
            dh.Pallets      = Utils.JSON_Double(jo,"Pallets");//Pallets
            dh.Dimensions   = Utils.JSON_Double(jo,"Dimensions");//Dimensions
            dh.TotalDiscount= Utils.JSON_Double(jo,"TotalDiscount");//TotalDiscount
            dh.FinalTotal   = Utils.JSON_Double(jo,"FinalTotal");//FinalTotal
            dh.ManProfit    = Utils.JSON_Double(jo,"ManProfit");//ManProfit
            dh.ManDiscount  = Utils.JSON_Double(jo,"ManDiscount");//ManDiscount
            dh.ManVAT       = Utils.JSON_Double(jo,"ManVAT");//ManVAT
            dh.ManTotal     = Utils.JSON_Double(jo,"ManTotal");//ManTotal
            dh.DocDiscVAT   = Utils.JSON_Double(jo,"DocDiscVAT");//DocDiscVAT
            dh.DropSafe     = Utils.JSON_Double(jo,"DropSafe");//DropSafe
            dh.Wallets      = Utils.JSON_Double(jo,"Wallets");//Wallets
            dh.Transport    = Utils.JSON_Double(jo,"Transport");//Transport
            dh.SallyDiscExcl= Utils.JSON_Double(jo,"SallyDiscExcl");//SallyDiscExcl
            dh.SallyDiscIncl= Utils.JSON_Double(jo,"SallyDiscIncl");//SallyDiscIncl
            dh.SallyDiscVAT = Utils.JSON_Double(jo,"SallyDiscVAT");//SallyDiscVAT
            dh.LoyaltyPnts  = Utils.JSON_Int(jo, "LoyaltyPnts"); //LoyaltyPnts
            dh.DetailLines  = Utils.JSON_Int(jo, "DetailLines"); //DetailLines
            // This is the only value read through JSON_Long. The helper must match the field's
            // declared type. Assigning a long or double result to an int field does not compile,
            // but a widening assignment compiles without warning, so a mismatched helper can go
            // unnoticed.
            dh.CashUpnumber  = Utils.JSON_Long(jo, "CashUpnumber");//CashUpnumber
            dh.ExportRef     = Utils.JSON_String(jo, "ExportRef");//ExportRef
            dh.ExportType    = Utils.JSON_String(jo, "ExportType");//ExportType
            return dh;
        }
        return null;
    }
    /**
     * Builds one DOCDetails line by copying each JSON member into the field of the same name.
     * Returns null when jo is null, so callers must test the result before use.
     */
    public static DOCDetails JSON2DOCDET(JsonObject jo){
        if (jo != null){
            DOCDetails dh = new DOCDetails();
            dh.CO             = Utils.JSON_String(jo, "CO");//CO
            dh.recID          = Utils.JSON_Int(jo,"RECID");//recID
            dh.recID          = Utils.JSON_Int(jo,"RECID");//recID
            dh.CO             = Utils.JSON_String(jo, "CO");//CO
            // These fields, shared with the header, are read with the same key names as in
            // JSON2DOCHEAD.
            dh.BRANCH         = Utils.JSON_String(jo, "BRANCH");//BRANCH
            dh.TXTP           = Utils.JSON_String(jo, "TXTP");//TXTP
            dh.TillNo         = Utils.JSON_String(jo, "TillNo");//TillNo
            dh.DocNo          = Utils.JSON_String(jo, "DocNo");//DocNo
            dh.Account        = Utils.JSON_String(jo, "Account");//Account
            dh.TranDate       = Utils.JSON_String(jo, "TranDate");//TranDate
            dh.StockCode      = Utils.JSON_String(jo, "StockCode");//StockCode
            dh.LinkCode       = Utils.JSON_String(jo, "LinkCode");//LinkCode
            dh.Description1   = Utils.JSON_String(jo, "Description1");//Description1
            dh.Description2   = Utils.JSON_String(jo, "Description2");//Description2
            dh.DiscountType   = Utils.JSON_String(jo, "DiscountType");//DiscountType
            dh.VATCode        = Utils.JSON_String(jo, "VATCode");//VATCode
            dh.VATIndicator   = Utils.JSON_String(jo, "VATIndicator");//VATIndicator
            // The detail reads "Wh" where the header reads "WH". Each spelling must stay matched
            // to what the sender emits for that record type.
            dh.Wh             = Utils.JSON_String(jo, "Wh");//Wh
            dh.SalesRep       = Utils.JSON_String(jo, "SalesRep");//SalesRep
            dh.Dept           = Utils.JSON_String(jo, "Dept");//Dept
            dh.SubDept        = Utils.JSON_String(jo, "SubDept");//SubDept
            dh.StockType      = Utils.JSON_String(jo, "StockType");//StockType
            dh.Text1          = Utils.JSON_String(jo, "Text1");//Text1
            dh.Text2          = Utils.JSON_String(jo, "Text2");//Text2
            dh.PriceCode      = Utils.JSON_String(jo, "PriceCode");//PriceCode
            dh.Promotion      = Utils.JSON_String(jo, "Promotion");//Promotion
            dh.PromotionType  = Utils.JSON_String(jo, "PromotionType");//PromotionType
            dh.PromotionCode  = Utils.JSON_String(jo, "PromotionCode");//PromotionCode
            dh.AuthoriseCode  = Utils.JSON_String(jo, "AuthoriseCode");//AuthoriseCode
            dh.PackSize       = Utils.JSON_String(jo, "PackSize");//PackSize
            dh.SerialTrack    = Utils.JSON_String(jo, "SerialTrack");//SerialTrack
            dh.TileSize       = Utils.JSON_String(jo, "TileSize");//TileSize
            dh.TileGrade      = Utils.JSON_String(jo, "TileGrade");//TileGrade
            dh.FreeLineInd    = Utils.JSON_String(jo, "FreeLineInd");//FreeLineInd
            dh.CreditNoteReason= Utils.JSON_String(jo, "CreditNoteReason");//CreditNoteReason
            dh.BarCode        = Utils.JSON_String(jo, "BarCode");//BarCode
            dh.EODDate        = Utils.JSON_String(jo, "EODDate");//EODDate
            dh.Supervisor     = Utils.JSON_String(jo, "Supervisor");//Supervisor
            // This key is spelled "SapDocNo", while the header reads "SAPDocNo". Key lookup is
            // exact, so the header and detail mappings cannot share one key list.
            dh.SapDocNo       = Utils.JSON_String(jo, "SapDocNo");//SapDocNo
            dh.Supervisor2    = Utils.JSON_String(jo, "Supervisor2");//Supervisor2
            dh.Variant        = Utils.JSON_String(jo, "Variant");//Variant
            dh.SourceBranch   = Utils.JSON_String(jo, "SourceBranch");//SourceBranch
            dh.BasePriceCode  = Utils.JSON_String(jo, "BasePriceCode");//BasePriceCode
            dh.PriceChange    = Utils.JSON_String(jo, "PriceChange");//PriceChange
            dh.SaleGroup      = Utils.JSON_String(jo, "SaleGroup");//SaleGroup
            dh.DispatchBranch = Utils.JSON_String(jo, "DispatchBranch");//DispatchBranch
            dh.SizeItem       = Utils.JSON_String(jo, "SizeItem");//SizeItem
            dh.SizeCode       = Utils.JSON_String(jo, "SizeCode");//SizeCode
            dh.FabricItem     = Utils.JSON_String(jo, "FabricItem");//FabricItem
            dh.DelMthd        = Utils.JSON_String(jo, "DelMthd");//DelMthd
            dh.CCYCode        = Utils.JSON_String(jo, "CCYCode");//CCYCode
            dh.CCYRateDate    = Utils.JSON_String(jo, "CCYRateDate");//CCYRateDate
            dh.Text3          = Utils.JSON_String(jo, "Text3");//Text3
            dh.Text4          = Utils.JSON_String(jo, "Text4");//Text4
            dh.ImportTxTp     = Utils.JSON_String(jo, "ImportTxTp");//ImportTxTp
            dh.ImportDocNo    = Utils.JSON_String(jo, "ImportDocNo");//ImportDocNo
            dh.LineNotes      = Utils.JSON_String(jo, "LineNotes");//LineNotes
            dh.DispatchItem   = Utils.JSON_String(jo, "DispatchItem");//DispatchItem
            dh.PORequest      = Utils.JSON_String(jo, "PORequest");//PORequest
            // From here on, the detail's numeric values are read as double, with the same rounding
            // behaviour as the header amounts.
            dh.POReqQty       = Utils.JSON_Double(jo, "POReqQty"); //POReqQty
            dh.Quantity       = Utils.JSON_Double(jo, "Quantity"); //Quantity
            dh.Price          = Utils.JSON_Double(jo, "Price"); //Price
            dh.PriceExcl      = Utils.JSON_Double(jo, "PriceExcl"); //PriceExcl
            dh.PriceIncl      = Utils.JSON_Double(jo, "PriceIncl"); //PriceIncl
            dh.DiscountValue  = Utils.JSON_Double(jo, "DiscountValue"); //DiscountValue
            dh.LineDiscount   = Utils.JSON_Double(jo, "LineDiscount"); //LineDiscount
            dh.LineVAT        = Utils.JSON_Double(jo, "LineVAT"); //LineVAT
            dh.LineTotal      = Utils.JSON_Double(jo, "LineTotal"); //LineTotal
            dh.LineTotalExcl  = Utils.JSON_Double(jo, "LineTotalExcl"); //LineTotalExcl
            dh.LineTotalIncl  = Utils.JSON_Double(jo, "LineTotalIncl"); //LineTotalIncl
            dh.LinkQty        = Utils.JSON_Double(jo, "LinkQty"); //LinkQty
            dh.VATRate        = Utils.JSON_Double(jo, "VATRate"); //VATRate
            dh.CostExcl       = Utils.JSON_Double(jo, "CostExcl"); //CostExcl
            dh.CostIncl       = Utils.JSON_Double(jo, "CostIncl"); //CostIncl
            dh.TotalCostExcl  = Utils.JSON_Double(jo, "TotalCostExcl"); //TotalCostExcl
            dh.TotalCostIncl  = Utils.JSON_Double(jo, "TotalCostIncl"); //TotalCostIncl
            dh.Profit         = Utils.JSON_Double(jo, "Profit"); //Profit
            dh.Weight         = Utils.JSON_Double(jo, "Weight"); //Weight
            dh.OldPrice       = Utils.JSON_Double(jo, "OldPrice"); //OldPrice
            dh.SqmBox         = Utils.JSON_Double(jo, "SqmBox"); //SqmBox
            dh.Cases          = Utils.JSON_Double(jo, "Cases"); //Cases
            // The detail reads "Palettes" where the header reads "Pallets". Keep each spelling as
            // it stands.
            dh.Palettes       = Utils.JSON_Double(jo, "Palettes"); //Palettes
            dh.DispatchQty    = Utils.JSON_Double(jo, "DispatchQty"); //DispatchQty
            dh.DispatchReturns= Utils.JSON_Double(jo, "DispatchReturns"); //DispatchReturns
            dh.DispatchBalance= Utils.JSON_Double(jo, "DispatchBalance"); //DispatchBalance
            dh.RebAmnt        = Utils.JSON_Double(jo, "RebAmnt"); //RebAmnt
            dh.QtyInvoice     = Utils.JSON_Double(jo, "QtyInvoice"); //QtyInvoice
            dh.QtyReturned    = Utils.JSON_Double(jo, "QtyReturned"); //QtyReturned
            dh.QtyBalance     = Utils.JSON_Double(jo, "QtyBalance"); //QtyBalance
            dh.BaseDocAmnt    = Utils.JSON_Double(jo, "BaseDocAmnt"); //BaseDocAmnt
            dh.BaseDocBal     = Utils.JSON_Double(jo, "BaseDocBal"); //BaseDocBal
            dh.BasePayamnt    = Utils.JSON_Double(jo, "BasePayamnt"); //BasePayamnt
            dh.BasePayDisc    = Utils.JSON_Double(jo, "BasePayDisc"); //BasePayDisc
            dh.Dimensions     = Utils.JSON_Double(jo, "Dimensions"); //Dimensions
            dh.TotalDiscount  = Utils.JSON_Double(jo, "TotalDiscount"); //TotalDiscount
            dh.FinalTotal     = Utils.JSON_Double(jo, "FinalTotal"); //FinalTotal
            dh.ManProfit      = Utils.JSON_Double(jo, "ManProfit"); //ManProfit
            dh.ManDiscount    = Utils.JSON_Double(jo, "ManDiscount"); //ManDiscount
            dh.ManVAT         = Utils.JSON_Double(jo, "ManVAT"); //ManVAT
            dh.ManTotal       = Utils.JSON_Double(jo, "ManTotal"); //ManTotal
            dh.Onhand         = Utils.JSON_Double(jo, "Onhand"); //Onhand
            dh.AvgWeekSale    = Utils.JSON_Double(jo, "AvgWeekSale"); //AvgWeekSale
            dh.AvgCostExcl    = Utils.JSON_Double(jo, "AvgCostExcl"); //AvgCostExcl
            dh.AvgCostIncl    = Utils.JSON_Double(jo, "AvgCostIncl"); //AvgCostIncl
            dh.RebAvgAmnt     = Utils.JSON_Double(jo, "RebAvgAmnt"); //RebAvgAmnt
            dh.BasePrice      = Utils.JSON_Double(jo, "BasePrice"); //BasePrice
            dh.ManQty         = Utils.JSON_Double(jo, "ManQty"); //ManQty
            dh.ManPrice       = Utils.JSON_Double(jo, "ManPrice"); //ManPrice
            dh.PickQty        = Utils.JSON_Double(jo, "PickQty"); //PickQty
            dh.CCYRate        = Utils.JSON_Double(jo, "CCYRate"); //CCYRate
            dh.CCYPriceExcl   = Utils.JSON_Double(jo, "CCYPriceExcl"); //CCYPriceExcl
            dh.CCYPriceIncl   = Utils.JSON_Double(jo, "CCYPriceIncl"); //CCYPriceIncl
            dh.CCYTotalExcl   = Utils.JSON_Double(jo, "CCYTotalExcl"); //CCYTotalExcl
            dh.CCYTotalIncl   = Utils.JSON_Double(jo, "CCYTotalIncl"); //CCYTotalIncl
            dh.CCYTax         = Utils.JSON_Double(jo, "CCYTax"); //CCYTax
            dh.SallyDiscExcl  = Utils.JSON_Double(jo, "SallyDiscExcl"); //SallyDiscExcl
            dh.SallyDiscIncl  = Utils.JSON_Double(jo, "SallyDiscIncl"); //SallyDiscIncl
            // The line number and the counts and IDs below it are read as int. Keep each helper
            // matched to the field's declared type in DOCDetails.
            dh.LineNo         = Utils.JSON_Int(jo, "LineNo"); //LineNo
            dh.Units          = Utils.JSON_Int(jo, "Units"); //Units
            dh.AP             = Utils.JSON_Int(jo, "AP"); //AP
            dh.SerialCount    = Utils.JSON_Int(jo, "SerialCount"); //SerialCount
            dh.NoOfBox        = Utils.JSON_Int(jo, "NoOfBox"); //NoOfBox
            dh.BaseLine       = Utils.JSON_Int(jo, "BaseLine"); //BaseLine
            dh.DispatchBox    = Utils.JSON_Int(jo, "DispatchBox"); //DispatchBox
            dh.SplitCode      = Utils.JSON_Int(jo, "SplitCode"); //SplitCode
            dh.SplitQty       = Utils.JSON_Int(jo, "SplitQty"); //SplitQty
            dh.SplitUnits     = Utils.JSON_Int(jo, "SplitUnits"); //SplitUnits
            dh.LoyaltyPnts    = Utils.JSON_Int(jo, "LoyaltyPnts"); //LoyaltyPnts
            dh.PickBox        = Utils.JSON_Int(jo, "PickBox"); //PickBox
            dh.ImportRecID    = Utils.JSON_Int(jo, "ImportRecID"); //ImportRecID
            dh.DispatchID     = Utils.JSON_Int(jo, "DispatchID"); //DispatchID
            dh.POReqNo        = Utils.JSON_Int(jo, "POReqNo"); //POReqNo
            return dh;
        }
        return null;
    }
}
