/*
 * Holds one RegisterStrategy in a final field that is set once by the constructor.
 */
package app.push;

public class RegisterStrategyHolder {
    public final RegisterStrategy strategy;

    public RegisterStrategyHolder(RegisterStrategy strategy) {
        this.strategy = strategy;
    }
}
