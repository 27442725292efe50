/*
 * Plain serializable data holder for one stock item, identified by CO, BRANCH, STOCKCODE and
 * LINKCODE and carrying descriptive codes, String flags, costs, quantities, kit, fabric, scale and
 * audit values. It has no methods, so callers read and write the public fields directly, and
 * nothing here checks ranges, formats or consistency between related fields. Both constructors
 * leave every String empty and every number zero, and the four-argument one then fills in the four
 * identifying values. Several fields share a name that differs only in letter case, and each is a
 * separate field that the class never keeps in step with its twin.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKMaster  implements Serializable
{
/**
 * Integer row number that neither constructor touches, so it stays 0 until a caller sets it.
 */
public int RECID= 0;
/**
 * CO and BRANCH take caller values only in the four-argument constructor; the no-argument
 * constructor resets them to empty.
 */
public String CO="";
public String BRANCH="";

public String STOCKTYPE="";
/**
 * STOCKCODE and LINKCODE are the other two values the four-argument constructor takes from its
 * caller, and a null argument is stored as null rather than replaced by an empty string.
 */
public String STOCKCODE="";
public String LINKCODE="";
public String BARCODE="";
/**
 * Dates and times in this class, such as this one, STOCKTAKEDATE, CreateDate and DTODate, are kept
 * as Strings with no format imposed, and they default to empty.
 */
public String LastCountedDate="";
public String DESCRIPTION1="";
public String DESCRIPTION2="";
public String VATCODE="";
public String STATUS="";
public String DEPTCODE="";
public String SUBDEPT="";
public String CATEGORY0="";
public String CATEGORY1="";
public String CATEGORY2="";
public String CATEGORY3="";
public String CATEGORY4="";
public String SUPPLIER="";
public String MANUFACTURER="";
public String SUPPCODE="";
public String VARIANT="";
public String BINLOCATION="";
public String TILESIZE="";
public String TILEGRADE="";
/**
 * OEMNUMBER, NOTES, ONLINEURL, DISPATCHWH and ALLOWRETURNS each have a same-named mixed-case field
 * further down (OEMNumber, Notes, OnlineURL, DispatchWH, AllowReturns), and writing one leaves the
 * other unchanged.
 */
public String OEMNUMBER ="";
public String COSTCODE="";
public String CUSTOMSGROUP="";
public String DEFAULTWH="";
public String PACKSIZE ="";
public String SEASONCODE="";
public String STOCKTAKEDATE="";
public String DISPATCHWH="";
public String NOTES="";
public String ONLINEURL ="";
/**
 * Fields from here to BEVERAGEITEM are Strings, not booleans, so their unset value is the empty
 * string and no set of allowed values is enforced here; FABRICITEM, WEIGHTEDITEM, PALLETITEM,
 * DISPATCHITEM, BOMITEM and BEVERAGEITEM each also have a separate mixed-case twin later in the
 * class.
 */
public String SERIALTRACK="";
public String PURCHASEITEM="";
public String SALEITEM="";
public String INVENTORYITEM="";
public String SCALETYPE="";
public String SCALEITEM="";
public String ALLOWRETURNS="";
public String FABRICITEM="";
public String TILEITEM="";
public String WEIGHTEDITEM="";
public String PALLETITEM="";
public String SIZEITEM="";
public String DISPATCHITEM="";
public String BOMITEM="";
public String BEVERAGEITEM="";

/**
 * Measurements and amounts are doubles starting at 0.0, and none is checked for sign, so a
 * negative value is stored as given.
 */
public double WEIGHT= 0.0D;
public double ITEMLENGTH= 0.0D;
public double ITEMBREADTH= 0.0D;
public double ITEMHEIGHT= 0.0D;
public double SQMBOX= 0.0D;
/**
 * Each Excl/Incl pair, like LastCostExcl and LastCostIncl, is two independent doubles, so setting
 * one does not recompute the other and callers must write both to keep them matched.
 */
