package picker;

/**
 * A screen that gets the back press before its host.
 */
public interface BackPressHandler {
    /**
     * Returns true when the press was consumed, false to let the host handle it.
     */
    boolean onBackPressed();
}
