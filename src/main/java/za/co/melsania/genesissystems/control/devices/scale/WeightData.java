/*
 * Plain mutable holder for one parsed reading; it reaches the listener through onWeight together
 * with the baud rate and the timeout.
 */
package za.co.melsania.genesissystems.control.devices.scale;

public class WeightData {
    public float value;
    public String unit;
    public boolean stable;
    public String format;

    public WeightData(float value, String unit, boolean stable, String format){
        this.value = value;
        this.unit = unit;
        this.stable = stable;
        this.format = format;
    }
}
