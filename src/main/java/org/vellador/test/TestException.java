package org.vellador.test;

/**
 * Unchecked exception for a mock configuration that can not be built.
 */
public class TestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Create the exception with a message.
     *
     * @param message the detail message
     */
    public TestException(String message) {
        super(message);
    }

    /**
     * Create the exception around its cause.
     *
     * @param cause the cause
     */
    public TestException(Throwable cause) {
        super(cause);
    }
}
