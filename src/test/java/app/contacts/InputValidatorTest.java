/*
 * isEqualNonNull holds only for equal non-null strings: two nulls are unequal, and case counts.
 */
package app.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {
    @Test
    public void isEqualNonNull() {
        assertTrue(InputValidator.INSTANCE.isEqualNonNull("secret", "secret"));
        assertFalse(InputValidator.INSTANCE.isEqualNonNull(null, null));
        assertFalse(InputValidator.INSTANCE.isEqualNonNull("secret", "Secret"));
    }
}
