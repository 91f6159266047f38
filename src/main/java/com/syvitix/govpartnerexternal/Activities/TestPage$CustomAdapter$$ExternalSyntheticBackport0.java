/*
 * Declares an empty public final class with no fields or methods.
 */
package com.syvitix.govpartnerexternal.Activities;

public final class TestPage$CustomAdapter$$ExternalSyntheticBackport0
{
}
