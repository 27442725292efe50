/*
 * Holds one DOCDeliveryTasks record as public mutable fields: identifying codes, five PARAM
 * strings, status text, and pick and delivery coordinates and addresses, all kept as strings, plus
 * an int REVIEW_RATE. All strings start empty and REVIEW_RATE starts at zero. The record can be
 * serialized or copied with clone.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class DOCDeliveryTasks implements Serializable, Cloneable {
    public int recID;
    public String CO = "";
    public String Branch = "";
    public String TXTP = "";
    public String DOCNO = "";
    public String APITYPE = "";
    public String TASKTYPE = "";
    public String TASKID = "";
    public String STATUS = "";
    public String STATUS_MSG = "";
    public String PARAM1 = "";
    public String PARAM2 = "";
    public String PARAM3 = "";
    public String PARAM4 = "";
    public String PARAM5 = "";
    public String SHEETNO = "";
    public String TRACKING_LINK = "";
    public String WAYBILLNUMBER = "";
    public String DUEDATE = "";
    public String DUETIME = "";
    /**
     * The coordinates are stored as strings, not numbers, so any arithmetic on them needs parsing
     * first.
     */
    public String PICK_LONGITUDE = "";
    public String PICK_LATITUDE = "";
    public String PICK_ADDRESS = "";
    public String DELIVERY_LONGITUDE = "";
    public String DELIVERY_LATITUDE = "";
    public String DELIVERY_ADDRESS = "";
    public int REVIEW_RATE = 0;
    public String REVIEW_COMMENTS = "";
    public String CREATEDATE = "";
    public String CREATETIME = "";
    public String CREATEUSER = "";
    public String DTO = "";

    @Override
    public DOCDeliveryTasks clone(){
        DOCDeliveryTasks obj = null;
        try{
            // A shallow copy is enough because every field is a String or an int.
            obj = (DOCDeliveryTasks) super.clone();
        } catch (CloneNotSupportedException ex) {
            //Handle clone exception
            throw  new AssertionError();
        }
        return obj;
    }
}
