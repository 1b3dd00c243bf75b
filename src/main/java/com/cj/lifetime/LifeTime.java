package com.cj.lifetime;

/**
 * Declarations for the Session Life Time - A filter
 */

public interface LifeTime {
  /**
   * Servlet context attribute name under which initRoute stores the LifeTimeBean that doFilter
   * reads back.
   */
  public static final String LIFETIMEFILTER = "lftmfltrcj2004";
	public static final String VERSION = " Session Life Time ver. 1.4";
	public static final String CPR="(c) Example Software contact@vendor.example";
  //initial parameters:  
	public static final String REDIRECT = "redirect";
	public static final String TIME = "time";
	public static final String EXCLUDE = "exclude";
  //name of a session attribute that, when set, exempts the session from the life time check
  public static final String FLAG = "flag";
}
