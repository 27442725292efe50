/*
 * Defines the schema of a local SQLite file, temp.db, which holds four tables, and creates or
 * rebuilds that file through Android's SQLiteOpenHelper. Each table is described by one constant
 * string that joins a CREATE TABLE statement with that table's CREATE INDEX statements. onCreate
 * passes each string to execEach, which cuts it into single statements and runs them in order. The
 * column-name constants are the literal SQL column names and are public, so callers can build
 * queries with them. Any raised version number makes onUpgrade drop all four tables and their
 * rows, then rerun onCreate.
 */
package za.co.melsania.standalonetill.control;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper calls onCreate only when the file has no stored version yet, and calls
 * onUpgrade only when the stored version is lower than DATABASE_VERSION. Edits to the DDL
 * constants therefore reach an existing file only after the version is raised.
 */
public class db extends SQLiteOpenHelper {
	/**
	 * Table names appear both inside the DDL strings and in the DROP statements of onUpgrade, so
	 * renaming one here renames it everywhere in this class. A table left under the previous name
	 * is not dropped by onUpgrade.
	 */
	public static final String TABLE_Trolley = "my_trolley";
	public static final String TABLE_Trolley_Sub = "my_trolley_sub";
	public static final String TABLE_TrolleyImports = "my_trolley_imports";
	public static final String TABLE_CheckItems = "my_checked_items";
	/**
	 * Each value is the exact SQL column name; the names mix a COLUMN_ prefix, a leading
	 * underscore and bare words, and queries must spell them exactly as written here. Changing a
	 * value changes the column only in files created or rebuilt after the change.
	 */
	public static final String COLUMN_UUID = "COLUMN_UUID";
	public static final String COLUMN_ACCOUNT = "COLUMN_ACCOUNT";
	public static final String COLUMN_NAME = "COLUMN_NAME";
	public static final String COLUMN_SUBTYPE = "COLUMN_SUBTYPE";
	public static final String COLUMN_TXTP = "COLUMN_TXTP";
	public static final String COLUMN_DOCTXTP = "COLUMN_DOCTXTP";
	public static final String COLUMN_DOCNO = "COLUMN_DOCNO";
	public static final String COLUMN_IMPTXTP = "COLUMN_IMPTXTP";
	public static final String COLUMN_IMPDOCNO = "COLUMN_IMPDOCNO";
	public static final String COLUMN_TILLNO = "COLUMN_TILLNO";
	/**
	 * _co and _branch lead the column lists of idx_my_trolley, idx_my_trolley10 and
	 * idx_my_trolley1, so trolley queries that filter on _co, or on _co then _branch, can use
	 * those indexes.
	 */
	public static final String COLUMN_CO = "_co";
	public static final String COLUMN_WH = "_wh";
	public static final String COLUMN_BRANCH = "_branch";
	/**
	 * Every table declares this column as INTEGER PRIMARY KEY AUTOINCREMENT, which makes it the
	 * rowid. SQLite hands out increasing values and does not reuse the ids of deleted rows, so a
	 * record id stays unique for the life of the file even after deletes.
	 */
	public static final String COLUMN_RECID = "_recid";
	public static final String COLUMN_PARENT_UUID = "COLUMN_PARENT_UUID";
	public static final String COLUMN_FreeItem = "COLUMN_FreeItem";
	public static final String COLUMN_BeverageItem = "BeverageItem";
	public static final String COLUMN_KIT_FUNCTION = "_KIT_FUNCTION";
	public static final String COLUMN_SUB_TOTAL_LINES = "SUB_TOTAL_LINES";
	public static final String COLUMN_SUB_QTY = "SUB_QTY";
	public static final String COLUMN_LineNo = "COLUMN_LINENO";
	public static final String COLUMN_COMBONO = "COLUMN_COMBONO";
	public static final String COLUMN_StockCode = "_stockcode";
	/**
	 * Declared NOT NULL in my_trolley and my_trolley_sub, the only such constraint in those tables
	 * apart from the primary keys. An insert that omits this column or sets it to null is
	 * rejected; SQLiteDatabase.insert reports that by returning -1, and insertOrThrow by throwing.
	 */
	public static final String COLUMN_LinkCode = "_linkcode";
	/**
	 * Declared INT in my_trolley and my_trolley_sub but VARCHAR(50) in my_checked_items, so the
	 * same value gets integer affinity in the first two tables and text affinity in the third. For
	 * example, the text '03' is stored as the integer 3 in the first two tables but stays '03' in
	 * my_checked_items.
	 */
	public static final String COLUMN_SPLITCODE = "_SplitCode";
	/**
	 * This is the last column of both my_trolley and my_trolley_sub. It is stored as double and is
	 * indexed in each of those tables both alone and together with _recid.
	 */
	public static final String COLUMN_Quantity = "_qty";
	public static final String COLUMN_OrdItemUnits = "_OrdItemUnits";
	public static final String COLUMN_NegativeQty = "_NegativeQty";
	public static final String COLUMN_PackSize = "_packsize";
	public static final String COLUMN_SellBelow = "_SellBelow";
	public static final String COLUMN_SIZECODE = "_SizeCode";
	public static final String COLUMN_SerialCount = "_SerialCount";
	public static final String COLUMN_ScaleItem = "_scaleitem";
	public static final String COLUMN_ScaleLine = "_ScaleLine";
	public static final String COLUMN_ScaleType = "_ScaleType";
	public static final String COLUMN_ScaleValue = "_ScaleValue";
	public static final String COLUMN_TrolleyID = "COLUMN_TrolleyID";
	public static final String COLUMN_ONLAYBYE = "_ONLAYBYE";
	public static final String COLUMN_ONDISPATCH = "_ONDISPATCH";
	public static final String COLUMN_AVAILABLE = "_AVAILABLE";
	public static final String COLUMN_EDITABLE = "_EDITABLE";
	public static final String COLUMN_OnHand = "_OnHand";
	public static final String COLUMN_OLD_PRICE = "_OLD_PRICE";
	public static final String COLUMN_OLD_EXCL = "_OLD_EXCL";
	public static final String COLUMN_OLD_INCL = "_OLD_INCL";
	public static final String COLUMN_SplitRemQty = "_SplitRemQty";
	public static final String COLUMN_PriceChange = "_PriceChange";
	public static final String COLUMN_AuthoriseCode = "_AuthoriseCode";
	public static final String COLUMN_CHANGEPRICE = "_CHANGEPRICE";
	public static final String COLUMN_BaseType = "_BaseType";
	public static final String COLUMN_BaseRef = "_BaseRef";
	public static final String COLUMN_BasePrice = "_BasePrice";
	public static final String COLUMN_BasePriceCode = "_BasePriceCode";
	public static final String COLUMN_DEBDeal = "_DEBDeal";
	public static final String COLUMN_DEBDEALEXCL = "_DebDealExcl";
	public static final String COLUMN_DEBDEALINCL = "_DebDealIncl";
	public static final String COLUMN_DispatchBox = "_DispatchBox";
	public static final String COLUMN_DispatchBranch = "_DispatchBranch";
	public static final String COLUMN_QTYBalance = "_QTYBalance";
	public static final String COLUMN_QTYRETURNED = "_QTYRETURNED";
	public static final String COLUMN_SUPERVISOR = "_SUPERVISOR";
	public static final String COLUMN_Supervisor2 = "_Supervisor2";
	public static final String COLUMN_FreeStockQty = "_FreeStockQty";
	public static final String COLUMN_FreeQuantity = "_freeqty";//freeQTY
	public static final String COLUMN_FreePerQty = "_FreePerQty";
	public static final String COLUMN_RebAvgAmnt = "_RebAvgAmnt";
	public static final String COLUMN_BINLOCATION = "_BINLOCATION";
	public static final String COLUMN_Variant = "_Variant";
	public static final String COLUMN_VarPromCount = "_VarPromCount";
	public static final String COLUMN_VarPromMulti = "_VarPromMulti";
	public static final String COLUMN_SINGLES = "_SINGLES";
	public static final String COLUMN_IsQuickButton = "IsQuickButton";
	//FREE LINK CODE COLUMN NAMES
	public static final String COLUMN_FreeStockCode = "_FreeStockCode";
	public static final String COLUMN_FreeLinkCode = "_FreeLinkCode";
	public static final String COLUMN_FreeDescription01 = "_FreeDescription01";
	public static final String COLUMN_AVGCOSTEXCL = "_AvgCostExcl";
	public static final String COLUMN_AVGCOSTINCL = "_AvgCostIncl";
	public static final String COLUMN_Barcode = "_barcode";
	public static final String COLUMN_BuyCostEXCL = "_BuyCostExcl";
	public static final String COLUMN_BuyCostIncl = "_BuyCostIncl";
	public static final String COLUMN_CASES = "_CASES";
	public static final String COLUMN_COSTDECIMAL = "_CostDecimal";
	public static final String COLUMN_CUSTOM_VATRATE = "_CUSTOM_VATRATE";
	public static final String COLUMN_CostExcl = "_costexcl";
	public static final String COLUMN_CostIncl = "_costincl";
	public static final String COLUMN_DIMENSIONS = "_DIMENSIONS";
	public static final String COLUMN_DRCR = "_DRCR";
	public static final String COLUMN_Dept = "_Dept";
	public static final String COLUMN_Description1 = "_desc1";
	public static final String COLUMN_Description2 = "_desc2";
	public static final String COLUMN_DiscP = "_discp";
	public static final String COLUMN_DiscV = "_discv";
	public static final String COLUMN_DiscountType = "_discType";
	public static final String COLUMN_DiscountValue = "_discvalue";
	public static final String COLUMN_EXCL01 = "_Excl01";
	public static final String COLUMN_GP = "_gp";
	public static final String COLUMN_INCL01 = "_Incl01";
	public static final String COLUMN_LINETOTAL = "_LineTotal";
	public static final String COLUMN_LINETOTALCOSTEXCL = "_LineTotalCostExcl";
	public static final String COLUMN_LINETOTALCOSTINCL = "_LineTotalCostIncl";
	public static final String COLUMN_LINETOTALEXCL = "_LineTotalExcl";
	public static final String COLUMN_LINETOTALINCL = "_LineTotalIncl";
	public static final String COLUMN_LINEVAT = "_LineVAT";
	public static final String COLUMN_LINEWEIGHT = "_LINEWEIGHT";
	public static final String COLUMN_LastCostEXCL = "_LastCostExcl";
	public static final String COLUMN_LastCostINCL = "_LastCostIncl";
	public static final String COLUMN_ListCostEXCL = "_ListCostExcl";
	public static final String COLUMN_ListCostINCL = "_ListCostIncl";
	public static final String COLUMN_LoyaltyPnts = "_LoyaltyPnts";
	public static final String COLUMN_MAX = "_max";
	public static final String COLUMN_MUP = "_mup";
	public static final String COLUMN_MaxDiscP = "_maxdiscp";
	public static final String COLUMN_MaxDiscV = "_maxdiscv";
	public static final String COLUMN_MinGP = "_mingp";
	public static final String COLUMN_MiscGP = "_MiscGP";
	public static final String COLUMN_NOOFBOX = "_NOOFBOX";
	public static final String COLUMN_PALETTES = "_PALETTES";
	public static final String COLUMN_PIN = "_pin";
	public static final String COLUMN_PINTYPE = "_pintype";
	public static final String COLUMN_PIN_Body = "_textbody";
	public static final String COLUMN_PIN_Footer = "_textfooter";
	public static final String COLUMN_PIN_Header = "_textheader";
	public static final String COLUMN_PIN_Help = "_texthelp";
	public static final String COLUMN_PRICE = "_PRICE";
	public static final String COLUMN_PRICE01 = "_Price01";
	public static final String COLUMN_PROFIT = "_Profit";
	public static final String COLUMN_PROMOFROMQTY = "_PromoFromQTY";
	public static final String COLUMN_PROMONO = "_PROMONO";
	public static final String COLUMN_PROMOTOQTY = "_PromoToQTY";
	public static final String COLUMN_PROMO_DESCRIPTION = "PROMO_DESCRIPTION";
	public static final String COLUMN_PROMO_FROMDATE = "PROMO_FROMDATE";
	public static final String COLUMN_PROMO_TODATE = "PROMO_TODATE";
	/**
	 * Declared INT in my_trolley_sub but double in my_trolley. Under SQLite's integer affinity a
	 * value such as 2.0 is stored as 2 while 2.5 stays a real, so the two tables can return the
	 * same number with different storage types.
	 */
	public static final String COLUMN_PackUnit = "_packunit";
	public static final String COLUMN_PickBox = "_PickBox";
	public static final String COLUMN_PickQty = "_PickQty";
	public static final String COLUMN_PinAccount = "PinAccount";
	public static final String COLUMN_PinCallCenter = "PinCallCenter";
	public static final String COLUMN_PinExpiry = "PinExpiry";
	public static final String COLUMN_PinQR = "PinQR";
	public static final String COLUMN_PinRequestID = "PinRequestID";
	public static final String COLUMN_PriceCode = "_pricecode";
	public static final String COLUMN_PriceExcl = "_priceexcl";
	public static final String COLUMN_PriceIncl = "_priceincl";
	public static final String COLUMN_Promo = "_promo";
	public static final String COLUMN_PromoCode = "_promoCode";
	public static final String COLUMN_PromoExcl = "_promoexcl";
	public static final String COLUMN_PromoIncl = "_promoincl";
	public static final String COLUMN_PromoType = "_promoType";
	public static final String COLUMN_QTYDECIMAL = "_QtyDecimal";
	public static final String COLUMN_QTYINVOICE = "_QTYInvoice";
	public static final String COLUMN_REFERENCE = "_reference";
	public static final String COLUMN_RebAmnt = "_RebAmnt";
	public static final String COLUMN_Rounding = "_rounding";
	public static final String COLUMN_SALESREP = "_SalesRep";
	public static final String COLUMN_SELLDECIMAL = "_SellDecimal";
	public static final String COLUMN_SERIAL = "_serial";
	public static final String COLUMN_SQMBOX = "_SQMBOX";
	public static final String COLUMN_STATUS = "_status";
	public static final String COLUMN_SaleGroup = "_SaleGroup";
	public static final String COLUMN_SerialTrack = "_SerialTrack";
	public static final String COLUMN_SplitPriceExcl = "_SplitPriceExcl";
	public static final String COLUMN_SplitPriceIncl = "_SplitPriceIncl";
	public static final String COLUMN_SplitQty = "_SplitQty";
	public static final String COLUMN_SplitUnits = "_SplitUnits";
	public static final String COLUMN_StockType = "_stocktype";
	public static final String COLUMN_SubDept = "_SubDept";
	public static final String COLUMN_TILEGRADE = "_TILEGRADE";
	public static final String COLUMN_TILESIZE = "_TILESIZE";
	public static final String COLUMN_TileItem = "_TileItem";
	public static final String COLUMN_TrueMiscItem = "_TrueMiscItem";
	public static final String COLUMN_VATCODE = "_vatcode";
	public static final String COLUMN_VATRATE = "_vatrate";
	public static final String COLUMN_WEIGHT = "_WEIGHT";
	/**
	 * The table statement ends with "); " and the single index follows straight after it. execEach
	 * therefore splits this string into two statements: the CREATE TABLE up to its closing
	 * parenthesis, and idx_my_trolley_imports on (COLUMN_TXTP, COLUMN_IMPTXTP, COLUMN_IMPDOCNO,
	 * COLUMN_DOCNO). That index serves lookups that constrain COLUMN_TXTP first; a filter on
	 * COLUMN_DOCNO alone does not match its leading column.
	 */
	public static final String DATABASE_TrolleyImports = "create table if not exists "
			+ TABLE_TrolleyImports
			+ "("
			+ COLUMN_RECID  + " INTEGER  primary key AUTOINCREMENT, "
			+ COLUMN_TXTP + " VARCHAR(50) "
			+ ","+COLUMN_IMPTXTP  +" VARCHAR(50) "
			+ ","+COLUMN_IMPDOCNO  + " VARCHAR(50) "
			+ ","+COLUMN_DOCNO  + " VARCHAR(50) "
			+ ","+ COLUMN_ACCOUNT + " VARCHAR(50) "
			+ ","+ COLUMN_TILLNO + "  VARCHAR(50) "
			+"  ); "
			+ "CREATE INDEX idx_my_trolley_imports ON "+ TABLE_TrolleyImports+" ("+COLUMN_TXTP+","+COLUMN_IMPTXTP+","+COLUMN_IMPDOCNO+","+COLUMN_DOCNO+")";

