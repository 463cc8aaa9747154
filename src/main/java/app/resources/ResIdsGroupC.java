/*
 * Declares one int constant as a public static final field.
 */
package app.resources;

public final class ResIdsGroupC {
    public static final int groupCIdA = 2131689472;
}