public double LastCostExcl= 0.0D;
public double LastCostIncl= 0.0D;
public double AvgCostExcl= 0.0D;
public double AvgCostIncl= 0.0D;
public double BuyCostExcl= 0.0D;
public double BuyCostIncl= 0.0D;
public double RebateAvgExcl= 0.0D;
public double RebateLastExcl= 0.0D;
public double SugSell= 0.0D;
/**
 * MinQty and MaxQty are not compared anywhere in this class, so nothing here keeps MinQty at or
 * below MaxQty.
 */
public double MinQty= 0.0D;
public double MaxQty= 0.0D;
public double CustomsRate= 0.0D;
public double CostPlusExcl= 0.0D;
public double CostPlusIncl= 0.0D;
public double BaseCostExcl= 0.0D;
public double BaseCostIncl= 0.0D;
public double DefaultGP= 0.0D;
public double TareWeight= 0.0D;
public double ListCostExcl= 0.0D;
public double ListCostIncl= 0.0D;
public double CustomVATRate= 0.0D;
public double AlcoholVolume= 0.0D;

/**
 * DTO is a single String, and the split DTODate, DTOTime, DTOUser and DTOMacID fields further down
 * are separate values that are not derived from it.
 */
public String DTO="";
public String PRICECODE="";

/**
 * BRANDID has a mixed-case twin, BrandID, and the two are stored separately.
 */
public String BRANDID="";

/**
 * DEFAULT_EXCL, DEFAULT_INCL, DEFAULT_ONHAND and DEFAULT_ONSALES are also declared under the same
 * names in STKMasterSum, and nothing in this class fills them from the other cost or quantity
 * fields.
 */
public double DEFAULT_EXCL= 0.0D;
public double DEFAULT_INCL= 0.0D;
public double DEFAULT_ONHAND= 0.0D;
public double DEFAULT_ONSALES= 0.0D;
public String VirtualCard="";
public String ReportingItem="";
public String SaleGroup="";
/**
 * SplitCode is an int, the same type STKMstSplitCode uses for its SplitCode, while SplitCodeItem
 * further down is a String, and no code here links the two.
 */
public int    SplitCode=0;
public String GLPostGroup="";
public String KitFunction="";
public String ChangeSelling="";
public String NegativeQty="";
public String SellBelowCost="";
public String IntegrationFlags="";
public String Version="";
public String ExpressItem="";
/**
 * BCAdjFactor, BCAdjFactorPerc and BCAdjFactorVal are three independent doubles, no formula here
 * derives one from another, and BCAdjFrom, BCAdjTo and BCPriceIncr are plain Strings.
 */
public double BCAdjFactor= 0.0D;
public String BCAdjFrom="";
public String BCAdjTo="";
public String BCPriceIncr="";
public double BCAdjFactorPerc= 0.0D;
public double BCAdjFactorVal= 0.0D;
public String Description3="";
public String OutSesnOrd="";
public String AllowReturns="";
public String KitCostDesc1="";
public String KitCostDesc2="";
public String KitCostDesc3="";
/**
 * KitCost1 to KitCost3 pair with KitCostDesc1 to KitCostDesc3 only by name, and the class keeps no
 * array or check tying each cost to its description.
 */
public double KitCost1= 0.0D;
public double KitCost2= 0.0D;
public double KitCost3= 0.0D;
public double KitWastePerc= 0.0D;
public double BinlocMax= 0.0D;
public double BinlocRate= 0.0D;
public String LastRecvSupp="";
public double AvgSalesQty= 0.0D;
public String ScalePrice="";
public double KitWeightTol= 0.0D;
public String OnlineRange="";
public String FabricItem="";
public String WeightedItem="";
public String BestBeforeCode="";
public String PalletItem="";
public String SplitCodeItem="";
/**
 * Counts and day spans such as LoyaltyPnts, SellByDays and ShelfLifeDays are ints, so they hold
 * whole numbers only, and int arithmetic on them wraps past 2147483647.
 */
