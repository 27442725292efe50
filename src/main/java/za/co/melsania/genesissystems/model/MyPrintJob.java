/*
 * Holds one print job's id, status, retry counters, payload and the connection details for the
 * printer it targets, all as public mutable fields that start empty or zero. Equality and hashing
 * use only JOB_ID and PRINTER_TYPE, so two jobs with the same id and printer type match in sets
 * and maps even when every other field differs.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class MyPrintJob implements Serializable, Cloneable {

    public String JOB_ID = "";
    public String CO = "";
    public String BRANCH = "";

    public String JOB_STATUS = "";
    public String JOB_STATUS_MESSAGE = "";
    public int WAIT_TIMEOUT = 0;
    public int TRIES = 0;

    public int RECID = 0;
    public String PRINT_BODY = "";
    public String PRINTER_TYPE = "";
    public String PRINTER_HOST = "";
    public String PRINTER_PORT = "";
    public String PRINTER_MACID = "";
    public String PRINTER_PRODUCT_ID = "";
    public String PRINTER_VENDOR_ID = "";
    public String PRINTER_SERIAL_PATH = "";
    public String PRINTER_BAUD_RATE = "";

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        MyPrintJob myPrintJob = (MyPrintJob) o;
        return Objects.equals(PRINTER_TYPE, myPrintJob.PRINTER_TYPE) && Objects.equals(JOB_ID, myPrintJob.JOB_ID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(JOB_ID, PRINTER_TYPE);
    }
    @Override
    public MyPrintJob clone() {
        // super.clone copies every field by value, and all of them are primitives or immutable
        // Strings, so changing the copy never touches the original; the catch cannot run because
        // the class implements Cloneable.
        try {
            return (MyPrintJob) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
