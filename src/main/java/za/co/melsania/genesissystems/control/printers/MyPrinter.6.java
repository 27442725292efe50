package za.co.melsania.genesissystems.control.printers;

import android.graphics.Bitmap;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;

/**
 * Builds printable till slips as text. Printer control sequences are mixed into the text unless
 * plain printing is on.
 */
public class MyPrinter {

	private final String SLIP_LINE_CHAR ;
	/**
	 * Slip width in characters. Every separator line, the three-column split and the expense and
	 * pickup layout checks are measured against it.
	 */
	private int SLIP_LINE_CHAR_TOTALS ;
	/**
	 * When true, no control sequences (bold, alignment, text size) are added, so the slip is bare
	 * text. Every styling step below is guarded by this flag.
	 */
	private boolean PRINTER_PLAIN_PRINT ;
	private boolean PRINTER_CUT_PAPER ;
	public String PRINT_CHARSET ;

	//======================================================================

	public StringBuilder MyTillReport ( final hubDB db ,
	                                    final Bitmap logo_BMP ,
	                                    final POSTillMaster tmas ,
	                                    final SysBranch br ,
	                                    final List<POSPayout> tpouts ,
	                                    final List<POSTillPickup> tpics ,
	                                    final double cashback )
	{
		// Builds the till cash-up slip for one cash-up of tmas. It overwrites tmas.PAYOUTS,
		// tmas.PICKUPS and several count fields, so the caller's object changes.
		StringBuilder pstring = new StringBuilder();

		// Setting 308 is the number of blank lines fed at the end of the slip.
		int pr_linefeeds = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308)) ;

		try {
			// Zero or a negative setting falls back to 5 feed lines.
			if (pr_linefeeds <= 0) pr_linefeeds = 5 ;

			// declare variables
			double differ = 0.0 ;
			double td_expected = 0.0 ;
			double td_counted = 0.0 ;
			double pc_Tr = 0.0 ;
			double pc_Cd = 0.0 ;
			double pc_Wa = 0.0 ;
			double pc_T1 = 0.0 ;
			double pc_T2 = 0.0 ;
			double pc_T3 = 0.0 ;
			double pc_T4 = 0.0 ;
			double pc_Ch = 0.0 ;
			double pc_Vo = 0.0 ;
			double pc_Ca = 0.0 ;
			// pickup totals per tender type
			double td_Tr = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TRANSFERS") ;
			double td_Cd = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"CREDITCARDS") ;
			double td_Wa = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"WALLETS") ;
			double td_T1 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT1") ;
			double td_T2 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT2") ;
			double td_T3 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT3") ;
			double td_T4 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT4") ;
			double td_Ch = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"CHEQUES") ;
			double td_Vo = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"VOUCHERS") ;
			double td_Ca = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"CASH") ;
			double star_differ = 0.0 ;
			// Column width for the Expected / Counts(Pick) / Variance rows, truncated to an int. A
			// width of 48 gives 16, and 32 gives 10 (32 / 3 = 10.67), so three columns never
			// exceed the slip width.
			int twid = (int) (SLIP_LINE_CHAR_TOTALS / 3.0) ;
			String over_short_status = "" ;

			// totals ( for counts )
			tmas.TRANSFERSCOUNT = tmas.TRANSFERS ;
			tmas.CREDITCARDSCOUNT = tmas.CREDITCARDS ;
			tmas.WalletsCount = tmas.Wallets ;
			tmas.TENDER1COUNT = tmas.TENDERAMOUNT1 ;
			tmas.TENDER2COUNT = tmas.TENDERAMOUNT2 ;
			tmas.TENDER3COUNT = tmas.TENDERAMOUNT3 ;
			tmas.TENDER4COUNT = tmas.TENDERAMOUNT4 ;
			tmas.CHEQUESCOUNT = tmas.CHEQUES ;

			// for expenses
			tmas.PAYOUTS = 0.0 ;
			// PAYOUTS is rebuilt from the list on every call, so a stored value is replaced. An
			// empty list gives 0.
			for ( POSPayout tpayout : tpouts ) {
				tmas.PAYOUTS += tpayout.AMOUNT ;
			}

			// for pickups
			tmas.PICKUPS = 0.0 ;
			// Each pickup adds cash, wallets, vouchers, cards, cheques and tenders 1–4. Transfers
			// are not part of this sum.
			for (POSTillPickup tpickup : tpics) {
				double lamt = tpickup.TENDERAMOUNT1 + tpickup.TENDERAMOUNT2 + tpickup.TENDERAMOUNT3 + tpickup.TENDERAMOUNT4
						+ (tpickup.CASH + tpickup.Wallets + tpickup.VOUCHERS + tpickup.CREDITCARDS + tpickup.CHEQUES) ;
				tmas.PICKUPS += lamt ;
			}

			// calcs : begin
			double total_roundings = tmas.ROUNDINGUP + tmas.ROUNDINGDOWN ;

			// get new system current variables
			td_expected = Utils.FixNegZERO(tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS + tmas.CHEQUES + tmas.CREDITCARDS + tmas.Wallets + tmas.VOUCHERS + tmas.TENDERAMOUNT1 + tmas.TENDERAMOUNT2 + tmas.TENDERAMOUNT3 + tmas.TENDERAMOUNT4) ; // Cash sales + floats - payouts + other tenders
			// Closing float and cashback are not in this total. They are added where the TOTAL row
			// is printed.
			td_counted = Utils.FixNegZERO(tmas.CASHCOUNT + tmas.CHEQUESCOUNT + tmas.CREDITCARDSCOUNT + tmas.WalletsCount + tmas.VOUCHERS + tmas.TENDER1COUNT + tmas.TENDER2COUNT + tmas.TENDER3COUNT + tmas.TENDER4COUNT) ; // all tender counts
			differ = Utils.FixNegZERO(tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS - (tmas.CASHCOUNT + tmas.PICKUPS + tmas.CLOSEFLOAT)) ;
			// Cash variance is the counted side minus the expected cash. Example: close float 500,
			// cash count 1200, roundings 0.30, cashback 50 gives 1750.30. Cash 1300 plus open
			// float 500 minus payouts 40 gives 1760. The result is -9.70.
			double dif1 = tmas.CLOSEFLOAT + tmas.CASHCOUNT + total_roundings + cashback - (tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS) ;
			differ = Utils.FixNegZERO(dif1) ;

			// The counts for transfers, cards, wallets, tenders 1–4 and cheques were set equal to
			// their amounts above, so these differences come out zero. Their printed variance is
			// then just their pickup sum. Vouchers compare a separate count field.
			pc_Tr = Utils.FixNegZERO(tmas.TRANSFERSCOUNT - tmas.TRANSFERS) ;
			pc_Cd = Utils.FixNegZERO(tmas.CREDITCARDSCOUNT - tmas.CREDITCARDS) ;
			pc_Wa = Utils.FixNegZERO(tmas.WalletsCount - tmas.Wallets) ;
			pc_T1 = Utils.FixNegZERO(tmas.TENDER1COUNT - tmas.TENDERAMOUNT1) ;
			pc_T2 = Utils.FixNegZERO(tmas.TENDER2COUNT - tmas.TENDERAMOUNT2) ;
			pc_T3 = Utils.FixNegZERO(tmas.TENDER3COUNT - tmas.TENDERAMOUNT3) ;
			pc_T4 = Utils.FixNegZERO(tmas.TENDER4COUNT - tmas.TENDERAMOUNT4) ;
			pc_Vo = Utils.FixNegZERO(tmas.VOUCHERSCOUNT - tmas.VOUCHERS) ;
			pc_Ch = Utils.FixNegZERO(tmas.CHEQUESCOUNT - tmas.CHEQUES) ;

			// total card variances
			pc_Ca = Utils.FixNegZERO(pc_Cd + pc_Tr + pc_Wa) ;

			star_differ = Utils.FixNegZERO(tmas.OPENFLOAT + td_expected - cashback - tmas.CLOSEFLOAT) ;

			// overall balance, rounded to cents
			double status_differ = Utils.FixNegZERO(Utils.sg_RoundTo(td_counted + tmas.CLOSEFLOAT - (td_expected - (tmas.PICKUPS - cashback)), 2)) ;

			// get differ status
			if (status_differ == 0.00)
				over_short_status = "BALANCES" ;
			else if (status_differ > 0.00)
				over_short_status = "OVER By " + Utils.format2Decimal(status_differ) ;
			else if (status_differ < 0.00) {
				// status_differ was rounded to cents, so tiny floating-point residue still
				// compares equal to zero and reads BALANCES. A negative value is flipped, so the
				// slip shows the size of the shortfall after the word SHORT.
				status_differ = status_differ * (-1.0) ;
				over_short_status = "SHORT By " + Utils.format2Decimal(status_differ) ;
			} else {
				// Reached only when status_differ is NaN, because every other double matches one
				// of the three comparisons above.
				over_short_status = "SHORT" ;
			}

			// start printing
			if (1 == 1)  {
				String header_title_name = "TILL CASH-UP REPORT" ;
				String h_doc_ref = "" ;
				// Reset goes first, so the slip starts from the printer's default modes.
				pstring.append(PrinterCommands.RESET());
				pstring.append(MySlipTitle(PRINTER_PLAIN_PRINT, header_title_name, h_doc_ref, logo_BMP));
				pstring.append(MyBranchInfo(PRINTER_PLAIN_PRINT, br));
				// print more info
				if (! tmas.TILLNO.isEmpty()) {
					// The till line is printed only when TILLNO is non-empty. The till NAME
					// follows after a slash.
					pstring.append("Till : ");
					// Bold wraps only the value, not the label. Each boldOn has a matching boldOff
					// before the newline.
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(tmas.TILLNO);
					pstring.append("/");
					pstring.append(tmas.NAME);
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					pstring.append("\n");
				}
				// The cash-up number is printed only when it is positive.
				if (tmas.CASHUPNO > 0) {
					pstring.append("Cash up No. : ");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(tmas.CASHUPNO);
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					pstring.append("\n");
				}
				if (! tmas.DATEOPEN.isEmpty()) {
					pstring.append("Open Time : ");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(tmas.DATEOPEN);
					pstring.append(" ");
					pstring.append(tmas.TIMEOPEN);
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					pstring.append("\n");
				}
				if (! tmas.DATECLOSE.isEmpty()) {
					pstring.append("Close Time : ");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(tmas.DATECLOSE);
					pstring.append(" ");
					pstring.append(tmas.TIMECLOSE);
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					pstring.append("\n");
				}
				// print last blank line
				pstring.append("\n");
				// print line
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(1));
				// The alignment change is undone with V_ALIGN(0) right after the separator, so the
				// following text keeps the default alignment.
				pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(0));
				// print totals
				pstring.append("Opening float          : ");
				// Labels are padded to 25 characters and values to 12, so the amounts line up in
				// one column. Keep new labels the same width.
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.OPENFLOAT), " ",  12)) ;
				pstring.append("\n");
				pstring.append("CASH SALES/RETURNS     : ");
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.CASH), " ",  12)) ;
				pstring.append("\n");
				pstring.append("CARD SALES/RETURNS     : ");
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.CREDITCARDS), " ",  12)) ;
				pstring.append("\n");
				pstring.append("VOUCHER SALES/RETURNS  : ");
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.VOUCHERS), " ",  12)) ;
				pstring.append("\n");
				pstring.append("OTHER SALES/RETURNS    : ");
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.TENDERAMOUNT1 + tmas.TENDERAMOUNT2 + tmas.TENDERAMOUNT3 + tmas.TENDERAMOUNT4), " ",  12)) ;
				pstring.append("\n");
				pstring.append("ROUNDING DOWN          : ");
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.ROUNDINGDOWN), " ",  12)) ;
				pstring.append("\n");
				pstring.append("ROUNDING UP            : ");
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.ROUNDINGUP), " ",  12)) ;
				pstring.append("\n");
				pstring.append("CASH COUNT             : ");
				// The "+" and "-" prefixes show how each figure enters the balance. The prefix
				// counts toward the 12-character width.
				pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.CASHCOUNT), " ",  12)) ;
				pstring.append("\n");
				pstring.append("CARD COUNT             : ");
				pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.CREDITCARDSCOUNT), " ",  12)) ;
				pstring.append("\n");
				pstring.append("VOUCHER COUNT          : ");
				pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.VOUCHERSCOUNT), " ",  12)) ;
				pstring.append("\n");
				pstring.append("OTHER COUNT            : ");
				pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.TENDER1COUNT + tmas.TENDER2COUNT + tmas.TENDER3COUNT + tmas.TENDER4COUNT), " ",  12)) ;
				pstring.append("\n");
				pstring.append("PAYOUTS                : ");
				pstring.append(Utils.FullSizeString("-" + Utils.format2Decimal(tmas.PAYOUTS), " ",  12)) ;
				pstring.append("\n");
				pstring.append("PICKUPS                : ");
				pstring.append(Utils.FullSizeString("-" + Utils.format2Decimal(tmas.PICKUPS), " ",  12)) ;
				pstring.append("\n");
				pstring.append("CASHBACK               : ");
				pstring.append(Utils.FullSizeString("-" + Utils.format2Decimal(cashback), " ",  12)) ;
				pstring.append("\n");
				pstring.append("Closing float          : ");
				pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.CLOSEFLOAT), " ",  12)) ;
				// Display balance signature line
				pstring.append("\n");
				pstring.append("\n");
				// 24 spaces plus 12 underscores put the signature line roughly under the value
				// column.
				pstring.append("                        ");
				pstring.append(Utils.CharReplicate("_", 12));
				pstring.append("\n");
				// print line
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(1));
				pstring.append(Utils.CharReplicate("-", SLIP_LINE_CHAR_TOTALS));
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(0));

				// set bold
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
				// add another header line
				pstring.append(Utils.FullSizeString_END("Expected", " ", twid));
				pstring.append(Utils.FullSizeString_END("Counts(Pick)", " ", twid));
				pstring.append(Utils.FullSizeString_END("Variance", " ", twid));
				pstring.append("\n");
				// unset bold
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));

				// Cash balances
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
				// Each tender block has a bold title line, then one row of three twid columns:
				// expected, count with the pickup sum in brackets, and variance. For cash the
				// count includes close float and cashback, and the variance is differ plus cash
				// pickups minus roundings. Example: -9.70 + 10.00 - 0.30 = 0.00.
				pstring.append("CASH :-");
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
				// Expected
				pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS), " ", twid));
				// Counts
				pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CASHCOUNT + tmas.CLOSEFLOAT + cashback) + "(" + Utils.format2Decimal(td_Ca) + ")", " ", twid));
				// Variance
				pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(differ + td_Ca - total_roundings), " ", twid));
				pstring.append("\n");

				// Non-cash blocks are printed only when the expected amount is positive. A zero or
				// net-negative tender is left off even if it has pickups. Cash is always printed.
				if (tmas.CREDITCARDS > 0) {
					// Credit cards balances
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append("CREDIT CARDS :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CREDITCARDS), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CREDITCARDSCOUNT) + "(" + Utils.format2Decimal(td_Cd) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Cd + td_Cd), " ", twid));
					pstring.append("\n");
				}
				if (tmas.CHEQUES > 0) {
					// Cheques balances
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append("CHEQUES :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CHEQUES), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CHEQUESCOUNT) + "(" + Utils.format2Decimal(td_Ch) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Ch + td_Ch), " ", twid));
					pstring.append("\n");
				}
				if (tmas.VOUCHERS > 0) {
					// Vouchers balances
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append("VOUCHERS :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.VOUCHERS), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.VOUCHERS) + "(" + Utils.format2Decimal(td_Vo) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Vo + td_Vo), " ", twid));
					pstring.append("\n");
				}
				if (tmas.Wallets > 0) {
					// Wallets balances
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append("WALLETS :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.Wallets), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.WalletsCount) + "(" + Utils.format2Decimal(td_Wa) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Wa + td_Wa), " ", twid));
					pstring.append("\n");
				}
				if (tmas.TRANSFERS > 0) {
					// Transfers balances
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append("TRANSFERS :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TRANSFERS), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TRANSFERSCOUNT) + "(" + Utils.format2Decimal(td_Tr) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Tr + td_Tr), " ", twid));
					pstring.append("\n");
				}
				// The tender 1–4 names come from branch parameters 10–13. If no SysTender row is
				// found, a generic "TENDER #n" label is printed instead.
				if (tmas.TENDERAMOUNT1 > 0) {
					// Tender 1 balances
					SysTender systen1 = db.getSysTender(
							tmas.CO,
							Utils.Number_Map_String(GENESIS.BR_Param,10)
					) ;
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(systen1 != null ? systen1.TENDERDESC.toUpperCase() : "TENDER #1 :-") ;
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT1), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER1COUNT) + "(" + Utils.format2Decimal(td_T1) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T1 + td_T1), " ", twid));
					pstring.append("\n");
				}
				if (tmas.TENDERAMOUNT2 > 0) {
					// Tender 2 balances
					SysTender systen2 = db.getSysTender(
							tmas.CO,
							Utils.Number_Map_String(GENESIS.BR_Param,11)
					) ;
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(systen2 != null ? systen2.TENDERDESC.toUpperCase() : "TENDER #2 :-") ;
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT2), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER2COUNT) + "(" + Utils.format2Decimal(td_T2) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T2 + td_T2), " ", twid));
					pstring.append("\n");
				}
				if (tmas.TENDERAMOUNT3 > 0) {
					// Tender 3 balances
					SysTender systen3 = db.getSysTender(
							tmas.CO,
							Utils.Number_Map_String(GENESIS.BR_Param,12)
					);
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(systen3 != null ? systen3.TENDERDESC.toUpperCase() : "TENDER #3 :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT3), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER3COUNT) + "(" + Utils.format2Decimal(td_T3) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T3 + td_T3), " ", twid));
					pstring.append("\n");
				}
				if (tmas.TENDERAMOUNT4 > 0) {
					// Tender 4 balances
					SysTender systen4 = db.getSysTender(
							tmas.CO,
							Utils.Number_Map_String(GENESIS.BR_Param,13)
					);
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append(systen4 != null ? systen4.TENDERDESC.toUpperCase() : "TENDER #4 :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					// Expected
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT4), " ", twid));
					// Counts
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER4COUNT) + "(" + Utils.format2Decimal(td_T4) + ")", " ", twid));
					// Variance
					pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T4 + td_T4), " ", twid));
					pstring.append("\n");
				}
				// print line
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(1));
				pstring.append(Utils.CharReplicate("_", SLIP_LINE_CHAR_TOTALS));
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT) {
					pstring.append(PrinterCommands.V_ALIGN(0));
					pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
				}
				// print grand totals
				pstring.append("TOTAL");
				// TOTAL row: Expected is td_expected. Counts adds close float and cashback, with
				// total pickups in brackets. The variance is td_counted + close float -
				// td_expected + pickups. Example: 3000 + 500 - 3600 + 200 = 100.
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
				// print the totals
				// Expected
				pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(td_expected), " ", twid));
				// Counts
				pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(td_counted + tmas.CLOSEFLOAT + cashback) + "(" + Utils.format2Decimal(tmas.PICKUPS) + ")", " ", twid));

				// Variance
				pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(td_counted + tmas.CLOSEFLOAT - td_expected + tmas.PICKUPS), " ", twid));
				pstring.append("\n");

				// print line
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(1));
				pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(0));

				// print expenses if any
				if (! tpouts.isEmpty()) {
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					// The expense section appears only when there are payouts.
					pstring.append("EXPENSE DETAILS :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					String t1 = "";
					String t2 = "";
					for (POSPayout tpayout : tpouts) {
						t1 = tpayout.DETAILS ;
						// The label is "[code/reference] details". The "/reference" part is added
						// only when the reference is non-empty.
						t2 = "[" + tpayout.PAYOUTCODE ;
						if (! tpayout.REFERENCE.isEmpty())
							t2 = t2 + "/" + tpayout.REFERENCE ;
						t2 = t2 + "] " + t1 ;
						t1 = Utils.format2Decimal(tpayout.AMOUNT) ;
						// One-line layout needs the label to fit in 29 characters and the amount
						// to fit after column 29. Otherwise the label and amount go on separate
						// lines. At width 48, a 35-character label with "150.00" passes the outer
						// check (41 <= 48) but fails the inner one (35 > 29), so it splits over
						// two lines.
						if ((t2.length() + t1.length()) <= SLIP_LINE_CHAR_TOTALS){
							int coldwid = 29 ;
							if ((t2.length() <= coldwid) && ((t1.length() + coldwid) <= SLIP_LINE_CHAR_TOTALS)) {
								// full size description on the left, amount on the right
								pstring.append(Utils.FullSizeString_END(t2," ",coldwid));
								pstring.append(Utils.FullSizeString(t1, " ", 16));
								pstring.append("\n");
							} else {
								// print descr and amount on separate lines
								// description
								pstring.append(t2);
								pstring.append("\n");
								// amount
								if (! PRINTER_PLAIN_PRINT)
									pstring.append(PrinterCommands.V_ALIGN(2));
								pstring.append(t1);
								pstring.append("\n");
							}
						} else {
							// descr + spaces + value
							pstring.append(t2);
							pstring.append("\n");
							// print amount on new line
							if (! PRINTER_PLAIN_PRINT)
								pstring.append(PrinterCommands.V_ALIGN(2));
							pstring.append(t1);
							pstring.append("\n");
						}
						if (! PRINTER_PLAIN_PRINT)
							pstring.append(PrinterCommands.V_ALIGN(1));
						// A row of "*" separates each entry from the next.
						pstring.append(Utils.CharReplicate("*", SLIP_LINE_CHAR_TOTALS));
						pstring.append("\n");
						if (! PRINTER_PLAIN_PRINT)
							pstring.append(PrinterCommands.V_ALIGN(0));
					}
					// print line
					pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
					pstring.append("\n");
				}
				// print pickups if any
				if (! tpics.isEmpty()) {
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
					pstring.append("PICKUP DETAILS :-");
					pstring.append("\n");
					if (! PRINTER_PLAIN_PRINT)
						pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
					String t1 = "";
					String t2 = "";
					for (POSTillPickup tpickup : tpics) {
						// get description
						t1 = tpickup.REF ;
						// The pickup label is "[date time] REF".
						t2 = tpickup.PICKUPDATE + " " + tpickup.PICKUPTIME ;
						t2 = "[" + t2 ;
						t2 = t2 + "] " + t1 ;
						// get all payment types
						t1 = "" ;
						// Only tenders with positive amounts are listed. Tenders 1–4 are merged
						// into one OTHER figure, and transfers are not shown. If every amount is
						// zero, t1 stays empty.
						if (tpickup.CASH > 0)
							t1 = t1 + " [CASH: " + Utils.format2Decimal(tpickup.CASH) + "]" ;
						if (tpickup.CREDITCARDS > 0)
							t1 = t1 + " [CARDS: " + Utils.format2Decimal(tpickup.CREDITCARDS) + "]" ;
						if (tpickup.CHEQUES > 0)
							t1 = t1 + " [CHEQUES: " + Utils.format2Decimal(tpickup.CHEQUES) + "]" ;
						if (tpickup.VOUCHERS > 0)
							t1 = t1 + " [VOUCHERS: " + Utils.format2Decimal(tpickup.VOUCHERS) + "]" ;
						if (tpickup.Wallets > 0)
							t1 = t1 + " [WALLETS: " + Utils.format2Decimal(tpickup.Wallets) + "]" ;
						// add up tender
						double lamt = 0.0 ;
						lamt = tpickup.TENDERAMOUNT1 + tpickup.TENDERAMOUNT2 + tpickup.TENDERAMOUNT3 + tpickup.TENDERAMOUNT4 ;
						if (lamt > 0)
							t1 = t1 + "[OTHER: " + Utils.format2Decimal(lamt) + "]" ;

						// Same layout rule as the expenses. Here t1 is the whole tender breakdown,
						// so a long breakdown often drops to its own line.
						if ((t2.length() + t1.length()) <= SLIP_LINE_CHAR_TOTALS){
							int coldwid = 29 ;
							if ((t2.length() <= coldwid) && ((t1.length() + coldwid) <= SLIP_LINE_CHAR_TOTALS)) {
								// full size description on the left, amount on the right
								pstring.append(Utils.FullSizeString_END(t2," ",coldwid));
								pstring.append(Utils.FullSizeString(t1, " ", 16));
								pstring.append("\n");
							} else {
								// print descr and amount on separate lines
								// description
								pstring.append(t2);
								pstring.append("\n");
								// amount
								if (! PRINTER_PLAIN_PRINT)
									pstring.append(PrinterCommands.V_ALIGN(2));
								pstring.append(t1);
								pstring.append("\n");
							}
						} else {
							// descr + spaces + value
							pstring.append(t2);
							pstring.append("\n");
							// print amount on new line
							if (! PRINTER_PLAIN_PRINT)
								pstring.append(PrinterCommands.V_ALIGN(2));
							pstring.append(t1);
							pstring.append("\n");
						}
						if (! PRINTER_PLAIN_PRINT)
							pstring.append(PrinterCommands.V_ALIGN(1));
						pstring.append(Utils.CharReplicate("*", SLIP_LINE_CHAR_TOTALS));
						pstring.append("\n");
						if (! PRINTER_PLAIN_PRINT)
							pstring.append(PrinterCommands.V_ALIGN(0));
					}
					// print line
					pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
					pstring.append("\n");
				}

				// print last blank line
				pstring.append("\n");
				// print balance summary (Short/over/balanced)
				if (! PRINTER_PLAIN_PRINT) {
					// The status line is printed in large text, then the size is set back to
					// normal so the footer prints at normal size.
					pstring.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG));
					pstring.append(PrinterCommands.V_ALIGN(1));
				}
				pstring.append("Till ");
				pstring.append(over_short_status);
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT) {
					pstring.append(PrinterCommands.V_ALIGN(0));
					pstring.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
				}
				// print 1 blank lines
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(1));
				pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
				pstring.append("\n");
				if (! PRINTER_PLAIN_PRINT) {
					pstring.append(PrinterCommands.V_ALIGN(0));
					pstring.append(PrinterCommands.V_ALIGN(1));
				}
				pstring.append("PRINT TIME: ") ;
				// The print time uses the shared GENESIS.DTO formatter, followed by the current
				// user code.
				pstring.append(GENESIS.DTO.format(new Date())) ;
				pstring.append(" [") ;
				pstring.append(GENESIS.CURRENT_USERCODE) ;
				pstring.append("]\n") ;
				pstring.append("** END OF REPORT **");
				pstring.append("\n") ;
				if (! PRINTER_PLAIN_PRINT)
					pstring.append(PrinterCommands.V_ALIGN(0));
				// print last blank lines
				pstring.append(Utils.CharReplicate("\n",pr_linefeeds));
				// print cutter
				if (PRINTER_CUT_PAPER) {
					// The cut is added only when enabled, and only after the pr_linefeeds blank
					// lines.
					pstring.append(PrinterCommands.CUT_PAPER());
				}
			}
		}
		catch (Exception e) {e.fillInStackTrace() ;}
		// Any exception inside the try, including a null argument or list, ends building early.
		// The caller then gets whatever was appended so far, possibly an empty builder, instead of
		// an error.
		return pstring ;
	}

	// **************************** END OF TILL REPORT PRINT  *************************** //

}
