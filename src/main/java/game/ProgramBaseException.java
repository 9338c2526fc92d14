package game;

/**
 * Base of the game's checked exceptions.
 */
public class ProgramBaseException extends Exception {

    /**
     * Both constructors pass straight to Exception and add nothing.
     */
    public ProgramBaseException(String message) {
        super(message);
    }

    public ProgramBaseException(Throwable cause) {
        super(cause);
    }
}