	/**
	 * Only the first index follows a semicolon. The later ones are joined by a single space with
	 * no semicolon, which the split pattern in execEach still accepts, so this string becomes four
	 * statements: the table plus indexes on (COLUMN_TXTP, COLUMN_DOCNO), (COLUMN_ACCOUNT) and
	 * (_stockcode, _linkcode, _SplitCode). Any index added here must keep the uppercase CREATE
	 * INDEX text and a leading space or semicolon, or it stays attached to the statement before
	 * it.
	 */
	public static final String DATABASE_CHECK_ITEMS = "create table if not exists "
			+ TABLE_CheckItems
			+ "("
			+ COLUMN_RECID  + " INTEGER  primary key AUTOINCREMENT, "
			+ COLUMN_StockCode + " VARCHAR(50) "
			+ ","+COLUMN_LinkCode  +" VARCHAR(50) "
			+ ","+COLUMN_SPLITCODE  +" VARCHAR(50) "
			+ ","+ COLUMN_ACCOUNT + " VARCHAR(50) "
			+ ","+ COLUMN_DOCNO + " VARCHAR(50) "
			+ ","+ COLUMN_NAME + " VARCHAR(100) "
			+ ","+ COLUMN_TXTP + "  VARCHAR(50) "
			+"  ); "
			+ "CREATE INDEX idx_my_checked_items ON "+ TABLE_CheckItems+" ("+COLUMN_TXTP+","+COLUMN_DOCNO+")"
			+" CREATE INDEX idx_my_checked_items1 ON "+ TABLE_CheckItems+" ("+COLUMN_ACCOUNT+")"
			+" CREATE INDEX idx_my_checked_items2 ON "+ TABLE_CheckItems+" ("+ COLUMN_StockCode+","+COLUMN_LinkCode+","+COLUMN_SPLITCODE+")";
					/**
					 * execEach turns this string into seven statements: the table and six indexes.
					 * COLUMN_TrolleyID is a plain INT with no REFERENCES clause, so the schema
					 * enforces no link from it to any other table; idx_my_trolley_sub1 and
					 * idx_my_trolley_sub5 let rows be fetched by COLUMN_TrolleyID or
					 * COLUMN_PARENT_UUID without a full scan. Index names must stay distinct
					 * across the whole file, because these CREATE INDEX statements have no IF NOT
					 * EXISTS and a repeated name makes execSQL throw.
					 */
					public static final String DATABASE_Trolley_sub = "create table if not exists "
							+ TABLE_Trolley_Sub
							+ "("
							+ COLUMN_RECID  + " INTEGER  primary key AUTOINCREMENT, "
							+ COLUMN_TrolleyID  + " INT  "
							+ ","+ COLUMN_UUID + " VARCHAR(100)"
							+ ","+ COLUMN_IsQuickButton + " VARCHAR(1)"
							+","+ COLUMN_PARENT_UUID + " VARCHAR(100)"
							+ ","+ COLUMN_SUBTYPE + " VARCHAR(2) "
							+","+ COLUMN_COMBONO + " VARCHAR(2) "
							+","+COLUMN_VATRATE+" double "
							+","+COLUMN_VATCODE+" VARCHAR(50) "
							+","+COLUMN_CostExcl+" double "
							+","+COLUMN_CostIncl+" double "
							+","+COLUMN_Description1+" VARCHAR(50) "
							+","+COLUMN_Description2+" VARCHAR(50)  "