public int LoyaltyPnts=0;
public double KitCostFactor= 0.0D;
public int SellByDays=0;
public String UNIPin="";
public String DispatchItem="";
public String DispatchWH="";
public int ShelfLifeDays=0;
public String Notes="";
public String TileBatchTrack="";
public String OEMNumber="";
/**
 * WooID starts at 0, so a record that was never assigned one also reports 0.
 */
public int WooID=0;
public String OnlineURL="";
public String AutoPurOrder="";
public String BOMItem="";
public String BeverageItem="";
public String BrandID="";
public String CasingTemplate="";
public String ContainerID="";
public String CountryOfOrigin="";
public String DefaultLanguage="";
public String BriefDescription="";
/**
 * IsEnabled, IsHidden, IsAlcoholic, IsNarcotic and IsVariant are Strings rather than booleans, so
 * tests on them must compare text, and a new instance holds the empty string in each.
 */
public String IsEnabled="";
public String IsHidden="";
public String IsAlcoholic="";
public String IsNarcotic="";
public String FriendlyName="";
public String PackageID="";
public int PalletQuantity=0;
public String SubBrandID="";
public String VariableWeight="";
public String IsVariant="";
public String MiscCostInput="";
public String MiscReserved="";
public double FabricGramsSQM= 0.0D;
public double FabricWidth= 0.0D;
public double FabricGramsMeter= 0.0D;
public double FabricCoreWeight= 0.0D;
public double BinlocMin= 0.0D;
public String GRVBinLocation="";
public String MiscBuyoutItem="";
public String DeliveryItem="";
/**
 * The Create and DTO audit values are four separate Strings each (date, time, user, MacID), and
 * nothing in this class stamps them, so they stay empty until a caller writes them.
 */
public String CreateDate="";
public String CreateTime="";
public String CreateUser="";
public String CreateMacID="";
public String DTODate="";
public String DTOTime="";
public String DTOUser="";
public String DTOMacID="";
/**
 * Both constructors reset the ints from LengthColor to ItemID, and ItemID is separate from RECID,
 * with neither assigned from the other.
 */
public int LengthColor=0;
public int LengthSize=0;
public int WTCaseStart=0;
public int WTCaseLength=0;
public int LeadTimeDays=0;
public int PurCardPrty=0;
public int AverageSTK=0;
public int KitBuildPer=0;
public int ItemID=0;

/**
 * No field from CHECKED down is named in either constructor, so each keeps only its initializer
 * value: false for CHECKED and GSM, and 0 or 0.0 for the rest.
 */
public boolean CHECKED=false;
/**
 * COSTDECIMAL, QTYDECIMAL and SELLDECIMAL are plain ints, and this class does no rounding of its
 * double fields with them.
 */
public int COSTDECIMAL=0;
public int QTYDECIMAL=0;
public int SELLDECIMAL=0;
public int UNITS=0;
public boolean GSM = false;

/**
 * PackCase, Singles and CasePall are separate ints, and no relation between them is computed or
 * kept here.
 */
public int PackCase=0;
public int Singles=0;
public int CasePall=0;
public double MISCGP= 0.0D;

/**
 * LastRebateExcl and AvgRebateExcl mirror the earlier RebateLastExcl and RebateAvgExcl with the
 * words swapped, but they are four distinct fields and none copies another.
 */
public double LastRebateExcl= 0.0D;
public double AvgRebateExcl= 0.0D;

/**
 * Field initializers have already run when this body starts, so it writes the same empty strings
 * and zeros again, leaving every listed String empty and every listed number zero. RECID and the
 * fields from CHECKED to AvgRebateExcl are not listed and keep their initializer values.
 */
