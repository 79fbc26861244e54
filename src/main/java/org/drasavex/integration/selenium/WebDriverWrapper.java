/*
 * Forwards each WebDriver method unchanged to the driver given to the constructor and adds no
 * behaviour. Callers see only the WebDriver type, so checks such as instanceof against the
 * concrete driver class, or other interfaces it implements, fail on the wrapper.
 */
package org.drasavex.integration.selenium;

import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class WebDriverWrapper implements WebDriver {
    /**
     * Not null-checked; a null shows up as a NullPointerException on the first forwarded call.
     */
    private WebDriver wrap;

    public WebDriverWrapper(WebDriver wrap) {
        this.wrap = wrap;
    }

    @Override
	public void get(String url) {
        wrap.get(url);
    }

    @Override
	public String getCurrentUrl() {
        return wrap.getCurrentUrl();
    }

    @Override
	public String getTitle() {
        return wrap.getTitle();
    }

    @Override
	public List<WebElement> findElements(By by) {
        return wrap.findElements(by);
    }

    @Override
	public WebElement findElement(By by) {
        return wrap.findElement(by);
    }

    @Override
	public String getPageSource() {
        return wrap.getPageSource();
    }

    @Override
	public void close() {
        wrap.close();
    }

    @Override
	public void quit() {
        // Providers' returnDriver reaches the real driver's quit through here.
        wrap.quit();
    }

    @Override
	public Set<String> getWindowHandles() {
        return wrap.getWindowHandles();
    }

    @Override
	public String getWindowHandle() {
        return wrap.getWindowHandle();
    }

    @Override
	public TargetLocator switchTo() {
        // The locator, navigation and options objects come from the wrapped driver, so calls on
        // them bypass this wrapper.
        return wrap.switchTo();
    }

    @Override
	public Navigation navigate() {
        return wrap.navigate();
    }

    @Override
	public Options manage() {
        return wrap.manage();
    }
}
