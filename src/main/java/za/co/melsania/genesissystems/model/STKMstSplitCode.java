/*
 * Serializable record tying a StockCode and LinkCode to an int SplitCode with its own
 * Description1, Units, Excl/Incl prices and promotion values.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKMstSplitCode  implements Serializable
{
    public int RECID=0;
    public String CO="";
    public String BRANCH="";

    public String StockCode="";
    public String LinkCode="";
    public int SplitCode=0;
    public String Description1="";
    public int Units=0;
    public double PriceExcl=0;
    public double PriceIncl=0;
    /**
     * The four Prom date and time values are Strings with no format or ordering imposed, and the
     * promotion limits below are doubles.
     */
    public String PromFDate="";
    public String PromTDate="";
    public String PromFTime="";
    public String PromTTime="";
    public double PromMaxQty=0;
    public double PromQtySold=0;
    public double PromMCust=0;
    public String DTODATE="";
    public String DTOTIME="";
    public String DTOUSER="";
    public String DTOMACID="";

}
