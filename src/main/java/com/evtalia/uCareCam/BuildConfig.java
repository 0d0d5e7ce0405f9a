package com.evtalia.uCareCam;

public final class BuildConfig
{
	public final static boolean DEBUG = false;

}