public STKMaster()
    {
    CO = "";
    BRANCH = "";
    STOCKTYPE = "";
    STOCKCODE = "";
    LINKCODE = "";
    BARCODE = "";
    LastCountedDate = "";
    DESCRIPTION1 = "";
    DESCRIPTION2 = "";
    VATCODE = "";
    STATUS = "";
    DEPTCODE = "";
    SUBDEPT = "";
    CATEGORY0 = "";
    CATEGORY1 = "";
    CATEGORY2 = "";
    CATEGORY3 = "";
    CATEGORY4 = "";
    SUPPLIER = "";
    MANUFACTURER = "";
    SUPPCODE = "";
    VARIANT = "";
    BINLOCATION = "";
    TILESIZE = "";
    TILEGRADE = "";
    OEMNUMBER = "";
    COSTCODE = "";
    CUSTOMSGROUP = "";
    DEFAULTWH = "";
    PACKSIZE = "";
    SEASONCODE = "";
    STOCKTAKEDATE = "";
    DISPATCHWH = "";
    NOTES = "";
    ONLINEURL = "";
    SERIALTRACK = "";
    PURCHASEITEM = "";
    SALEITEM = "";
    INVENTORYITEM = "";
    SCALETYPE = "";
    SCALEITEM = "";
    ALLOWRETURNS = "";
    FABRICITEM = "";
    TILEITEM = "";
    WEIGHTEDITEM = "";
    PALLETITEM = "";
    SIZEITEM = "";
    DISPATCHITEM = "";
    BOMITEM = "";
    BEVERAGEITEM = "";
    // The int literal 0 is widened to 0.0 when assigned to these double fields, which gives the
    // same value as the 0.0D initializers.
    WEIGHT = 0;
    ITEMLENGTH = 0;
    ITEMBREADTH = 0;
    ITEMHEIGHT = 0;
    SQMBOX = 0;
    LastCostExcl = 0;
    LastCostIncl = 0;
    AvgCostExcl = 0;
    AvgCostIncl = 0;
    BuyCostExcl = 0;
    BuyCostIncl = 0;
    RebateAvgExcl = 0;
    RebateLastExcl = 0;
    SugSell = 0;
    MinQty = 0;
    MaxQty = 0;
    CustomsRate = 0;
    CostPlusExcl = 0;
    CostPlusIncl = 0;
    BaseCostExcl = 0;
    BaseCostIncl = 0;
    DefaultGP = 0;
    TareWeight = 0;
    ListCostExcl = 0;
    ListCostIncl = 0;
    CustomVATRate = 0;
    AlcoholVolume = 0;
    DTO = "";
    PRICECODE = "";
    BRANDID = "";
    DEFAULT_EXCL = 0;
    DEFAULT_INCL = 0;
    DEFAULT_ONHAND = 0;
    DEFAULT_ONSALES = 0;
    VirtualCard = "";
    ReportingItem = "";
    SaleGroup = "";
    SplitCode = 0;
    GLPostGroup = "";
    KitFunction = "";
    ChangeSelling = "";
    NegativeQty = "";
    SellBelowCost = "";
    IntegrationFlags = "";
    Version = "";
    ExpressItem = "";
    BCAdjFactor = 0;
    BCAdjFrom = "";
    BCAdjTo = "";
    BCPriceIncr = "";
    BCAdjFactorPerc = 0;
    BCAdjFactorVal = 0;
    Description3 = "";
    OutSesnOrd = "";
    AllowReturns = "";
    KitCostDesc1 = "";
    KitCostDesc2 = "";
    KitCostDesc3 = "";
    KitCost1 = 0;
    KitCost2 = 0;
    KitCost3 = 0;
    KitWastePerc = 0;
    BinlocMax = 0;
    BinlocRate = 0;
    LastRecvSupp = "";
    AvgSalesQty = 0;
    ScalePrice = "";
    KitWeightTol = 0;
    OnlineRange = "";
    FabricItem = "";
    WeightedItem = "";
    BestBeforeCode = "";
    PalletItem = "";
    SplitCodeItem = "";
    LoyaltyPnts = 0;
    KitCostFactor = 0;
    SellByDays = 0;
    UNIPin = "";
    DispatchItem = "";
    DispatchWH = "";
    ShelfLifeDays = 0;
    Notes = "";
    TileBatchTrack = "";
    OEMNumber = "";
    WooID = 0;
    OnlineURL = "";
    AutoPurOrder = "";
    BOMItem = "";
    BeverageItem = "";
    BrandID = "";
    CasingTemplate = "";
    ContainerID = "";
    CountryOfOrigin = "";
    DefaultLanguage = "";
    BriefDescription = "";
    IsEnabled = "";
    IsHidden = "";
    IsAlcoholic = "";
    IsNarcotic = "";
    FriendlyName = "";
    PackageID = "";
    PalletQuantity = 0;
    SubBrandID = "";
    VariableWeight = "";
    IsVariant = "";
    MiscCostInput = "";
    MiscReserved = "";
    FabricGramsSQM = 0;
    FabricWidth = 0;
    FabricGramsMeter = 0;
    FabricCoreWeight = 0;
    BinlocMin = 0;
    GRVBinLocation = "";
    MiscBuyoutItem = "";
    DeliveryItem = "";
    CreateDate = "";
    CreateTime = "";
    CreateUser = "";
    CreateMacID = "";
    DTODate = "";
    DTOTime = "";
    DTOUser = "";
    DTOMacID = "";
    LengthColor = 0;
    LengthSize = 0;
    WTCaseStart = 0;
    WTCaseLength = 0;
    LeadTimeDays = 0;
    PurCardPrty = 0;
    AverageSTK = 0;
    KitBuildPer = 0;
    ItemID = 0;
    }

