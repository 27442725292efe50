/*
 * Turns one document's amounts into general-ledger rows. A caller fills the public fields and
 * calls PostGL. PostGL runs ValidateData, which checks required fields and fills audit defaults,
 * then loads the account links for the transaction type. It then has Verify_DRCR_Values total both
 * sides into PostDR, PostCR and PostVariance and draws a fresh trace number. Finally it writes one
 * GLGAccTxans per link with a nonzero amount, then any discount rows through
 * Post_DocumentDiscount, then a contra row. Each status-returning method reports through a
 * SparseArray whose key 0 holds a status code and key 1 a message.
 */
package za.co.melsania.genesissystems.model;

import android.util.Log;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;

/**
 * Fields are public and set directly by the caller before PostGL; the methods both read them and
 * overwrite some of them.
 */
public class GLGPosting implements Serializable {

    public String CO = "";
    public int GLAccNo = 0;
    public int GLSubAccNo = 0;
    public int GLTrace = 0;
    public int AP = 0;
    public String TranDate = "";
    public String TxTp = "";
    public String Details = "";
    public double Debit = 0.00;
    public double Credit = 0.00;
    public String DrCr = "";
    public String SourceBranch = "";
    public String Remarks = "";
    public String Account = "";
    public String DocNo = "";
    public String DocTxTp = "";
    public String Ref1 = "";
    public String Ref2 = "";
    public String Ref3 = "";
    public String CostCenter = "";
    public String VATCode = "";
    /**
     * Reversal and Recon start as "N" and are copied unchanged onto every row written.
     */
    public String Reversal = "N";
    public String Recon = "N";
    public String ReconDate = "";
    public String PostingDate = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";
    public String AllowPrevPost = "N";
    public double AmntIncl = 0.00;
    public double AmntExcl = 0.00;
    public double AmntExempt = 0.00;
    public double AmntTax = 0.00;
    public double AmntCost = 0.00;
    /**
     * Post_DocumentDiscount writes both the discount row and the discount VAT row to DiscAccNo.
     */
    public int DiscAccNo = 0;
    public int DiscVATAccNo = 0;
    /**
     * In the balance check DocDiscount less DocDiscVAT comes off the credit side, and DocChgExcl
     * is added to the debit side.
     */
    public double DocDiscount = 0.00;
    public double DocDiscVAT = 0.00;
    public double DocChgIncl = 0.00;
    public double DocChgExcl = 0.00;
    public double DocChgVAT = 0.00;
    public boolean SplitPost = false;
    public int GLSplitNo = 0;
    /**
     * A nonzero ContraAccNo must exist in the account master for CO and needs a positive
     * ContraAmount and a ContraDrCr; "D" debits it and any other value credits it.
     */
    public int ContraAccNo = 0;
    public double ContraAmount = 0.00;
    public double ContraVATAmount = 0.00;
    public String ContraDrCr = "";
    /* SYSDATA */
    public double PostVariance = 0.00;
    /**
     * PostVariance, PostDR and PostCR are outputs. Verify_DRCR_Values resets the two totals and
     * sets the variance, and the posting methods then keep adding to the totals.
     */
    public double PostDR = 0.00;
    public double PostCR = 0.00;
    public String ReturnSQL = "";
    /**
     * PostGL replaces LinkedAccounts with the links stored for CO and TxTp; Verify_DRCR_Values
     * fills ContraAccounts when a contra account is set.
     */
    public List<GLGTxTpLinks> LinkedAccounts = new ArrayList<>();
    public List<GLGAccMaster> ContraAccounts = new ArrayList<>();

