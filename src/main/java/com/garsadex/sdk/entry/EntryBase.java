/*
 * Empty abstract base class that declares no members.
 */
package com.garsadex.sdk.entry;

public abstract class EntryBase {
}