							+","+COLUMN_StockType+" VARCHAR(1) "
							+","+COLUMN_StockCode+" VARCHAR(25) "
							+","+COLUMN_Barcode+" VARCHAR(50)  "
							+","+COLUMN_PriceCode+" VARCHAR(25)  "//PRICECODE

							+","+ COLUMN_LinkCode+" VARCHAR(25) not  null"
							+","+COLUMN_PromoCode+" VARCHAR(25)   "
							+","+COLUMN_PROMONO+" VARCHAR(25)   "

							+","+COLUMN_STATUS+" VARCHAR(1)  "
							+","+COLUMN_PackUnit+" INT  "

							+","+COLUMN_SQMBOX+" double  "
							+","+COLUMN_TILESIZE+" VARCHAR(100)  "
							+","+COLUMN_TILEGRADE+" VARCHAR(100)  "
							+","+COLUMN_NOOFBOX+" INT  "
							+","+COLUMN_CASES+" double  "
							+","+COLUMN_PALETTES+" double  "
							+","+COLUMN_WEIGHT+" double  "

							+","+COLUMN_PriceIncl+" double  "
							+","+COLUMN_PriceExcl+" double  "
							+","+COLUMN_SPLITCODE+" INT   "
							+","+COLUMN_Variant+"  VARCHAR(100)   "
							+","+COLUMN_Quantity + " double "
							+" ); "
							+ "CREATE INDEX idx_my_trolley_sub ON "+ TABLE_Trolley_Sub+" ("+COLUMN_StockCode+","+COLUMN_LinkCode+","+COLUMN_Barcode+")"
							+" CREATE INDEX idx_my_trolley_sub1 ON "+ TABLE_Trolley_Sub+" ("+COLUMN_TrolleyID+")"
							+" CREATE INDEX idx_my_trolley_sub3 ON "+ TABLE_Trolley_Sub+" ("+COLUMN_Quantity+")"
							+" CREATE INDEX idx_my_trolley_sub5 ON "+ TABLE_Trolley_Sub+" ("+COLUMN_PARENT_UUID+")"
							+" CREATE INDEX idx_my_trolley_sub4 ON "+ TABLE_Trolley_Sub+" ("+COLUMN_Quantity+","+COLUMN_RECID+")"
							+" CREATE INDEX idx_my_trolley_sub2 ON "+ TABLE_Trolley_Sub+" ("+ COLUMN_StockCode+","+COLUMN_LinkCode+","+COLUMN_Barcode+")";

