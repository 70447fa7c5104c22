package com.brinora;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/** Plain main(): Robolectric only runs inside its JUnit runner, so main hands LaunchApp to JUnitCore. */
public final class AppHost {
  public static void main(String[] args) {
    Result r = new JUnitCore().run(Request.method(LaunchApp.class, "launch"));
    r.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
