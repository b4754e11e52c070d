// Stand-in for at.grabner:circleprogress (served only outside Maven Central): the members MainFragment uses.
package at.grabner.circleprogress;

public enum AnimationState {
    IDLE, ANIMATING, START_ANIMATING_AFTER_SPINNING, SPINNING
}
