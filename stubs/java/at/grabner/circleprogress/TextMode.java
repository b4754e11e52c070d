// Stand-in for at.grabner:circleprogress (served only outside Maven Central): the members MainFragment uses.
package at.grabner.circleprogress;

/** What the centre shows: the set text, the value, or the value as a percentage of the maximum. */
public enum TextMode {
    TEXT, VALUE, PERCENT
}
