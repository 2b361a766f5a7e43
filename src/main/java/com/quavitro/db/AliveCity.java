/*
 * Plain data holder for one city: its names, map coordinates, and its database version and file
 * URL.
 */
package com.quavitro.db;

public class AliveCity {

	public int id;
	public String cityName;
	public String cityNameinEn;
	public String cityNameinEnFull;
	public double dbversion;
	public String dbFileUrl;

	public Double longitude;
	public Double latitude;
}