//Constargs	Functions
public STKMaster(String CO_arg, String BRANCH_arg, String STOCKCODE_arg, String LINKCODE_arg)
    {
        // The no-argument reset list from BARCODE onward is repeated here, and the identifying
        // values are assigned last; for example, new STKMaster("C1", "B1", "S1", "L1") ends with
        // CO "C1", BRANCH "B1", STOCKCODE "S1", LINKCODE "L1" and everything else empty or zero.
        BARCODE = "";
        LastCountedDate = "";
        DESCRIPTION1 = "";
        DESCRIPTION2 = "";
        VATCODE = "";
        STATUS = "";
        DEPTCODE = "";
        SUBDEPT = "";
        CATEGORY0 = "";
        CATEGORY1 = "";
        CATEGORY2 = "";
        CATEGORY3 = "";
        CATEGORY4 = "";
        SUPPLIER = "";
        MANUFACTURER = "";
        SUPPCODE = "";
        VARIANT = "";
        BINLOCATION = "";
        TILESIZE = "";
        TILEGRADE = "";
        OEMNUMBER = "";
        COSTCODE = "";
        CUSTOMSGROUP = "";
        DEFAULTWH = "";
        PACKSIZE = "";
        SEASONCODE = "";
        STOCKTAKEDATE = "";
        DISPATCHWH = "";
        NOTES = "";
        ONLINEURL = "";
        SERIALTRACK = "";
        PURCHASEITEM = "";
        SALEITEM = "";
        INVENTORYITEM = "";
        SCALETYPE = "";
        SCALEITEM = "";
        ALLOWRETURNS = "";
        FABRICITEM = "";
        TILEITEM = "";
        WEIGHTEDITEM = "";
        PALLETITEM = "";
        SIZEITEM = "";
        DISPATCHITEM = "";
        BOMITEM = "";
        BEVERAGEITEM = "";
        WEIGHT = 0;
        ITEMLENGTH = 0;
        ITEMBREADTH = 0;
        ITEMHEIGHT = 0;
        SQMBOX = 0;
        LastCostExcl = 0;
        LastCostIncl = 0;
        AvgCostExcl = 0;
        AvgCostIncl = 0;
        BuyCostExcl = 0;
        BuyCostIncl = 0;
        RebateAvgExcl = 0;
        RebateLastExcl = 0;
        SugSell = 0;
        MinQty = 0;
        MaxQty = 0;
        CustomsRate = 0;
        CostPlusExcl = 0;
        CostPlusIncl = 0;
        BaseCostExcl = 0;
        BaseCostIncl = 0;
        DefaultGP = 0;
        TareWeight = 0;
        ListCostExcl = 0;
        ListCostIncl = 0;
        CustomVATRate = 0;
        AlcoholVolume = 0;
        DTO = "";
        PRICECODE = "";
        BRANDID = "";
        DEFAULT_EXCL = 0;
        DEFAULT_INCL = 0;
        DEFAULT_ONHAND = 0;
        DEFAULT_ONSALES = 0;
        VirtualCard = "";
        ReportingItem = "";
        SaleGroup = "";
        SplitCode = 0;
        GLPostGroup = "";
        KitFunction = "";
        ChangeSelling = "";
        NegativeQty = "";
        SellBelowCost = "";
        IntegrationFlags = "";
        Version = "";
        ExpressItem = "";
        BCAdjFactor = 0;
        BCAdjFrom = "";
        BCAdjTo = "";
        BCPriceIncr = "";
        BCAdjFactorPerc = 0;
        BCAdjFactorVal = 0;
        Description3 = "";
        OutSesnOrd = "";
        AllowReturns = "";
        KitCostDesc1 = "";
        KitCostDesc2 = "";
        KitCostDesc3 = "";
        KitCost1 = 0;
        KitCost2 = 0;
        KitCost3 = 0;
        KitWastePerc = 0;
        BinlocMax = 0;
        BinlocRate = 0;
        LastRecvSupp = "";
        AvgSalesQty = 0;
        ScalePrice = "";
        KitWeightTol = 0;
        OnlineRange = "";
        FabricItem = "";
        WeightedItem = "";
        BestBeforeCode = "";
        PalletItem = "";
        SplitCodeItem = "";
        LoyaltyPnts = 0;
        KitCostFactor = 0;
        SellByDays = 0;
        UNIPin = "";
        DispatchItem = "";
        DispatchWH = "";
        ShelfLifeDays = 0;
        Notes = "";
        TileBatchTrack = "";
        OEMNumber = "";
        WooID = 0;
        OnlineURL = "";
        AutoPurOrder = "";
        BOMItem = "";
        BeverageItem = "";
        BrandID = "";
        CasingTemplate = "";
        ContainerID = "";
        CountryOfOrigin = "";
        DefaultLanguage = "";
        BriefDescription = "";
        IsEnabled = "";
        IsHidden = "";
        IsAlcoholic = "";
        IsNarcotic = "";
        FriendlyName = "";
        PackageID = "";
        PalletQuantity = 0;
        SubBrandID = "";
        VariableWeight = "";
        IsVariant = "";
        MiscCostInput = "";
        MiscReserved = "";
        FabricGramsSQM = 0.0D;
        FabricWidth = 0;
        FabricGramsMeter = 0;
        FabricCoreWeight = 0;
        BinlocMin = 0;
        GRVBinLocation = "";
        MiscBuyoutItem = "";
        DeliveryItem = "";
        CreateDate = "";
        CreateTime = "";
        CreateUser = "";
        CreateMacID = "";
        DTODate = "";
        DTOTime = "";
        DTOUser = "";
        DTOMacID = "";
        LengthColor = 0;
        LengthSize = 0;
        WTCaseStart = 0;
        WTCaseLength = 0;
        LeadTimeDays = 0;
        PurCardPrty = 0;
        AverageSTK = 0;
        KitBuildPer = 0;
        ItemID = 0;
    // The arguments are stored as given, with no trimming or null check, so passing null leaves CO
    // or BRANCH null instead of the usual empty string.
    CO = CO_arg;
    BRANCH = BRANCH_arg;

    // STOCKTYPE is not a constructor argument, so it is reset to empty here alongside the
    // identifying values.
    STOCKTYPE = "";
    STOCKCODE = STOCKCODE_arg;
    LINKCODE = LINKCODE_arg;
}
}
