/*
 * Serializable record of one meter vend for a company and branch, holding transaction and session
 * references, document number and type, meter number and customer details. Charge limits and
 * amount, receipt and tariff details, a vended token with three tariff block slots, a band-scale
 * token, debt recovery and fixed charges, and operator and message text each sit in flat groups of
 * fields. Amounts and taxes are doubles, while units and block amounts and costs are strings, so
 * callers parse those before doing arithmetic. Strings start empty and numbers start at zero.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class BlueMeterStock implements Serializable {
    public int RecID;
    public int TransRef;
    public String Reference = "";
    public String SessionID = "";
    public String DocNo = "";
    public String TXTP = "";
    public String Branch = "";
    public String CO = "";
    public String PAID = "";
    public String MeterNum = "";
    public String CustomerName = "";
    public String CustomerAddress = "";
    public String CustomerDetails_Name = "";
    public String CustomerDetails_Address = "";
    public String CustomerDetails_StandNumber = "";
    public String CustomerDetails_Area = "";
    public String Preformatted_lines = "";
    public String Track2Data = "";

    public String SGC = "";
    public String TT = "";
    public String TI = "";
    public String KRN = "";
    public String ALG = "";

    //Charge values
    public double Min = 0;
    public double Max = 0;
    public double Amount = 0;

    //Charge values
    public String Utility = "";
    /**
     * The only integer id in this group; it stays 0 until set.
     */
    public int TransactionTypeId = 0;
    public String TaxInvoiceNumber = "";
    public String ReceiptNumber = "";
    public String TariffName = "";
    public String AccountNumber = "";
    public String ReceiptHeading = "";
    /**
     * Date and time share one string here, while the token group keeps its own Token_Date.
     */
    public String DateTime = "";
    public String Reprint = "";

    //Charge Vend Token Values
    public String Token_Number = "";
    /**
     * Amount and tax are doubles, but Token_Units and every block value are text, so totalling the
     * blocks needs each one parsed first.
     */
    public double Token_Amount = 0d;
    public double Token_Tax = 0d;
    public String Token_Units = "";
    public String Token_UnitType = "";
    public String Token_IncludedFreeUnits = "";
    public String Token_ResourceType = "";
    public String Token_Receipt = "";
    public String Token_Date = "";
    public String Token_Desc = "";
    public String Token_Tariff = "";
    public String Token_TariffName = "";
    public String Token_ReceiptRef = "";
    public String Token_ReceiptNumber = "";
    public String Token_SortOrder = "";
    /**
     * Three fixed block slots; when a vend has fewer blocks, the unused slots keep their empty
     * default.
     */
    public String Token_TariffBlock1_Amount = "";
    public String Token_TariffBlock1_Units = "";
    public String Token_TariffBlock1_CostPerUnit = "";
    public String Token_TariffBlock1_Desc = "";
    public String Token_TariffBlock2_Amount = "";
    public String Token_TariffBlock2_Units = "";
    public String Token_TariffBlock2_CostPerUnit = "";
    public String Token_TariffBlock2_Desc = "";
    public String Token_TariffBlock3_Amount = "";
    public String Token_TariffBlock3_Units = "";
    public String Token_TariffBlock3_CostPerUnit = "";
    public String Token_TariffBlock3_Desc = "";

    //Available Tokens 'Charge Band Scale Token'
    public String BSSTToken_Number = "";
    /**
     * The band-scale token has an amount but no tax field and no block descriptions, unlike the
     * vended token above.
     */
    public double BSSTToken_Amount = 0d;
    public String BSSTToken_Receipt = "";
    public String BSSTToken_Desc = "";
    public String BSSTToken_Units = "";
    public String BSSTToken_UnitType = "";
    public String BSSTToken_ResourceType = "";
    public String BSSTToken_TariffName = "";
    public String BSSTToken_ReceiptRef = "";
    public String BSSTToken_ReceiptNumber = "";
    public String BSSTToken_SortOrder = "";
    public String BSSTToken_TariffBlock1_Amount = "";
    public String BSSTToken_TariffBlock1_Units = "";
    public String BSSTToken_TariffBlock1_CostPerUnit = "";
    public String BSSTToken_TariffBlock2_Amount = "";
    public String BSSTToken_TariffBlock2_Units = "";
    public String BSSTToken_TariffBlock2_CostPerUnit = "";
    public String BSSTToken_TariffBlock3_Amount = "";
    public String BSSTToken_TariffBlock3_Units = "";
    public String BSSTToken_TariffBlock3_CostPerUnit = "";

    //Debt Recovery Values
    public String Debt_Reason = "";
    /**
     * Debt and fixed groups share a shape of reason, double amount and tax, then receipt, account
     * and tariff text; Debt_Remain is kept as a string.
     */
    public double Debt_Amount = 0d;
    public double Debt_Tax = 0d;
    public String Debt_Remain = "";
    public String Debt_Receipt = "";
    public String Debt_ReceiptNumber = "";
    public String Debt_AccountNumber = "";
    public String Debt_Tariff_Name = "";
    public String Debt_Tariff_Desc = "";

    //Fixed Rate Values
    public String Fixed_Reason = "";
    public double Fixed_Amount = 0d;
    public double Fixed_Tax = 0d;
    public String Fixed_Receipt = "";
    public String Fixed_ReceiptNumber = "";
    public String Fixed_AccountNumber = "";
    public String Fixed_Tariff_Name = "";
    public String Fixed_Tariff_Desc = "";

    //Other Values
    public String CustMsg = "";
    public String VatNo = "";
    public String Operator = "";
    public String Processor = "";
    public String Notes = "";
}
