/*
 * Declares an empty final class with no fields or methods.
 */
package za.co.melsania.standalonetill;

public final class MainActivity$$ExternalSyntheticApiModelOutline0 {}
