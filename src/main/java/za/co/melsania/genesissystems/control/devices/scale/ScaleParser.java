package za.co.melsania.genesissystems.control.devices.scale;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import za.co.melsania.genesissystems.control.devices.util.DymoDecoder;
import za.co.melsania.genesissystems.control.devices.util.NoReportIdDecoder;
import za.co.melsania.genesissystems.control.devices.util.PosHidDecoder;
import za.co.melsania.genesissystems.control.devices.util.ScaleDecoder;
import za.co.melsania.genesissystems.control.devices.util.ScaleReading;

/**
 * Turns scale packets into readings. Units come out as WeighProductActivity reads them: "kg",
 * "g", "oz" or "pounds". null means the packet held no weight.
 */
public class ScaleParser {
    private static final Pattern SERIAL_WEIGHT = Pattern.compile("([-+]?)\\s*(\\d+(?:\\.\\d+)?)\\s*(kg|g|lb|oz)?", Pattern.CASE_INSENSITIVE);
    private static final List<ScaleDecoder> HID_DECODERS = Arrays.asList(new PosHidDecoder(), new DymoDecoder(), new NoReportIdDecoder());

    /**
     * An ASCII line such as "ST,GS,+  1.250kg". "US" marks a weight still settling; with no unit
     * the weight is taken as kilograms.
     */
    public static WeightData parseSerial(byte[] buffer, int len) {
        String text = new String(buffer, 0, len, StandardCharsets.US_ASCII).trim();
        Matcher m = SERIAL_WEIGHT.matcher(text);
        if (!m.find()) return null;
        float value = Float.parseFloat(m.group(2));
        if (m.group(1).equals("-")) value = -value;
        String unit = m.group(3) == null ? "kg" : m.group(3).toLowerCase(Locale.ROOT);
        if (unit.equals("lb")) unit = "pounds";
        boolean stable = !text.toUpperCase(Locale.ROOT).startsWith("US");
        return new WeightData(value, unit, stable, "SERIAL");
    }

    /**
     * A USB HID scale report (POS HID, Dymo, or one without a report id).
     */
    public static WeightData parseHid(byte[] buffer) {
        for (ScaleDecoder decoder : HID_DECODERS) {
            if (decoder.matches(buffer)) {
                ScaleReading r = decoder.decode(buffer);
                String unit;
                switch (r.unit) {
                    case 0x02: unit = "g"; break;
                    case 0x03: unit = "kg"; break;
                    case 0x0B: unit = "oz"; break;
                    case 0x0C: unit = "pounds"; break;
                    default: return null;
                }
                return new WeightData((float) r.weight, unit, r.isStable(), "HID");
            }
        }
        return null;
    }

    /**
     * The 6-byte binary packet: status, weight (little-endian), decimals, unit (1 g, 2 kg, 0x0B oz,
     * 0x0C lb), spare. Status bit 0 set marks a settled weight.
     */
    public static WeightData parseStandard(byte[] buffer) {
        if (buffer.length < 6) return null;
        String unit;
        switch (buffer[4]) {
            case 0x01: unit = "g"; break;
            case 0x02: unit = "kg"; break;
            case 0x0B: unit = "oz"; break;
            case 0x0C: unit = "pounds"; break;
            default: return null;
        }
        int raw = ((buffer[2] & 0xFF) << 8) | (buffer[1] & 0xFF);
        float value = (float) (raw / Math.pow(10, buffer[3] & 0xFF));
        return new WeightData(value, unit, (buffer[0] & 0x01) != 0, "STANDARD");
    }
}
