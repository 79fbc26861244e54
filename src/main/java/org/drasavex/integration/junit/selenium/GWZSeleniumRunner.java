/*
 * A JUnit runner that brackets each run of the test class with getting one WebDriver from a
 * provider and handing it back. The provider class name comes from the gwz.selenium.driverProvider
 * system property, else from the DriverProvider annotation on the test class, else
 * HtmlUnitDriverProvider, and that class is instantiated reflectively when the runner is built.
 * startDriver keeps the driver in a field and also puts it, as the only element, in
 * customStepState for GWZRunner; stopDriver gives that same field back to the provider.
 */
package org.drasavex.integration.junit.selenium;

import java.util.Arrays;

import org.drasavex.integration.annotations.DriverProvider;
import org.drasavex.integration.junit.GWZRunner;
import org.drasavex.integration.junit.SmartError;
import org.drasavex.integration.selenium.HtmlUnitDriverProvider;
import org.drasavex.integration.selenium.SeleniumDriverProvider;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.openqa.selenium.WebDriver;

public class GWZSeleniumRunner extends GWZRunner {
  /**
   * Field initializers run after super(test) returns, so the superclass is already set up when the
   * annotation is read.
   */
  private SeleniumDriverProvider driverProvider = createDriverProvider();

  private WebDriver driver;

  static {
    // Runs once, when the class loads, adding both packages to SmartError's shared filter list.
    SmartError.filteredPackages.addAll(Arrays.asList("org.fluentlenium",
            "org.openqa.selenium"));
  }

  public GWZSeleniumRunner(Class test) throws InitializationError {
    super(test);
  }

  protected SeleniumDriverProvider createDriverProvider() {
    // The annotation lookup is evaluated eagerly as the default argument, even when the property
    // is set; the property value still wins.
    final String className = System.getProperty("gwz.selenium.driverProvider",
            getProviderClassFromAnnotation());
    try {
      @SuppressWarnings("unchecked")
      Class<SeleniumDriverProvider> clazz = (Class<SeleniumDriverProvider>) Class
              .forName(className);
      return clazz.newInstance();
    } catch (Exception e) {
      // A missing class, one without a public no-argument constructor, or one not implementing
      // SeleniumDriverProvider fails here. The cast is only checked when the instance is returned.
      throw new RuntimeException(e);
    }
  }

  protected String getProviderClassFromAnnotation() {
    String providerClass = HtmlUnitDriverProvider.class.getName();
    DriverProvider driverProviderAnnotation = getDriverProviderAnnotation();
    if (driverProviderAnnotation != null) {
      providerClass = driverProviderAnnotation.value().getName();
    }
    return providerClass;
  }

  protected DriverProvider getDriverProviderAnnotation() {
    return getAnnotationOfTestClass(DriverProvider.class);
  }

  @Override
  public void run(RunNotifier notifier) {
    // Started before the try, so if provideDriver throws, neither the tests nor stopDriver run.
    startDriver();
    try {
      super.run(notifier);
    } finally {
      // In finally so the driver goes back to the provider even when the run throws.
      stopDriver();
    }
  }

  public void stopDriver() {
    driverProvider.returnDriver(driver);
  }

  public void startDriver() {
    driver = driverProvider.provideDriver();
    customStepState = new Object[]{driver};
  }
}
