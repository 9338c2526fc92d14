/*
 * Final exception that passes either a message or a cause straight to ProgramBaseException.
 */
package game;

public final class ToyCarException extends ProgramBaseException {
  
  public ToyCarException(String message)
  {
    super(message);
  }
  
  public ToyCarException(Throwable cause)
  {
    super(cause);
  }
}
