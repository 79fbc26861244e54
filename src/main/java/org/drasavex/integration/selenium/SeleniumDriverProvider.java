/*
 * provideDriver is called before a test run; returnDriver gets that same driver afterwards to
 * release it.
 */
package org.drasavex.integration.selenium;

import org.openqa.selenium.WebDriver;

public interface SeleniumDriverProvider {
    WebDriver provideDriver();

    void returnDriver(WebDriver driver);
}