	/**
	 * execEach turns this string into seven statements: the table and six indexes. SQLite does not
	 * enforce the VARCHAR(n) lengths and takes only TEXT affinity from them, so a 30-character
	 * _stockcode is stored whole despite VARCHAR(25). Likewise, double gives REAL affinity and INT
	 * or INTEGER gives integer affinity. idx_my_trolley and idx_my_trolley10 begin with the same
	 * five columns, so a query on _co, _branch, _stockcode, _linkcode and _barcode can be served
	 * by either index.
	 */
	public static final String DATABASE_Trolley = "create table if not exists "
			+ TABLE_Trolley
			+ "("
			+ COLUMN_RECID  + " INTEGER  primary key AUTOINCREMENT, "
			+ COLUMN_ScaleValue  + " double "
			+ ","+COLUMN_LineNo  + " INTEGER "
			+ ","+ COLUMN_IsQuickButton + " VARCHAR(1)"
			+","+ COLUMN_UUID + " VARCHAR(100)"
			+ ","+ COLUMN_SIZECODE + " VARCHAR(20) "
			+ ","+ COLUMN_FreeItem + " VARCHAR(2) "
			+ ","+ COLUMN_TileItem + " VARCHAR(2) "
			+ ","+ COLUMN_BeverageItem + " VARCHAR(2) "
			+ ","+ COLUMN_EDITABLE + " VARCHAR(10) "
			+ ","+ COLUMN_ScaleLine + " VARCHAR(10) "
			+ ","+ COLUMN_ScaleItem + " VARCHAR(10) "
			+ ","+ COLUMN_ScaleType + " VARCHAR(10) "
			+ ","+ COLUMN_KIT_FUNCTION + " VARCHAR(10) "
			+ ","+ COLUMN_OrdItemUnits + " INTEGER "
			+ ","+ COLUMN_VarPromCount + " INTEGER "
			+ ","+ COLUMN_VarPromMulti + " INTEGER "
			+ ","+ COLUMN_SINGLES + " INTEGER "
			+ ","+ COLUMN_ONLAYBYE + " double "
			+ ","+ COLUMN_ONDISPATCH + " double "
			+ ","+ COLUMN_AVAILABLE + " double "
			+ ","+ COLUMN_OLD_PRICE + " double "
			+ ","+ COLUMN_OLD_EXCL + " double "
			+ ","+ COLUMN_OLD_INCL + " double "
			+ ","+ COLUMN_SplitRemQty + " double "
			+ ","+ COLUMN_PriceChange + " VARCHAR(10) "

