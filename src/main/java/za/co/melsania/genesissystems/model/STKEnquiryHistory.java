/*
 * Holds one enquiry-history row as a flat serializable record whose fields all start as empty
 * strings or zero. It has five numeric and five text slots whose meaning the class does not fix.
 * No equals or hashCode is defined, so two instances are equal only when they are the same object.
 * Clone gives an independent copy because every field is a String or a primitive.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKEnquiryHistory implements Serializable, Cloneable {
    public int RecID = 0;                   //N  Aliased number
    public String CO = "";                  //C   2
    public String BRANCH = "";              //C   2
    public String MODCODE = "";             //C  20
    public String Description1 = "";        //C  50
    public String Description2 = "";        //C  50
    public String Account = "";             //C  30
    public String PriceCode = "";           //C   6
    public String STOCKCODE = "";           //C  30
    public String LINKCODE = "";            //C  30
    public String TXTP = "";                //C  10
    public String ACTION = "";              //C   1
    public String STATUS = "";              //C   4
    public double VALUE1 = 0;               //N  16,3
    public double VALUE2 = 0;               //N  16,3
    public double VALUE3 = 0;               //N  16,3
    public double VALUE4 = 0;               //N  16,3
    public double VALUE5 = 0;               //N  16,3
    public String TEXT1 = "";               //C  20
    public String TEXT2 = "";               //C  20
    public String TEXT3 = "";               //C  20
    public String TEXT4 = "";               //C  20
    public String TEXT5 = "";               //C  20
    public String DTOUSER = "";             //C  20
    /**
     * DTO is held as a string, so any date-time formatting or parsing is left to the code that
     * fills it.
     */
    public String DTO = "";                 //T


    @Override
    public STKEnquiryHistory clone() {
        try {
            return (STKEnquiryHistory) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
