/*
 * Builds a new FirefoxDriver on each request, wraps it in WebDriverWrapper, and rethrows any
 * construction failure as a RuntimeException.
 */
package org.drasavex.integration.selenium;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxDriver;

public class FirefoxDriverProvider implements SeleniumDriverProvider {
    @Override
	public WebDriver provideDriver() {
        try {
            return new WebDriverWrapper(createDriver());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected FirefoxDriver createDriver() {
        return new FirefoxDriver();
    }

    @Override
	public void returnDriver(WebDriver driver) {
        // On a wrapper, quit is forwarded to the underlying FirefoxDriver.
        driver.quit();
    }
}
