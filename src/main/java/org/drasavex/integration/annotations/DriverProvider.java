/*
 * Marks a test class with the SeleniumDriverProvider subclass to use, kept at runtime so it can be
 * read reflectively.
 */
package org.drasavex.integration.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.drasavex.integration.selenium.SeleniumDriverProvider;

/**
 * Names the provider of the driver that GWZSeleniumRunner starts for the annotated test class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DriverProvider {
    Class<? extends SeleniumDriverProvider> value();
}
