/*
 * Three ad linearity kinds, each paired with a lowercase string form.
 */
package pribenex.ads;

public enum Linearity {

    LINEAR("linear"), NON_LINEAR("nonlinear"), UNKNOWN("unknown");

    public final String value;

    Linearity(String value) {
        this.value = value;
    }
}
