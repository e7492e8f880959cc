/*
 * Declares an empty final class that has no members or behaviour.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

public final class EmptyActivityHolder{
}
