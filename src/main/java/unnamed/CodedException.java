/*
 * Pairs an integer error code with its message.
 */
package unnamed;

public class CodedException extends BaseError {
    public CodedException(int errorCode, String message){
        super(errorCode, message);
    }
}