			+ ","+ COLUMN_CO + " VARCHAR(10) "
			+ ","+ COLUMN_BRANCH + " VARCHAR(10) "
			+ ","+ COLUMN_AuthoriseCode + " VARCHAR(50) "
			+ ","+ COLUMN_CHANGEPRICE + " VARCHAR(10) "
			+ ","+ COLUMN_BaseType + " VARCHAR(50) "
			+ ","+ COLUMN_BaseRef + " VARCHAR(50) "
			
			+ ","+ COLUMN_BasePriceCode + " VARCHAR(50) "
			+ ","+ COLUMN_DEBDEALEXCL + " double "
			+ ","+ COLUMN_DEBDEALINCL + " double "
			+ ","+ COLUMN_BasePrice + " double "
			+ ","+ COLUMN_DispatchBox + " INTEGER "
			+ ","+ COLUMN_DispatchBranch + " VARCHAR(50) "
			+ ","+ COLUMN_QTYBalance + " double "
			+ ","+ COLUMN_QTYRETURNED + " double "
			+ ","+ COLUMN_SUPERVISOR + " VARCHAR(50) "
			+ ","+ COLUMN_Supervisor2 + " VARCHAR(50) "
			+ ","+ COLUMN_FreeStockQty + " double "
			+ ","+ COLUMN_FreePerQty + " double "
			+ ","+ COLUMN_RebAvgAmnt + " double "
			+ ","+ COLUMN_BINLOCATION + " VARCHAR(50) "
			+ ","+ COLUMN_FreeStockCode + " VARCHAR(20) "
			+ ","+ COLUMN_FreeLinkCode + " VARCHAR(20) "
			+ ","+ COLUMN_FreeDescription01 + " VARCHAR(50) "
			+","+COLUMN_PriceIncl+" double "
			+","+COLUMN_PriceExcl+" double "
			+","+COLUMN_PRICE+" double "
			+","+COLUMN_EXCL01+" double "
			+","+COLUMN_INCL01+" double "
			+","+COLUMN_PRICE01+" double "
			+","+COLUMN_VATRATE+" double "
			+","+COLUMN_VATCODE+" VARCHAR(50) "
			+","+COLUMN_MAX+" double "
			+","+COLUMN_RebAmnt+" double "
			+","+COLUMN_CostExcl+" double "
			+","+COLUMN_CostIncl+" double "

