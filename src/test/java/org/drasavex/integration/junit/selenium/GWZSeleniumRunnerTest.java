/*
 * Runs nested step classes through JUnitCore and inspects the Result along with the drivers the
 * steps recorded in a static list. Each test writes a fresh local page whose script changes the
 * title, so a passing readsPage shows the driver ran JavaScript. The tests cover provider choice
 * by annotation and by the gwz.selenium.driverProvider property, quitting drivers after a run, and
 * SmartError reporting.
 */
package org.drasavex.integration.junit.selenium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.drasavex.integration.annotations.DriverProvider;
import org.drasavex.integration.junit.SmartError;
import org.drasavex.integration.selenium.ChromeDriverProvider;
import org.drasavex.integration.selenium.FirefoxDriverProvider;
import org.drasavex.integration.selenium.HtmlUnitDriverProvider;
import org.drasavex.integration.selenium.InternetExplorerDriverProvider;
import org.drasavex.integration.selenium.WebDriverWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.RemoteWebDriver;

public class GWZSeleniumRunnerTest {
    /**
     * Static because steps run in instances the nested runner creates. writePage clears it before
     * each test, so index 0 holds the first driver a step saw.
     */
    static final List<WebDriver> drivers = new ArrayList<WebDriver>();
    /**
     * Steps receive only the driver as an argument, so the page location reaches them through this
     * field.
     */
    static String page;

    @RunWith(GWZSeleniumRunner.class)
    @DriverProvider(ChromeDriverProvider.class)
    public static class ChromeSteps {
        @Test
        public void readsPage(WebDriver driver) {
            drivers.add(driver);
            driver.get(page);
            assertEquals("changed", driver.getTitle());
        }
    }

    /**
     * Inherits readsPage but must declare its own provider, because the annotation is not
     * inherited.
     */
    @RunWith(GWZSeleniumRunner.class)
    @DriverProvider(FirefoxDriverProvider.class)
    public static class FirefoxSteps extends ChromeSteps {
    }

    /** The annotation is not inherited: these steps run on the default HtmlUnit driver. */
    @RunWith(GWZSeleniumRunner.class)
    public static class DefaultSteps extends ChromeSteps {
        /**
         * Records its driver, then throws NoSuchElementException, which should become the run's
         * single SmartError failure.
         */
        @Test
        public void fails(WebDriver driver) {
            drivers.add(driver);
            driver.findElement(By.id("missing"));
        }

        /**
         * The expected exception is consumed inside the wrapped method chain, so this step passes
         * and nothing is wrapped.
         */
        @Test(expected = NoSuchElementException.class)
        public void expectsError(WebDriver driver) {
            driver.findElement(By.id("missing"));
        }

        /**
         * Counted as an assumption failure, not a failure, and it records no driver.
         */
        @Test
        public void assumes(WebDriver driver) {
            assumeTrue(false);
        }
    }

    @Before
    public void writePage() throws Exception {
        File file = File.createTempFile("page", ".html");
        file.deleteOnExit();
        // The title starts as "old"; only a driver that runs the script reports "changed".
        Files.write(file.toPath(), "<html><head><title>old</title><script>document.title = 'changed';</script></head></html>".getBytes());
        page = file.toURI().toString();
        drivers.clear();
    }

    @After
    public void clearProperties() {
        // Clears both properties so one test's setting cannot redirect later tests.
        System.clearProperty("gwz.selenium.driverProvider");
        System.clearProperty(InternetExplorerDriverProvider.WEBDRIVER_IE_DRIVER);
    }

    /**
     * Any WebDriverException from a call is taken to mean the session is closed; a call that
     * succeeds fails the test.
     */
    private static void assertQuit(WebDriver driver) {
        try {
            driver.getTitle();
            fail("driver still open");
        } catch (WebDriverException expected) {
        }
    }

