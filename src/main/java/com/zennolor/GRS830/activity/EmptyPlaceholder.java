/*
 * Declares a package-private class with no members.
 */
package com.zennolor.GRS830.activity;

class EmptyPlaceholder {

}
