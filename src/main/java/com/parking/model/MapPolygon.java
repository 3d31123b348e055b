/*
 * An empty class with no fields or methods.
 */
package com.parking.model;

public class MapPolygon{
}