    @Test
    public void defaultHtmlUnitDriverIsSharedReportedAndQuit() {
        Result result = JUnitCore.runClasses(DefaultSteps.class);
        // Four steps in total: the inherited readsPage plus fails, expectsError and assumes. Only
        // readsPage and fails add a driver, so the list has two entries.
        assertEquals(4, result.getRunCount());
        assertEquals(1, result.getAssumptionFailureCount());
        assertEquals(1, result.getFailureCount());
        assertEquals(2, drivers.size());
        assertTrue(drivers.get(0) instanceof HtmlUnitDriver);
        // The same instance in both entries shows that one driver serves all of the class's steps.
        assertSame(drivers.get(0), drivers.get(1));
        assertQuit(drivers.get(0));

        Failure failure = result.getFailures().get(0);
        assertEquals("fails", failure.getDescription().getMethodName());
        Throwable error = failure.getException();
        assertTrue(error instanceof SmartError);
        // The message starts with the original exception type's name followed by its message.
        assertTrue(error.getMessage().startsWith(NoSuchElementException.class.getName() + ": Unable to locate"));
        boolean stepFrame = false;
        for (StackTraceElement frame : error.getStackTrace()) {
            // Selenium frames must be absent as well, while at least one frame from the step class
            // itself must remain.
            assertFalse(frame.getClassName().startsWith("org.junit."));
            assertFalse(frame.getClassName().startsWith("org.openqa.selenium."));
            stepFrame |= frame.getClassName().equals(DefaultSteps.class.getName());
        }
        assertTrue(stepFrame);
    }

    @Test
    public void chromeByAnnotationIsQuitAndServiceStopped() throws Exception {
        assertTrue(JUnitCore.runClasses(ChromeSteps.class).wasSuccessful());
        RemoteWebDriver driver = (RemoteWebDriver) drivers.get(0);
        // A null session id shows that quit ran on this driver.
        assertNull(driver.getSessionId());
        URL service = ((HttpCommandExecutor) driver.getCommandExecutor()).getAddressOfRemoteServer();
        try {
            // Once the driver service has stopped, a connection to its address must be refused.
            service.openStream();
            fail("service still running");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void propertyWinsOverAnnotation() {
        // The property holds a provider's fully qualified class name and overrides ChromeSteps'
        // annotation.
        System.setProperty("gwz.selenium.driverProvider", HtmlUnitDriverProvider.class.getName());
        assertTrue(JUnitCore.runClasses(ChromeSteps.class).wasSuccessful());
        assertTrue(drivers.get(0) instanceof HtmlUnitDriver);
    }

    @Test
    public void propertyNamingNoClassFailsTheRun() {
        System.setProperty("gwz.selenium.driverProvider", "no.such.Provider");
        // A provider class that cannot be loaded gives exactly one failure, raised before any step
        // receives a driver.
        Result result = JUnitCore.runClasses(ChromeSteps.class);
        assertEquals(1, result.getFailureCount());
        assertTrue(drivers.isEmpty());
    }

    @Test
    public void firefoxDriverIsWrappedAndQuit() {
        assertTrue(JUnitCore.runClasses(FirefoxSteps.class).wasSuccessful());
        // The Firefox driver comes wrapped, and the wrapper must still report that it has been
        // closed.
        assertTrue(drivers.get(0) instanceof WebDriverWrapper);
        assertQuit(drivers.get(0));
    }

    @Test
    public void internetExplorerDefaultsDriverPathAndNeedsWindows() {
        try {
            // With the path property unset, the provider falls back to a default executable path
            // that does not exist here, and it fails with IllegalStateException.
            new InternetExplorerDriverProvider().provideDriver();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("bin/IEDriverServer.exe"));
        }
        // An existing executable passes the path check, so on a host that is not Windows the
        // failure comes from the operating-system check instead.
        System.setProperty(InternetExplorerDriverProvider.WEBDRIVER_IE_DRIVER, "/bin/sh");
        try {
            new InternetExplorerDriverProvider().provideDriver();
            fail();
        } catch (WebDriverException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("only runs on Windows"));
        }
        // The provider must leave a path that was already set unchanged.
        assertEquals("/bin/sh", System.getProperty(InternetExplorerDriverProvider.WEBDRIVER_IE_DRIVER));
    }
}
