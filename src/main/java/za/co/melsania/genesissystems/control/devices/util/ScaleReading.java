package za.co.melsania.genesissystems.control.devices.util;

/**
 * The timestamp comes from the wall clock at construction, so it shifts with system time changes.
 */
public class ScaleReading {
    public final double weight;      // raw weight value
    public final int unit;           // unit code (0x02 = g, 0x03 = kg, 0x0C = lb, etc.)
    public final int status;         // raw status byte
    public final long timestamp;     // wall-clock time in ms
    public final String format_type;

    public ScaleReading(double weight, int unit, int status, String format_type) {
        this.weight = weight;
        this.unit = unit;
        this.status = status;
        this.format_type = format_type;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Only status 0x04 counts as stable; any other status is unstable.
     */
    public boolean isStable() {
        return status == 0x04;
    }

    /**
     * Unit codes other than g, oz, lb and kg return the weight unchanged, so 500 with unit 0x01
     * (mg) returns 500.
     */
    public double toKg() {
        switch (unit) {
            case 0x02: return weight / 1000;        // grams → kg
            case 0x0B: return weight * 0.0283495;   // oz → kg
            case 0x0C: return weight * 0.453592;    // lb → kg
            case 0x03: return weight;               // kg
            default:   return weight;               // fallback
        }
    }

    /**
     * Maps the passed code, not this reading's unit field.
     */
    public String unitToString(int unit) {
        return switch (unit) {
            case 0x01 -> "mg";
            case 0x02 -> "g";
            case 0x03 -> "kg";
            case 0x04 -> "ct";
            case 0x05 -> "tael";
            case 0x06 -> "grain";
            case 0x07 -> "dwt";
            case 0x08 -> "t";
            case 0x09 -> "ton";
            case 0x0A -> "ozt";
            case 0x0B -> "oz";
            case 0x0C -> "lb";
            default   -> "unknown(" + unit + ")";
        };
    }

    @Override
    public String toString() {
        return "ScaleReading{" +
                "weight=" + weight +
                "weightKG=" + toKg() +
                ", unit=0x" + Integer.toHexString(unit) +
                ", status=0x" + Integer.toHexString(status) +
                ", format=" + format_type +
                '}';
    }
}
