package com.cj.lifetime;

/*
   The bean is used to transmit params of redirect and session time
*/

public class LifeTimeBean {
	//params:
	private String redirect;
	/**
	 * The filter multiplies this by 1000 before comparing it with elapsed milliseconds.
	 */
	private long lifeTime; //life time in seconds
	public void setRedirect(String r) { redirect=r;}
	public String getRedirect() { return redirect;}
	public void setLifeTime(long t) { lifeTime=t;}
	public long getLifeTime() { return lifeTime;}
}
