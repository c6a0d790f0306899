/*
 * Holds two Strings fixed by the constructor; neither is checked, so either may be null.
 */
package app.eventstore;

class StringPair {
    final String first;
    final String second;

    StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
