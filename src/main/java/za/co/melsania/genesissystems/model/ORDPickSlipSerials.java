/*
 * Records one serial number captured against a stock and link code on a pick slip and its
 * document, one object per serial; identity equality means repeated serials are not merged in
 * sets.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class ORDPickSlipSerials implements Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";

    public String Account = "";
    public int PickSlipNo = 0;
    public String TxTp = "";
    public String DocNo = "";
    public String StockCode = "";
    public String LinkCode = "";
    public String SerialNo = "";

    public ORDPickSlipSerials() {
    }
}
