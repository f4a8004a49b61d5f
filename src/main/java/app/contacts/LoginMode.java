/*
 * Two-value mode for how login proceeds; no behaviour is attached here.
 */
package app.contacts;

public enum LoginMode {
    AUTO_LOGIN,
    NORMAL
}
