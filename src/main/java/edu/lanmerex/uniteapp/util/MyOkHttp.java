/*
 * Declares an empty utility class with no fields or methods.
 */
package edu.lanmerex.uniteapp.util;

public class MyOkHttp {
}
