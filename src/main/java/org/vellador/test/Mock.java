package org.vellador.test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.easymock.IExpectationSetters;
import org.easymock.classextension.EasyMock;

/**
 * API for mocks and mock configuration.
 */
public class Mock<T> {

    /**
     * Never null after construction, since forClass is the only way to build an instance.
     */
    private Class<T> clazz;
    private List<Method> methods;

    private Mock(Class<T> clazz) {
        if (clazz == null) {
            throw new NullPointerException();
        }

        this.clazz = clazz;
    }

    /**
     * Create a build-in mock implementation.
     *
     * @param clazz the class
     * @return the mock
     * @see #expect
     */
    public static <T> T create(Class<T> clazz) {
        return EasyMock.createMock(clazz);
    }

    /**
     * Create a build-in nice mock implementation.
     *
     * @param clazz the class
     * @return the mock
     * @see #expect
     */
    public static <T> T createNice(Class<T> clazz) {
        return EasyMock.createNiceMock(clazz);
    }

    /**
     * Create a build-in strict mock implementation.
     *
     * @param clazz the class
     * @return the mock
     * @see #expect
     */
    public static <T> T createStrict(Class<T> clazz) {
        return EasyMock.createStrictMock(clazz);
    }

    /**
     * Mock factory/builder for configurable build-in mock implementations.
     *
     * @param clazz the class
     * @throws NullPointerException if {@code clazz} is {@code null}
     */
    public static <T> Mock<T> forClass(Class<T> clazz) {
        return new Mock<T>(clazz);
    }

    /**
     * Take a method on the class under test under control of the mock engine.
     *
     * @param name name of the method that is under the control
     * @param parameterTypes method's parameter types in the correct order
     * @return {@code this}
     * @throws NullPointerException if {@code name} is {@code null}
     * @throws TestException if the class is an interface or the method does not exist on the class under test
     */
    public Mock<T> method(String name, Class<?>... parameterTypes) {
        // Selected-method mocking builds a partial mock of a concrete class, so an interface is
        // refused before any lookup.
        if (clazz.isInterface()) {
            throw new TestException("Can not selectively mock methods of an interface.");
        }

        try {
            // Only methods declared directly on clazz are found, at any access level; inherited
            // ones raise NoSuchMethodException, wrapped below.
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            // Makes non-public methods accessible to reflection before they are handed to
            // EasyMock.
            method.setAccessible(true);
            
            // Created lazily: null means no method was selected, and the create methods below then
            // build a full mock. Repeated calls add duplicates.
            if (methods == null) {
                methods = new ArrayList<Method>();
            }
            
            methods.add(method);
            return this;
        } catch (NoSuchMethodException e) {
            throw new TestException(e);
        }
    }

    /**
     * Create the EasyMock-mock.
     *
     * @return the mock instance
     */
    public T create() {
        // With methods selected, only those are mocked; the other methods keep the real class
        // behaviour.
        if (methods == null) {
            return EasyMock.createMock(clazz);
        }

        return EasyMock.createMock(clazz, methods.toArray(new Method[0]));
    }

    /**
     * Create the EasyMock-nice-mock.
     *
     * @return the nice mock instance
     */
    public T createNice() {
        if (methods == null) {
            return EasyMock.createNiceMock(clazz);
        }

        return EasyMock.createNiceMock(clazz, methods.toArray(new Method[0]));
    }

    /**
     * Create the EasyMock-strict-mock.
     *
     * @return the strict mock instance
     */
    public T createStrict() {
        if (methods == null) {
            return EasyMock.createStrictMock(clazz);
        }

        return EasyMock.createStrictMock(clazz, methods.toArray(new Method[0]));
    }

    /**
     * Record an expected call.
     *
     * @param value the value returned by the expected call
     * @param <T> the value's type
     * @return the expectation setters
     */
    public static <T> IExpectationSetters<T> expect(T value) {
        return EasyMock.expect(value);
    }

    /**
     * Expect the last call, e.g. of a void-method.
     *
     * @return the setter
     */
    public static IExpectationSetters<Object> expect() {
        // Applies to the call most recently made on a mock in record state, so call the void
        // method first.
        return EasyMock.expectLastCall();
    }

    /**
     * Replay a mocked instance.
     *
     * @param mock the mock
     */
    public static void replay(Object mock) {
        EasyMock.replay(mock);
    }

    /**
     * Replay multiple mock instances.
     *
     * @param mocks the mocks
     */
    public static void replay(Object... mocks) {
        // A single argument resolves to replay(Object); this overload handles two or more, and an
        // empty call replays nothing.
        for (Object mock : mocks) {
            EasyMock.replay(mock);
        }
    }

    /**
     * Verify a mock instance.
     *
     * @param mock the mock
     */
    public static void verify(Object mock) {
        EasyMock.verify(mock);
    }

    /**
     * Verify multiple mock instances.
     *
     * @param mocks the mocks
     */
    public static void verify(Object... mocks) {
        for (Object mock : mocks) {
            EasyMock.verify(mock);
        }
    }

    /**
     * Argument matcher.
     *
     * @return always {@code null}
     */
    public static Object anyObject() {
        return EasyMock.anyObject();
    }
}
