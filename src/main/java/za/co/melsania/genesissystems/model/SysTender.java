/*
 * Holds a tender type for a company, identified by company code and tender type. equals and
 * hashCode use exactly those two fields, and toString returns the description. All string fields
 * start null, so CO and TENDERTYPE must be set, through a constructor or directly, before equals
 * or hashCode is called.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysTender implements Serializable{
    public int RecID;
    public String CO, TENDERTYPE, TENDERDESC;
    public String GLACNO, SAPGLCODE, TenderForm;
    public String ALLOWSUBTYPES, CodeType;
    public int DisplaySeq;

    public SysTender (){
    }

    public SysTender (String CO, String TENDERTYPE){
        this.CO = CO;
        this.TENDERTYPE = TENDERTYPE;
    }

    public SysTender (String CO, String TENDERTYPE, String TENDERDESC){
        this.CO = CO;
        this.TENDERTYPE = TENDERTYPE;
        this.TENDERDESC = TENDERDESC;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysTender sysTender = (SysTender) o;

        return CO.equals(sysTender.CO) && TENDERTYPE.equals(sysTender.TENDERTYPE);
    }

    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + TENDERTYPE.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return TENDERDESC;
    }
}