			+","+COLUMN_PromoIncl+" double "
			+","+COLUMN_PromoExcl+" double "
			+","+COLUMN_CUSTOM_VATRATE+" double "

			+","+COLUMN_PROMOFROMQTY+" double "
			+","+COLUMN_PROMOTOQTY+" double "
			+","+COLUMN_DiscountValue+" double "

			+","+COLUMN_Description1+" VARCHAR(50) "
			+","+COLUMN_Description2+" VARCHAR(50)  "

			+","+COLUMN_StockType+" VARCHAR(1) "
			+","+ COLUMN_StockCode+" VARCHAR(25) "
			+","+COLUMN_Barcode+" VARCHAR(50)  "
			+","+COLUMN_PriceCode+" VARCHAR(25)  "//PRICECODE

			+","+ COLUMN_LinkCode+" VARCHAR(25) not  null"
			+","+COLUMN_WH+" VARCHAR(25)  "
			+","+COLUMN_MUP+" double  "
			+","+COLUMN_GP+" double  "
			+","+COLUMN_DiscP+" double  "
			+","+COLUMN_DiscV+" double  "
			+","+COLUMN_MaxDiscP+" double  "
			+","+COLUMN_MaxDiscV+" double  "
			+","+COLUMN_MinGP+" double  "
			+","+COLUMN_Rounding+" VARCHAR(10)  "
			+","+COLUMN_DiscountType+" VARCHAR(25) "
			+","+COLUMN_PromoType+" VARCHAR(25)  "
			+","+COLUMN_Promo+" VARCHAR(25) "
			+","+COLUMN_PromoCode+" VARCHAR(25)   "

