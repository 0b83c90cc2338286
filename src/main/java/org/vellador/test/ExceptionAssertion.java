package org.vellador.test;

import java.util.ArrayList;
import java.util.List;

/**
 * Assertion helper for exception tests.
 */
public class ExceptionAssertion {

    /**
     * Each fluent call appends one check here; the same instance can be reused for several in()
     * calls.
     */
    private final List<Checker> checkers = new ArrayList<Checker>();

    private interface Checker {
        void check(Throwable exception);
    }

    private void addChecker(Checker checker) {
        if (checker == null) {
            throw new NullPointerException();
        }
        checkers.add(checker);
    }

    /**
     * Assert the exception class.
     *
     * @param type the expected exception type
     * @return {@code this}
     * @throws NullPointerException if {@code type} is {@code null}
     */
    public ExceptionAssertion type(final Class<? extends Throwable> type) {
        if (type == null) {
            throw new NullPointerException();
        }

        addChecker(new Checker() {
            public void check(Throwable exception) {
                // The class must match exactly, so a subclass of the expected type fails this
                // check.
                if (!type.equals(exception.getClass())) {
                    throw new AssertionError("Expected exception " + type.getName() + " not thrown.");
                }
            }
        });

        return this;
    }

    /**
     * Assert the exception message contains the given value. Applies case-insensitivity.
     *
     * @param string the expected exception message
     * @return {@code this}
     * @throws NullPointerException if {@code string} is {@code null}
     */
    public ExceptionAssertion messageContains(final String string) {
        if (string == null) {
            throw new NullPointerException();
        }

        addChecker(new Checker() {
            public void check(Throwable exception) {
                String message = exception.getMessage();

                // Both sides are upper-cased, so "Null" matches "NULL"; a null message always
                // fails.
                if (message == null || !message.toUpperCase().contains(string.toUpperCase())) {
                    throw new AssertionError("Exception message does not contains: " + string);
                }
            }
        });

        return this;
    }

    /**
     * Execute the given {@code runnable} and assert the configured expectations.
     *
     * @param runnable runnable code that should cause an exception
     * @throws NullPointerException if {@code runnable} is {@code null}
     * @throws AssertionError if no exception is thrown
     * @throws AssertionError if the configured expectations are not met
     */
    public void in(Runnable runnable) {
        Throwable caught = null;

        try {
            runnable.run();
        } catch (Throwable e) {
            caught = e;
        }

        if (caught == null) {
            throw new AssertionError("No exception thrown.");
        }

        // Checkers run in the order they were added and stop at the first failure; with none
        // added, any exception passes.
        for (Checker checker : checkers) {
            checker.check(caught);
        }
    }
}
