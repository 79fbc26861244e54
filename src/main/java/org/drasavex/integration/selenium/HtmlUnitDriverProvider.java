/*
 * Supplies a fresh in-process HtmlUnitDriver with JavaScript enabled on each call, returned
 * unwrapped, and quits it when it is handed back.
 */
package org.drasavex.integration.selenium;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

public class HtmlUnitDriverProvider implements SeleniumDriverProvider {
    @Override
	public WebDriver provideDriver() {
        return createDriver();
    }

    protected HtmlUnitDriver createDriver() {
        HtmlUnitDriver htmlUnitDriver = new HtmlUnitDriver();
        // Set explicitly so page scripts run during tests.
        htmlUnitDriver.setJavascriptEnabled(true);
        return htmlUnitDriver;
    }

    @Override
	public void returnDriver(WebDriver driver) {
        driver.quit();
    }
}
