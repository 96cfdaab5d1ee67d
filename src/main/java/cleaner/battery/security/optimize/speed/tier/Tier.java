/*
 * Three values; TierResolver picks one at random and stores its name.
 */
package cleaner.battery.security.optimize.speed.tier;

/**
 * The group a user is put in; some features (push clean, the charging screen) differ by tier.
 */
public enum Tier {
    A, B, C
}
