/*
 * Starts a ChromeDriverService on a free port, using the executable named by
 * webdriver.chrome.driver (default bin/chromedriver.exe), and points a RemoteWebDriver at its URL.
 * The service sits in one field, so an instance tracks one service at a time; returnDriver quits
 * the driver, then stops that service.
 */
package org.drasavex.integration.selenium;

import java.io.File;
import java.io.IOException;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

public class ChromeDriverProvider implements SeleniumDriverProvider {
    private ChromeDriverService service;

    public static String WEBDRIVER_CHROME_DRIVER = "webdriver.chrome.driver";

    @Override
    public WebDriver provideDriver() {
        try {
        	createChromeService(System.getProperty(WEBDRIVER_CHROME_DRIVER, "bin/chromedriver.exe"));
        	
            return createWebDriver();
        } catch (Exception e) {
            // service is null only if nothing was assigned yet; otherwise stopping it avoids
            // leaving the service process running after a failed connect.
            if (this.service != null) {
                this.service.stop();
            }
            throw new RuntimeException(e);
        }
    }
    
    protected WebDriver createWebDriver() {
		return new RemoteWebDriver(this.service.getUrl(), DesiredCapabilities.chrome());
	}
    
    protected void createChromeService(String chromeDriverPath) throws IOException{
    	this.service = new ChromeDriverService.Builder().usingDriverExecutable(new File(chromeDriverPath)).usingAnyFreePort().build();
    	this.service.start();
    }

    @Override
    public void returnDriver(WebDriver driver) {
    	driver.quit();
    	// The session is quit first, while the service it talks to is still up.
    	this.service.stop();
    }
}
