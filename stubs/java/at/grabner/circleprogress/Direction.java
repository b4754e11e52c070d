// Stand-in for at.grabner:circleprogress (served only outside Maven Central): the members MainFragment uses.
package at.grabner.circleprogress;

/** Which way the bar grows from the top: clockwise or counter-clockwise. */
public enum Direction {
    CW, CCW
}
