/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package cl.bralator.adkintun.client.agent.registration;

public class CannotRegisterUserException extends RuntimeException {

  public CannotRegisterUserException(String msg) {
    super(msg);
  }
}
