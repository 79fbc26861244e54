/*
 * Lets JUnit 4 test methods, called steps, take parameters: validation only checks for public
 * void, and the invoker passes customStepState as the argument array. methodBlock wraps the whole
 * per-method chain, including befores, afters and expected-exception handling, so only errors that
 * escape it become SmartError. Assumption failures pass through unchanged, so they are counted as
 * skipped.
 */
package org.drasavex.integration.junit;

import java.lang.annotation.Annotation;
import java.util.List;

import org.junit.Test;
import org.junit.internal.AssumptionViolatedException;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each step (a @Test method) with customStepState as its arguments and reports a failing
 * step as a SmartError.
 */
public class GWZRunner extends BlockJUnit4ClassRunner {
    /**
     * Empty by default, so steps must take no parameters unless a subclass fills this before they
     * run. Its length and types must match each step's signature.
     */
    protected Object[] customStepState = new Object[0];

    public GWZRunner(Class<?> test) throws InitializationError {
        super(test);
    }

    protected <T extends Annotation> T getAnnotationOfTestClass(Class<T> annotationClass) {
        return getTestClass().getJavaClass().getAnnotation(annotationClass);
    }

    @Override
    protected void validateTestMethods(List<Throwable> errors) {
        // Steps may take arguments: only public void is checked.
        for (FrameworkMethod method : getTestClass().getAnnotatedMethods(Test.class)) {
            method.validatePublicVoid(false, errors);
        }
    }

    @Override
    protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                method.invokeExplosively(test, customStepState);
            }
        };
    }

    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        final Statement statement = super.methodBlock(method);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    statement.evaluate();
                } catch (AssumptionViolatedException e) {
                    // Rethrown unwrapped so JUnit records an assumption failure rather than a
                    // failure.
                    throw e;
                } catch (Throwable e) {
                    throw new SmartError(e);
                }
            }
        };
    }
}
