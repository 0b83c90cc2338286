/*
 * Tests the fluent exception checker. Each test builds an ExceptionAssertion, optionally narrows
 * it to an exact type and a message text, and passes a Runnable to in(). It then expects the call
 * either to pass or to raise AssertionError.
 */
package org.vellador.test;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class ExceptionAssertionTest {

    /**
     * Wraps a prepared exception so the runnable throws that very instance, letting each test
     * choose its exact type and message.
     */
    private static Runnable throwing(final RuntimeException exception) {
        return new Runnable() {
            public void run() {
                throw exception;
            }
        };
    }

    /**
     * A failed check must surface from in() as AssertionError; assertThrows fails the test if in()
     * returns normally or throws another type.
     */
    private static void assertFails(final ExceptionAssertion assertion, final Runnable runnable) {
        assertThrows(AssertionError.class, new ThrowingRunnable() {
            public void run() {
                assertion.in(runnable);
            }
        });
    }

    @Test
    public void passesWhenEveryCheckHolds() {
        ExceptionAssertion assertion = new ExceptionAssertion().type(IllegalStateException.class)
                .messageContains("broken");

        // The expected text is lowercase while the message reads "State is BROKEN.", so this call
        // passes only if the text match ignores case.
        assertion.in(throwing(new IllegalStateException("State is BROKEN.")));
        assertion.in(throwing(new IllegalStateException("broken")));
        // With no type or message set, any thrown exception is expected to satisfy the assertion.
        new ExceptionAssertion().in(throwing(new UnsupportedOperationException()));
    }

    @Test
    public void failsWhenNothingIsThrown() {
        assertFails(new ExceptionAssertion(), new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void typeMustMatchExactly() {
        // IllegalStateException is a subclass of RuntimeException, so the expected failure shows
        // that types are compared exactly, not by assignability.
        assertFails(new ExceptionAssertion().type(RuntimeException.class),
                throwing(new IllegalStateException()));
    }

    @Test
    public void messageMustContainTheText() {
        ExceptionAssertion assertion = new ExceptionAssertion().messageContains("broken");

        assertFails(assertion, throwing(new IllegalStateException("fine")));
        // An exception with no message must fail the text check with AssertionError rather than
        // pass or break with another exception.
        assertFails(assertion, throwing(new IllegalStateException()));
    }

    @Test
    public void nullChecksAreRefused() {
        // Null arguments are refused while the check is being configured, before in() ever runs.
        assertThrows(NullPointerException.class, new ThrowingRunnable() {
            public void run() {
                new ExceptionAssertion().type(null);
            }
        });
        assertThrows(NullPointerException.class, new ThrowingRunnable() {
            public void run() {
                new ExceptionAssertion().messageContains(null);
            }
        });
    }
}
