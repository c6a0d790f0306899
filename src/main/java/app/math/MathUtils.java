/*
 * Exposes MathUtilsBase.toLong for floats through a final subclass, passing the value on
 * unchanged.
 */
package app.math;

public final class MathUtils extends MathUtilsBase
{
    public static long toLong(float value)
    {
        return MathUtilsBase.toLong(value);
    }
}
