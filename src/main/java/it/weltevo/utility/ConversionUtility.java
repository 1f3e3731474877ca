/*
 * Converts float temperatures between Celsius and Fahrenheit; for example, 100°C gives 212°F.
 */
package it.weltevo.utility;

public class ConversionUtility
{
	public static float celsiusToFahrenheit(float fCels)
	{
		return fCels *9f/5f+32f;
	}
	public static float fahrenheitToCelsius(float fFahr)
	{
		return (fFahr-32f) *5f/9f;
	}
}
