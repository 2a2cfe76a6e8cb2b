/*
 * Declares a public class with no fields or methods.
 */
package com.dranonia.property.util;

public class ObjectListToJSON {
}
