/*
 * Three levels of requirement; the enum itself holds no data or behaviour.
 */
package app.contacts;

public enum Requirement {
    REQUIRED,
    OPTIONAL,
    NONE
}
