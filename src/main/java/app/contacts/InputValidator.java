/*
 * Small null and equality checks for input values.
 */
package app.contacts;

import kotlin.jvm.internal.Intrinsics;

public final class InputValidator {
    public static final InputValidator INSTANCE = new InputValidator();

    private InputValidator() {}

    public final boolean isNotNull(Object t) {
        return t != null;
    }

    /**
     * True only when first is non-null and equal to second, so two nulls give false.
     */
    public final boolean isEqualNonNull(
        String first,
        String second
    ) {
        return isNotNull(first) && Intrinsics.areEqual(first, second);
    }
}
