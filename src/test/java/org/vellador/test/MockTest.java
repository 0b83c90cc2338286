/*
 * Tests the Mock facade through its record, replay and verify phases. Calls made on a freshly
 * created mock record expectations, and Mock.replay switches the mocks to answering those recorded
 * calls. Mock.verify then checks that the expected calls happened. Service and Counter serve as
 * targets for default, nice, strict and partial mocks, and every test relies on that order of
 * calls.
 */
package org.vellador.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class MockTest {

    public interface Service {
        String name(Object key);

        void store(Object value);
    }

    public static class Counter {
        public int count() {
            return 1;
        }

        public String name() {
            return "counter";
        }

        public boolean ready() {
            return true;
        }

        /**
         * Package-private and built on count(); the partial-mock test selects it by its int
         * parameter type and stubs its answer directly.
         */
        int scaled(int factor) {
            return count() * factor;
        }
    }

    @Test
    public void fullMocksOfInterfacesAndClasses() {
        // The default mock rejects unrecorded calls, the nice one answers with default values, and
        // the strict one also enforces the order of its recorded calls, as the assertions below
        // show.
        final Service mock = Mock.create(Service.class);
        Counter nice = Mock.createNice(Counter.class);
        final Service strict = Mock.createStrict(Service.class);
        strict.store("a");
        strict.store("b");
        // Replaying all three at once ends recording, and later calls are checked against what was
        // recorded.
        Mock.replay(mock, nice, strict);

        assertThrows(AssertionError.class, new ThrowingRunnable() {
            public void run() {
                // name was never recorded on the default mock, so calling it is expected to fail.
                mock.name("key");
            }
        });
        // Unrecorded calls on the nice mock answer 0, null and false for the int, String and
        // boolean results.
        assertEquals(0, nice.count());
        assertNull(nice.name());
        assertFalse(nice.ready());
        assertThrows(AssertionError.class, new ThrowingRunnable() {
            public void run() {
                // "b" was recorded second, so calling it before "a" breaks the strict order.
                strict.store("b");
            }
        });
    }

    @Test
    public void partialMockRunsTheRealCodeOfMethodsNotSelected() {
        // Only count() and scaled(int) are mocked; name() still runs Counter's real code and
        // returns "counter".
        final Counter partial = Mock.forClass(Counter.class).method("count").method("scaled", int.class).create();
        Mock.expect(partial.count()).andReturn(5);
        Mock.expect(partial.scaled(2)).andReturn(7);
        // With no methods selected, createNice mocks the whole class, so count() answers 0 instead
        // of the real 1.
        Counter full = Mock.forClass(Counter.class).createNice();
        Mock.replay(partial, full);

        assertEquals(5, partial.count());
        assertEquals(7, partial.scaled(2));
        assertEquals("counter", partial.name());
        assertEquals(0, full.count());
        Mock.verify(partial);
        // The single recorded count() call has already been used, so a further call fails even
        // after verify passed.
        assertThrows(AssertionError.class, new ThrowingRunnable() {
            public void run() {
                partial.count();
            }
        });
    }

    @Test
    public void methodRefusesInterfacesAndUndeclaredMethods() {
        // Selecting methods of an interface is expected to be refused with exactly this message.
        new ExceptionAssertion().type(TestException.class)
                .messageContains("Can not selectively mock methods of an interface.").in(new Runnable() {
                    public void run() {
                        Mock.forClass(Service.class).method("store", Object.class);
                    }
                });
        assertThrows(NullPointerException.class, new ThrowingRunnable() {
            public void run() {
                Mock.forClass(null);
            }
        });
        // toString is inherited rather than declared by Counter, and scaled takes an int, not a
        // long, so each of these lookups is expected to fail like an unknown name.
        assertNoSuchMethod("unknown");
        assertNoSuchMethod("toString");
        assertNoSuchMethod("scaled", long.class);
    }

    /**
     * The failure must carry the reflective NoSuchMethodException as its cause, not just a
     * message.
     */
    private static void assertNoSuchMethod(final String name, final Class<?>... parameterTypes) {
        TestException e = assertThrows(TestException.class, new ThrowingRunnable() {
            public void run() {
                Mock.forClass(Counter.class).method(name, parameterTypes);
            }
        });
        assertTrue(e.getCause() instanceof NoSuchMethodException);
    }

    @Test
    public void expectationsRecordWhatTheMockAnswers() {
        final Service mock = Mock.create(Service.class);
        // anyObject matches any argument, and times(2) lets the stub answer twice, once for the
        // Integer and once for the String call below.
        Mock.expect(mock.name(Mock.anyObject())).andReturn("any").times(2);
        mock.store("value");
        // A void call yields no value to wrap, so the no-argument expect() sets the answer for the
        // store("value") call just recorded.
        Mock.expect().andThrow(new IllegalStateException());
        Mock.replay(mock);

        assertEquals("any", mock.name(1));
        assertEquals("any", mock.name("key"));
        assertThrows(IllegalStateException.class, new ThrowingRunnable() {
            public void run() {
                mock.store("value");
            }
        });
        Mock.verify(mock);
    }

    @Test
    public void verifyFailsUntilEveryExpectedCallHappened() {
        final Service first = Mock.create(Service.class);
        final Service second = Mock.create(Service.class);
        first.store("a");
        second.store("b");
        Mock.replay(first, second);
        first.store("a");

        // second has not yet received its expected call, so verifying both fails even though first
        // is satisfied.
        assertThrows(AssertionError.class, new ThrowingRunnable() {
            public void run() {
                Mock.verify(first, second);
            }
        });
        // Once the missing call is made, the same verify call passes.
        second.store("b");
        Mock.verify(first, second);
    }
}
