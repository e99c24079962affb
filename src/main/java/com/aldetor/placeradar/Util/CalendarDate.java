/*
 * Empty class with no fields or methods, so it has no behaviour.
 */
package com.aldetor.placeradar.Util;

public class CalendarDate
{
}