    /**
     * Checks run in a fixed order, and the first failure returns status "X" with its message; an
     * exception returns "EX". Once the required fields pass, blank audit fields are filled in
     * place, so the object is changed even when a later contra check fails.
     */
    public SparseArray<String> ValidateData() {
        SparseArray<String> ret = new SparseArray<>();

        try {
            if (CO == null || CO.isEmpty()) {
                ret.put(0, "X");
                ret.put(1, "Company Code is Blank");
                return ret;
            }

            if (TxTp == null || TxTp.isEmpty()) {
                ret.put(0, "X");
                ret.put(1, "Transaction Type is Blank");
                return ret;
            }
            if (TranDate == null || TranDate.isEmpty()) {
                ret.put(0, "X");
                ret.put(1, "Transaction Date is Blank");
                return ret;
            }
            if (SourceBranch == null || SourceBranch.isEmpty()) {
                ret.put(0, "X");
                ret.put(1, "Source Branch is Blank");
                return ret;
            }

            // Only the inclusive, exclusive, tax and cost amounts are tested, so a posting whose
            // only value is AmntExempt is rejected here.
            if (AmntIncl == 0.00 && AmntExcl == 0.00 && AmntTax == 0.00 && AmntCost == 0.00) {
                ret.put(0, "X");
                ret.put(1, "Exclusive/Inclusive/Tax/Cost Amounts are both Blank");
                return ret;
            }

            if (DTODate == null || DTODate.isEmpty()) {
                DTODate = GENESIS.dateFormat.format(new Date());
            }

            if (DTOTime == null || DTOTime.isEmpty()) {
                DTOTime = GENESIS.timeFormat.format(new Date());
            }

            // Falls back first to the logged-in user code and then to the literal SYSTEM when both
            // are blank.
            if (DTOUser == null || DTOUser.isEmpty()) {
                DTOUser = GENESIS.CURRENT_USERCODE;
                if (DTOUser == null || DTOUser.isEmpty()) {
                    DTOUser = "SYSTEM";
                }
            }
            if (DTOMacID == null || DTOMacID.isEmpty()) {
                DTOMacID = GENESIS.DEVICE_ID;
            }
            // Contra amounts must be positive, because the side comes from ContraDrCr and not from
            // a sign.
            if (ContraAccNo != 0) {
                if (ContraAmount <= 0) {
                    ret.put(0, "X");
                    ret.put(1, "Contra Account has no Amount");
                    return ret;
                }
                if (ContraDrCr == null || ContraDrCr.isEmpty()) {
                    ret.put(0, "X");
                    ret.put(1, "Contra Account Debit/Credit Indicator Not entered");
                    return ret;
                }
            }

            // This runs after the audit defaults, so a blank posting date takes the caller's
            // DTODate or, failing that, today's date as formatted by GENESIS.dateFormat.
            if (PostingDate == null || PostingDate.isEmpty()) {
                 PostingDate = DTODate;
            }


            ret.put(0, "0");
            ret.put(1, "Valid");
            return ret;

        } catch (Exception e) {
            ret.put(0, "EX");
            ret.put(1, "ERR:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Totals what PostGL is about to write without writing anything. Each link adds its chosen
     * amount to PostDR when its DrCr is "D" and to PostCR otherwise. Links whose amount is zero,
     * or whose AmountType is none of the five letters, add nothing. The contra amount joins the
     * totals after its account is looked up in docDB. Status "999" marks an imbalance; "EX" marks
     * a missing contra account or an exception.
     */
    public SparseArray<String> Verify_DRCR_Values(documentDB docDB) {
        SparseArray<String> ret = new SparseArray<>();
        double PDR_Amount = 0.00;
        boolean linked = false;
        PostDR = 0.00;
        PostCR = 0.00;
        try {
            for (GLGTxTpLinks txtp : LinkedAccounts) {
                PDR_Amount = 0.00;

                if (txtp.AmountType.equalsIgnoreCase("I"))
                    PDR_Amount = AmntIncl;
                if (txtp.AmountType.equalsIgnoreCase("E"))
                    PDR_Amount = AmntExcl;
                if (txtp.AmountType.equalsIgnoreCase("T"))
                    PDR_Amount = AmntTax;
                if (txtp.AmountType.equalsIgnoreCase("C"))
                    PDR_Amount = AmntCost;
                if (txtp.AmountType.equalsIgnoreCase("X"))
                    PDR_Amount = AmntExempt;

                if (PDR_Amount == 0.00)
                    continue;
                // linked records whether any link contributed; without one, the variance test
                // below is skipped.
                linked = true;
                //-----------------------------

                if (txtp.DrCr.equalsIgnoreCase("D")) {
                    PostDR += PDR_Amount;
                } else {
                    PostCR += PDR_Amount;
                }
            }

            if (ContraAccNo != 0) {
                //check contra account exists
                ContraAccounts = docDB.getGLGAccMasters(CO, ContraAccNo);
                // An unknown contra account stops the posting before a trace number is drawn or
                // any row is written.
                if (ContraAccounts.isEmpty()) {
                    ret.put(0, "EX");
                    ret.put(1, "Contra GL Account NOT FOUND for : [" + CO + "] - " + ContraAccNo);
                    return ret;
                }
                if (ContraDrCr.equalsIgnoreCase("D")) {
                    PostDR += ContraAmount;
                } else {
                    PostCR += ContraAmount;
                }

            }
            // Example: PostDR 115.00 and PostCR 100.00, with DocDiscount 10.00, DocDiscVAT 1.30
            // and no charges, gives DR 115.00 and CR 91.30. That is a variance of 23.70, and the
            // status is 999.
            double PDR_VAR_Amount = Utils.sg_RoundTo(PostDR + DocChgExcl , -2);
            double PCR_VAR_Amount = Utils.sg_RoundTo( PostCR - (DocDiscount - DocDiscVAT), -2);

            // PostVariance stays on the object so PostGL can fold it into the tax link. Within
            // ±0.10 the check passes, so a variance of 0.08 passes and 0.11 fails.
            PostVariance = Utils.sg_RoundTo( PDR_VAR_Amount - PCR_VAR_Amount , -2);

            // A contra-only posting (no linked amounts) has nothing to balance against here.
            if (linked && ((PostVariance > 0.10) || (PostVariance < -0.10))) {
                ret.put(0, "999");
                ret.put(1, "TxTp : " + TxTp + " - Account: " + Account + " - DocNo: " + DocNo + "<br/>Dr/Cr Posting Mismatch. DR = " + PDR_VAR_Amount + " - CR = " + PCR_VAR_Amount);
                return ret;
            }

            ret.put(0, "0");
            ret.put(1, "Valid");
            return ret;
        } catch (Exception e) {
            ret.put(0, "EX");
            ret.put(1, e.getMessage());
        }
        return ret;

    }//END Verify_DRCR_Values
    /**
     * Writes the document discount as its own row on DiscAccNo, on the side given by DocDrCr. When
     * DocDiscVAT is nonzero it writes a second row on the same account on the opposite side. Each
     * row's amount is added to PostDR or PostCR. Any DocDrCr other than "D" counts as credit;
     * PostGL passes the side of the last inclusive link, or "" when there is none. Exceptions are
     * caught here and not passed back to the caller.
     */
    public void Post_DocumentDiscount(documentDB docDB, String DocDrCr) {
        try {
            String DiscVATDrCr;
            double DiscDebit;
            double DiscCredit;
            // Example: DocDrCr "D" with DocDiscount 10.00 and DocDiscVAT 1.30 debits 10.00 on the
            // discount row and credits 1.30 on the VAT row.
            if (DocDrCr.equalsIgnoreCase("D")) {
                DiscVATDrCr = "C";
                DiscDebit = DocDiscount;
                DiscCredit = 0.00;
                PostDR += DocDiscount;
            } else {
                DiscVATDrCr = "D";
                DiscCredit = DocDiscount;
                DiscDebit = 0.00;
                PostCR += DocDiscount;
            }
            GLGAccTxans post = new GLGAccTxans();
                    post.CO = CO;
                    post.SourceBranch = SourceBranch;
                    post.GLTrace = GLTrace;
                    post.GLAccNo = DiscAccNo;
                    post.GLSubAccNo = 0;
                    post.AP = AP;
                    post.TranDate = TranDate;
                    post.TxTp = TxTp;
                    post.Details = Details;
                    post.Debit = DiscDebit;
                    post.Credit = DiscCredit;
                    // Both discount rows use sub-account 0 and VATAmount 0; the VAT figure is
                    // carried as the Amount of the second row instead.
                    post.Amount = DocDiscount;
                    post.DrCr = DocDrCr;
                    post.Remarks =  Remarks+" Document Discount";
                    post.Account = Account;
                    post.DocNo = DocNo;
                    post.Ref1 = Ref1;
                    post.Ref2 = Ref2;
                    post.Ref3 = Ref3;
                    post.DocTxTp = DocTxTp;
                    post.CostCenter = CostCenter;
                    post.Reversal = Reversal;
                    post.Recon = Recon;
                    post.ReconDate = ReconDate;
                    post.PostingDate = PostingDate;
                    post.VATCode = VATCode;
                    post.VATAmount = 0.00;
                    post.DTODate = DTODate;
                    post.DTOTime = DTOTime;
                    post.DTOUser = DTOUser;
                    post.DTOMacID = DTOMacID;
            docDB.updateGLGAccTxans(post, false);

            if (DocDiscVAT != 0.00) {
                double VATDebit;
                double VATCredit;
                if (DiscVATDrCr.equalsIgnoreCase("D")) {
                    VATDebit = DocDiscVAT;
                    VATCredit = 0.00;
                    PostDR += DocDiscVAT;
                } else {
                    VATCredit = DocDiscVAT;
                    VATDebit = 0.00;
                    PostCR += DocDiscVAT;
                }
                GLGAccTxans post_VAT = new GLGAccTxans();
                        post_VAT.CO = CO;
                        post_VAT.SourceBranch = SourceBranch;
                        post_VAT.GLTrace = GLTrace;
                        post_VAT.GLAccNo = DiscAccNo;
                        post_VAT.GLSubAccNo = 0;
                        post_VAT.AP = AP;
                        post_VAT.TranDate = TranDate;
                        post_VAT.TxTp = TxTp;
                        post_VAT.Details = Details;
                        post_VAT.Debit = VATDebit;
                        post_VAT.Credit = VATCredit;
                        post_VAT.Amount = DocDiscVAT;
                        post_VAT.DrCr = DiscVATDrCr;
                        post_VAT.Remarks =  Remarks+"  VAT on Document Discount";
                        post_VAT.Account = Account;
                        post_VAT.DocNo = DocNo;
                        post_VAT.Ref1 = Ref1;
                        post_VAT.Ref2 = Ref2;
                        post_VAT.Ref3 = Ref3;
                        post_VAT.DocTxTp = DocTxTp;
                        post_VAT.CostCenter = CostCenter;
                        post_VAT.Reversal = Reversal;
                        post_VAT.Recon = Recon;
                        post_VAT.ReconDate = ReconDate;
                        post_VAT.PostingDate = PostingDate;
                        post_VAT.VATCode = VATCode;
                        post_VAT.VATAmount = 0.00;
                        post_VAT.DTODate = DTODate;
                        post_VAT.DTOTime = DTOTime;
                        post_VAT.DTOUser = DTOUser;
                        post_VAT.DTOMacID = DTOMacID;
                docDB.updateGLGAccTxans(post_VAT, false);
            }

        } catch (Exception e) {
             e.fillInStackTrace();
        }
    }

    /**
     * Runs the full posting in this order: validation, link lookup, balance check, trace number,
     * linked rows, discount rows, then the contra row. A failing step returns at once with its own
     * status. Rows already written in this call stay written, because nothing here removes them.
     */
    public SparseArray<String> PostGL( hubDB hubDB, documentDB docDB) {

        SparseArray<String> ret = new SparseArray<> ();
        double PDR_Amount = 0.00;
        String PDR_DRCR = "";


        try {
            ret = ValidateData();
            // Any status other than "0" from ValidateData is handed back as it is, before any
            // database work.
            if (!Utils.Number_Map_String( ret, 0).equalsIgnoreCase("0"))
                return ret;

            LinkedAccounts = docDB.searchGLGTxTpLinks(CO, TxTp);

            // A contra account alone is enough to go on; with neither links nor a contra there is
            // nothing to post.
            if (ContraAccNo == 0 && LinkedAccounts.isEmpty()) {
                ret.put(0, "EX");
                ret.put(1, "Linked Transaction Types NOT FOUND for : ["+CO+"] - "+TxTp);
                return ret;
            }

            ret = Verify_DRCR_Values( docDB);
            if (!Utils.Number_Map_String( ret, 0).equalsIgnoreCase("0"))
                return ret;

            //Generate New Trace
            boolean TRACE_EXISTS = true;
            // Draws numbers from the GLGTRC sequence for CO and branch until one has no existing
            // rows, so all rows of this posting share a trace that no stored row already uses.
            while (TRACE_EXISTS == true) {
                GLTrace = Utils.String2Int(hubDB.GenerateDocNo(CO, SourceBranch, "GLGTRC", "GLG"));
                TRACE_EXISTS = docDB.checkGLGAccTxans_CodeExist(CO, SourceBranch,GLTrace );
            }
            for (GLGTxTpLinks txtpLinks : LinkedAccounts) {
                PDR_Amount = 0.00;
                double PDR_VATAmount = 0.00;
                String PDR_VATCode = "";
                // the Dr/Cr of the last inclusive link drives the document discount posting
                if (txtpLinks.AmountType.equalsIgnoreCase("I")) {
                    PDR_Amount = AmntIncl;
                    PDR_DRCR = txtpLinks.DrCr;
                }
                // An exclusive link also carries AmntTax and the posting's VATCode onto its row;
                // other links get an empty VAT code and zero VAT.
                if (txtpLinks.AmountType.equalsIgnoreCase("E")) {
                    PDR_Amount = AmntExcl;
                    PDR_VATAmount = AmntTax;
                    PDR_VATCode = VATCode;
                }
                if (txtpLinks.AmountType.equalsIgnoreCase("T"))
                    PDR_Amount = AmntTax;
                if (txtpLinks.AmountType.equalsIgnoreCase("C"))
                    PDR_Amount = AmntCost;
                if (txtpLinks.AmountType.equalsIgnoreCase("X"))
                    PDR_Amount = AmntExempt;

                if (PDR_Amount == 0.00)
                    continue;

                //------------------
                if (txtpLinks.AmountType.equalsIgnoreCase("T") && PostVariance != 0.00) {
                    if ( txtpLinks.DrCr.equalsIgnoreCase("D") )
                            PDR_Amount -= PostVariance;
                     else
                            PDR_Amount += PostVariance;
                }

                //---------------------
                double PDR_Debit;
                double PDR_Credit;
                if ( txtpLinks.DrCr.equalsIgnoreCase("D") ) {
                    PDR_Debit = PDR_Amount;
                    PDR_Credit = 0.00;
                    PostDR += PDR_Amount;
                } else {
                    PDR_Credit = PDR_Amount;
                    PDR_Debit = 0.00;
                    PostCR += PDR_Amount;
                }
                GLGAccTxans post = new GLGAccTxans();
                        post.CO = CO;
                        post.SourceBranch = SourceBranch;
                        post.GLTrace = GLTrace;
                        post.GLAccNo = txtpLinks.GLAccNo;
                        // Rows take the posting's own GLSubAccNo, not the link's.
                        post.GLSubAccNo = GLSubAccNo;
                        post.AP = AP;
                        post.TranDate = TranDate;
                        post.TxTp = TxTp;
                        post.Details = Details;
                        post.Debit = PDR_Debit;
                        post.Credit = PDR_Credit;
                        post.Amount = PDR_Amount;
                        post.DrCr = txtpLinks.DrCr;
                        post.Remarks = Remarks;
                        post.Account = Account;
                        post.DocNo = DocNo;
                        post.Ref1 = Ref1;
                        post.Ref2 = Ref2;
                        post.Ref3 = Ref3;
                        post.DocTxTp = DocTxTp;
                        post.CostCenter = CostCenter;
                        post.Reversal = Reversal;
                        post.Recon = Recon;
                        post.ReconDate = ReconDate;
                        post.PostingDate = PostingDate;
                        post.VATCode = PDR_VATCode;
                        post.VATAmount = PDR_VATAmount;
                        post.DTODate = DTODate;
                        post.DTOTime = DTOTime;
                        post.DTOUser = DTOUser;
                        post.DTOMacID = DTOMacID;
                // A failed write is logged and stops the posting with "EX".
                boolean POSTOK = docDB.updateGLGAccTxans(post, false);
                // A failed write returns "EX" at once; links later in the list and the contra row
                // are then not written.
                if (POSTOK) {
                    Log.d("GL_POST","Trace:"+GLTrace+"/"+txtpLinks.GLAccNo);
                } else {
                    Log.e("GL_POST","Trace:"+GLTrace+"/"+txtpLinks.GLAccNo);
                    ret.put(0, "EX");
                    ret.put(1, "Linked Account Failed:" + GLTrace + "/" + txtpLinks.GLAccNo);
                    return ret;
                }
            }//FOR LinkAccounts
            // Discount rows are written after all linked rows and carry the same trace.
            if (DocDiscount != 0.00) {
                Post_DocumentDiscount( docDB, PDR_DRCR);
            }

            // The contra row is written last, and its write result alone decides the returned
            // status; the method returns here on success or failure.
            if (ContraAccNo != 0) {
                PDR_Amount = ContraAmount;
                double PDR_Debit;
                double PDR_Credit;
                if (ContraDrCr.equalsIgnoreCase("D")) {
                    PDR_Debit = PDR_Amount;
                    PDR_Credit = 0.00;
                    PostDR += PDR_Amount;
                } else {
                    PDR_Credit = PDR_Amount;
                    PDR_Debit = 0.00;
                    PostCR += PDR_Amount;
                }

                GLGAccTxans post= new GLGAccTxans();
                        post.CO = CO;
                        post.SourceBranch = SourceBranch;
                        post.GLTrace = GLTrace;
                        post.GLAccNo = ContraAccNo;
                        post.GLSubAccNo = 0;
                        post.AP = AP;
                        post.TranDate = TranDate;
                        post.TxTp = TxTp;
                        post.Details = Details;
                        post.Debit = PDR_Debit;
                        post.Credit = PDR_Credit;
                        post.Amount = PDR_Amount;
                        post.DrCr = ContraDrCr;
                        post.Remarks = Remarks;
                        post.Account = Account;
                        post.DocNo = DocNo;
                        post.Ref1 = Ref1;
                        post.Ref2 = Ref2;
                        post.Ref3 = Ref3;
                        post.DocTxTp = DocTxTp;
                        post.CostCenter = CostCenter;
                        post.Reversal = Reversal;
                        post.Recon = Recon;
                        post.ReconDate = ReconDate;
                        post.PostingDate = PostingDate;
                        post.VATCode = VATCode;
                        post.VATAmount = ContraVATAmount;
                        post.DTODate = DTODate;
                        post.DTOTime = DTOTime;
                        post.DTOUser = DTOUser;
                        post.DTOMacID = DTOMacID;
                boolean POSTOK = docDB.updateGLGAccTxans(post, false);
                if (POSTOK) {
                    ret.put(0, "0");
                    ret.put(1, "Cont. Account Posted:" + GLTrace);
                } else {
                    ret.put(0, "EX");
                    ret.put(1, "Cont. Account Failed:" + GLTrace);
                }
                return ret;
            }

            // Reached only without a contra account: both paths below return "EX" after the linked
            // and discount rows have been written.
            if (SplitPost) {
                ret.put(0, "EX");
                ret.put(1, "SPLIT POST: Not Supported");
                return ret;
            }
            ret.put(0, "EX");
            ret.put(1, "No Contra Account");
        } catch (Exception e) {
            // An exception anywhere, including in the database calls, returns "EX" with the
            // exception message after the ERR: prefix.
            ret.put(0, "EX");
            ret.put(1, "ERR:" + e.getMessage());
        }
        return ret;
    }
}
