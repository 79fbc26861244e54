/*
 * Creates an InternetExplorerDriver with capabilities that ignore IE protected-mode settings,
 * wrapped in WebDriverWrapper. Before building it, webdriver.ie.driver is set to
 * bin/IEDriverServer.exe only when the property is unset, so a value given at launch is kept.
 */
package org.drasavex.integration.selenium;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

public class InternetExplorerDriverProvider implements SeleniumDriverProvider {
    public static final String WEBDRIVER_IE_DRIVER = "webdriver.ie.driver";

    @Override
    public WebDriver provideDriver() {
        InternetExplorerDriver driver = createDriver();
        return new WebDriverWrapper(driver);
    }

    protected InternetExplorerDriver createDriver() {
        // System.setProperty is JVM-wide, so this default stays in place for every later driver in
        // the same process.
        if (System.getProperty(WEBDRIVER_IE_DRIVER) == null) {
            System.setProperty(WEBDRIVER_IE_DRIVER, "bin/IEDriverServer.exe");
        }
        DesiredCapabilities capabilities = setupCapabilities();
        return new InternetExplorerDriver(capabilities);
    }

    protected DesiredCapabilities setupCapabilities() {
        DesiredCapabilities capabilities = DesiredCapabilities
                .internetExplorer();
        // Lets the driver start even when the protected-mode settings of IE's security zones do
        // not match.
        capabilities.setCapability("ignoreProtectedModeSettings", true);
        return capabilities;
    }

    @Override
    public void returnDriver(WebDriver driver) {
        driver.quit();
    }
}
