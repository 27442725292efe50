/*
 * Lists four server connection modes, each tied to a fixed int code from -1 to 2.
 */
package za.co.melsania.genesissystems.control;

public enum SERVER_RELATION {
    None (-1),
    Offline_Manual (0),
    Offline_Auto (1),
    Online (2);

    private final int value;

    public int getValue() {
        return value;
    }
    SERVER_RELATION(int value){ this.value = value; }

    /**
     * Does a linear scan of values(); an unknown code such as 5 returns null, so callers must
     * handle null.
     */
    public static SERVER_RELATION fromInt(int value) {
        for (SERVER_RELATION enumValue : SERVER_RELATION.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