			+","+COLUMN_PROMONO+" VARCHAR(25)   "
			+","+COLUMN_PROMO_DESCRIPTION+" VARCHAR(100)   "
			+","+COLUMN_PROMO_FROMDATE+" VARCHAR(25)   "
			+","+COLUMN_PROMO_TODATE+" VARCHAR(25)   "

			+","+COLUMN_SUB_QTY+" double   "
			+","+COLUMN_SUB_TOTAL_LINES+" INT  "

			+","+COLUMN_STATUS+" VARCHAR(1)  "
			+","+COLUMN_PackSize+" VARCHAR(25) "
			+","+COLUMN_PackUnit+" double  "
			+","+COLUMN_PIN+" VARCHAR(100)  "
			+","+COLUMN_PinExpiry+" VARCHAR(100)  "
			+","+COLUMN_PinQR+" VARCHAR(100)  "
			+","+COLUMN_PinCallCenter+" VARCHAR(100)  "
			+","+COLUMN_PinRequestID+" VARCHAR(100)  "
			+","+COLUMN_PinAccount+" VARCHAR(100)  "
			+","+COLUMN_PINTYPE+" VARCHAR(100)  "
			+","+COLUMN_REFERENCE+" VARCHAR(100)  "
			
			+","+COLUMN_SERIAL+" VARCHAR(100)  "
			+","+COLUMN_PIN_Header+" VARCHAR(100)  "
			+","+COLUMN_PIN_Body+" VARCHAR(100)  "
			+","+COLUMN_PIN_Help+" VARCHAR(100)  "
			+","+COLUMN_PIN_Footer+" VARCHAR(100)  "
			

			+","+COLUMN_SALESREP+" VARCHAR(100)  "
			+","+COLUMN_LINEVAT+" double  "
			+","+COLUMN_LINETOTALEXCL+" double  "
			+","+COLUMN_LINETOTALINCL+" double  "
			+","+COLUMN_LINETOTALCOSTEXCL+" double  "
			+","+COLUMN_LINETOTALCOSTINCL+" double  "
			+","+COLUMN_PROFIT+" double  "
			+","+COLUMN_AVGCOSTINCL+" double  "
			+","+COLUMN_AVGCOSTEXCL+" double  "
			+","+COLUMN_BuyCostIncl+" double  "
			+","+COLUMN_BuyCostEXCL+" double  "
			+","+COLUMN_ListCostINCL+" double  "
			+","+COLUMN_ListCostEXCL+" double  "
			+","+COLUMN_LastCostINCL+" double  "
			+","+COLUMN_LastCostEXCL+" double  "
			+","+COLUMN_LINETOTAL+" double  "

			+","+COLUMN_QTYDECIMAL+" INT  "
			+","+COLUMN_COSTDECIMAL+" INT  "
			+","+COLUMN_SELLDECIMAL+" INT  "
			+","+COLUMN_QTYINVOICE+" double  "
			+","+COLUMN_DEBDeal+" VARCHAR(100)  "
			+","+COLUMN_SellBelow+" VARCHAR(100)  "
			+","+COLUMN_TrueMiscItem+" VARCHAR(100)  "
			+","+COLUMN_Dept+" VARCHAR(100)  "
			+","+COLUMN_SubDept+" VARCHAR(100)  "
			+","+COLUMN_SaleGroup+" VARCHAR(100)  "
			+","+COLUMN_DIMENSIONS+" double  "
			+","+COLUMN_DRCR+" VARCHAR(100)  "
			
			+","+COLUMN_SQMBOX+" double  "
			+","+COLUMN_TILESIZE+" VARCHAR(100)  "
			+","+COLUMN_TILEGRADE+" VARCHAR(100)  "
			+","+COLUMN_NOOFBOX+" INT  "
			+","+COLUMN_CASES+" double  "
			+","+COLUMN_PALETTES+" double  "
			+","+COLUMN_WEIGHT+" double  "

			+","+COLUMN_LINEWEIGHT+" double  "
			+","+COLUMN_MiscGP+" double  "

