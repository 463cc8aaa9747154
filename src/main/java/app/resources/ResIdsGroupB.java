/*
 * Declares four int constants in consecutive order, each one greater than the last, for other code
 * to reference.
 */
package app.resources;

public final class ResIdsGroupB {
    public static final int groupBIdA = 2131427343;
    public static final int groupBIdB = 2131427344;
    public static final int groupBIdC = 2131427345;
    public static final int groupBIdD = 2131427346;
}
