package com.renridex.driver;

public final class Manifest {
  public static final class permission {
    /**
     * A permission to prevent that other Android applications could register and receive our 
     * messages
     */
    public static final String C2D_MESSAGE = "com.schoolindia.driver.permission.C2D_MESSAGE";
  }
}
