package za.co.melsania.genesissystems.control.devices.util;

/**
 * Turns raw scale bytes into display text, trying ASCII, then HID, then a 6-byte binary layout.
 * Because ASCII is tried first, an all-printable packet is never decoded as binary.
 */
public class ScaleDataParser {

    /**
     * Returns null for empty input or a rejected HID report. Unmatched binary input gives "Unknown
     * format".
     */
    public static String parseWeightData(byte[] data, int length) {
        if (length == 0) return null;

        // Check if it's ASCII text data
        if (isAsciiData(data, length)) {
            return parseAsciiWeight(data, length);
        }

        // Check if it's HID report format
        if (isHIDReport(data, length)) {
            return parseHIDWeight(data, length);
        }

        // Try to parse as binary protocol
        return parseBinaryWeight(data, length);
    }

    /**
     * Only printable ASCII (0x20-0x7E) passes, so a CR or LF anywhere fails this test.
     */
    private static boolean isAsciiData(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            if (data[i] < 0x20 || data[i] > 0x7E) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps only digits, '.' and '-', so "ST,GS, 12.50kg" becomes "12.50". If what remains cannot
     * be parsed, the trimmed text is returned unchanged.
     */
    private static String parseAsciiWeight(byte[] data, int length) {
        String asciiStr = new String(data, 0, length).trim();
        // Remove any non-numeric characters except decimal point and minus sign
        String numericStr = asciiStr.replaceAll("[^0-9.-]", "");
        try {
            double weight = Double.parseDouble(numericStr);
            return String.format("%.2f", weight);
        } catch (NumberFormatException e) {
            return asciiStr;
        }
    }

    private static boolean isHIDReport(byte[] data, int length) {
        // HID reports typically start with report ID and have minimum length
        return length >= 5 && (data[0] & 0x01) != 0;
    }

    private static String parseHIDWeight(byte[] data, int length) {
        // A 5-byte packet passes isHIDReport but returns null here.
        if (length < 6) return null;

        // Common HID scale format:
        // data[0] = report ID/status
        // data[1] = more status bits
        // data[2-3] = weight (little-endian)
        // data[4] = decimal places

        byte status = data[0];
        byte moreStatus = data[1];

        // The report is dropped unless bit 0x02 of data[1] is set. Bit 0x08 negates the weight.
        boolean isValid = (moreStatus & 0x02) != 0;
        boolean isStable = (moreStatus & 0x04) != 0;
        boolean isNegative = (moreStatus & 0x08) != 0;

        if (!isValid) return null;

        // Parse weight value (16-bit little-endian)
        int weightValue = 0;
        if (length >= 5) {
            weightValue = ((data[3] & 0xFF) << 8) | (data[2] & 0xFF);
        }

        // Get decimal places
        int decimalPlaces = (data[4] & 0xFF);
        double divisor = Math.pow(10, decimalPlaces);
        double weight = weightValue / divisor;

        if (isNegative) weight = -weight;

        return String.format("%.2f %s", weight, isStable ? "(stable)" : "(measuring)");
    }

    /**
     * Only exactly 6 bytes are decoded. Unit codes other than the four listed print with an empty
     * unit.
     */
    private static String parseBinaryWeight(byte[] data, int length) {
        // Try common binary formats
        if (length == 6) {
            // 6-byte format: status + weight(2) + decimal places + unit
            double weight = ((data[2] & 0xFF) << 8 | (data[1] & 0xFF)) / Math.pow(10, (data[3] & 0xFF));
            byte unit = data[4];
            String unitStr = "";
            switch (unit) {
                case 0x01: unitStr = "g"; break;
                case 0x02: unitStr = "kg"; break;
                case 0x0B: unitStr = "oz"; break;
                case 0x0C: unitStr = "lb"; break;
            }
            return String.format("%.2f %s", weight, unitStr);
        }

        return "Unknown format";
    }
}
