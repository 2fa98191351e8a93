/*
 * Declares an empty class, with no fields, constructors or methods of its own.
 */
package com.belvilia.blooddonar;

public class AppLocationService {
}