			+","+COLUMN_FreeQuantity +" double   " //freeqty
			+","+COLUMN_SPLITCODE +" INT   "
			+","+COLUMN_LoyaltyPnts +" INT   "
			+","+COLUMN_SplitQty +" INT   "
			+","+COLUMN_SplitUnits +" INT   "
			+","+COLUMN_SplitPriceExcl +" double   "
			+","+COLUMN_SplitPriceIncl +" double   "
			+","+COLUMN_PickQty +" double   "
			+","+COLUMN_PickBox +" INT   "
			+","+COLUMN_SerialTrack  +"  VARCHAR(100)   "
			+","+COLUMN_Variant  +"  VARCHAR(100)   "
			
			+","+COLUMN_SerialCount +" INT   "
			+","+COLUMN_OnHand +" double   "
			+","+COLUMN_NegativeQty +"  VARCHAR(100)   "
			
			+","+COLUMN_Quantity +" double " //qty
			+" ); "
			+ "CREATE INDEX idx_my_trolley ON "+ TABLE_Trolley+" ("+COLUMN_CO+","+COLUMN_BRANCH+","+COLUMN_StockCode+","+COLUMN_LinkCode+","+COLUMN_Barcode+")"
			+" CREATE INDEX idx_my_trolley10 ON "+ TABLE_Trolley+" ("+COLUMN_CO+","+COLUMN_BRANCH+","+COLUMN_StockCode+","+COLUMN_LinkCode+","+COLUMN_Barcode+","+COLUMN_SPLITCODE+","+COLUMN_SIZECODE+","+COLUMN_PIN+","+COLUMN_EDITABLE+")"
			+" CREATE INDEX idx_my_trolley1 ON "+ TABLE_Trolley+" ("+COLUMN_CO+","+COLUMN_BRANCH+")"
			+" CREATE INDEX idx_my_trolley3 ON "+ TABLE_Trolley+" ("+COLUMN_Quantity+")"
			+" CREATE INDEX idx_my_trolley4 ON "+ TABLE_Trolley+" ("+COLUMN_Quantity+","+COLUMN_RECID+")"
			+" CREATE INDEX idx_my_trolley2 ON "+ TABLE_Trolley+" ("+ COLUMN_StockCode+","+COLUMN_LinkCode+","+COLUMN_Barcode+")";

	
	
	
	/**
	 * A bare file name, so SQLiteOpenHelper places the file in the app's database directory, and
	 * every instance of this helper opens the same file.
	 */
	private static final String DATABASE_NAME = "temp.db";
	/**
	 * This is compared with the version stored in the file when the file is opened. A higher value
	 * here runs onUpgrade, which rebuilds every table empty. A lower value reaches
	 * SQLiteOpenHelper's default onDowngrade, which is not overridden here and throws. Raise it by
	 * one, for example from 13 to 14, whenever a DDL constant changes.
	 */
	private static final int DATABASE_VERSION = 13;
		

	
	/**
	 * Nothing is opened yet: the file is opened, and created or upgraded if needed, on the first
	 * getReadableDatabase or getWritableDatabase call. The null factory gives cursors of the
	 * default type.
	 */
	public db(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Runs once, for a file with no stored version. SQLiteOpenHelper runs it inside a transaction,
	 * so if any statement throws, no table remains and creation is tried again on the next open.
	 * Within each constant, execEach runs the CREATE TABLE before that table's indexes, since an
	 * index on a table that does not exist yet would fail.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		//CREATE TROLLEY TABLE
		execEach(database, DATABASE_Trolley);
		execEach(database, DATABASE_Trolley_sub);
		execEach(database, DATABASE_TrolleyImports);
		execEach(database, DATABASE_CHECK_ITEMS);
		
		
	}
	/**
	 * execSQL runs only the first statement of a string, so the CREATE TABLE and each CREATE INDEX
	 * that follows it in one constant are run one at a time.
	 */
	private static void execEach(SQLiteDatabase database, String sql) {
		// The pattern consumes a run of semicolons and whitespace only where CREATE INDEX follows.
		// So "...VARCHAR(50)   ); CREATE INDEX idx_..." splits at the "; " and leaves the table
		// statement ending in its closing parenthesis, while the spaces before that parenthesis
		// stay because no CREATE INDEX follows them. The match is case-sensitive, so the lowercase
		// create table at the start never causes a split, and a string with no index comes back as
		// one piece.
		for (String one : sql.split("[;\\s]+(?=CREATE INDEX)"))
			database.execSQL(one);
	}
	/**
	 * oldVersion and newVersion are ignored: every upgrade, whatever its step, discards all four
	 * tables and their rows. The parameter named db is the open SQLiteDatabase and shadows this
	 * class's name inside the method.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping a table also drops its indexes, which is why onCreate can then issue the same
		// CREATE INDEX names without a name clash.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Trolley);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Trolley_Sub);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TrolleyImports);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CheckItems);

		// Recreates the current schema within the same upgrade transaction. If this throws, the
		// drops are rolled back as well and the stored version keeps its old value.
		onCreate(db);
	}
	
}
