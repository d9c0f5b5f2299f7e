/*
 * Plain mutable settings holder; each public field starts at its default value.
 */
package com.cydenix.yamsuic.config;

public class YamsuicConfig
{
	public String yandexToken = "";

	public float musicVolume = 1.0f;

	public boolean disableVanillaMusic = true;

	public boolean showTrackToast = true;

	public boolean enableLogging = true;
}
