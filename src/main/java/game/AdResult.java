package game;

/**
 * Holds the ad error codes and config levels.
 */
@Deprecated
public final class AdResult {

    /**
     * Both enums are empty, so neither has any values to switch on.
     */
    public enum AdErrorCode {
    }

    public enum ConfigLevel {
    }
}
