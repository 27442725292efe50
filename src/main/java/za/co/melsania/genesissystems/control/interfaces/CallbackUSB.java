/*
 * Single callback that reports a message together with a success or failure flag.
 */
package za.co.melsania.genesissystems.control.interfaces;

public interface CallbackUSB {

    void callback(String message, boolean status);
}
