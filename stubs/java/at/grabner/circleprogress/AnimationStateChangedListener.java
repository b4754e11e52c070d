// Stand-in for at.grabner:circleprogress (served only outside Maven Central): the members MainFragment uses.
package at.grabner.circleprogress;

public interface AnimationStateChangedListener {
    void onAnimationStateChanged(AnimationState animationState);
}
