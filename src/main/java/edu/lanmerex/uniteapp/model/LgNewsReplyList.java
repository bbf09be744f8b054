/*
 * Declares an empty class with no fields or methods.
 */
package edu.lanmerex.uniteapp.model;

public class LgNewsReplyList {
}
