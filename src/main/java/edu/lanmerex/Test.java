/*
 * Declares an empty public class with no fields or methods.
 */
package edu.lanmerex;

public class Test{}
