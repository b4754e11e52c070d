/*
 * Holds the position, velocity and bounds of a one-dimensional motion that subclasses advance
 * through step. Callers set a starting state, call update with the current time, and then read the
 * position and velocity or test isSettled.
 */
package garvivio.bananaone.dialog.animation;

public abstract class MotionState {

    protected float position = 0f;
    protected float velocity = 0f;
    protected float maxValue = Float.MAX_VALUE;
    protected float minValue = -Float.MAX_VALUE;
    protected long lastTime = 0;

    public void setState(float pos, float vel, long time) {
        velocity = vel;
        position = pos;
        lastTime = time;
    }

    public float getPosition() {
        return position;
    }

    public float getVelocity() {
        return velocity;
    }

    /**
     * Settled means speed under the velocity threshold and position within the bounds widened by
     * the value threshold. Example: max 100, threshold 1 and position 100.5 give 99.5 < 100, so
     * the position counts as inside.
     */
    public boolean isSettled(float velocityThreshold, float valueThreshold) {
        boolean velocitySettled = Math.abs(velocity) < velocityThreshold;
        boolean valueSettled = (position - valueThreshold) < maxValue
                && (position + valueThreshold) > minValue;
        return velocitySettled && valueSettled;
    }

    public void setMaxValue(float max) {
        maxValue = max;
    }

    public void setMinValue(float min) {
        minValue = min;
    }

    public void update(long time) {
        // Elapsed time is capped at 50 ms per step; a 200 ms gap advances only 50.
        int passed = (int) (time - lastTime);
        if (passed > 50)
            passed = 50;
        step(passed);
        lastTime = time;
    }

    /**
     * Gets the amount of over flow or under flow of the position.
     *
     * @return The amount of over flow or under flow. If the value is in normal
     * bounds, then return 0.
     */
    protected float getOverflow() {
        // Positive when below minValue and negative when above maxValue: max 100 and position 110
        // give -10.
        float overflow = 0;
        if (position > maxValue) {
            overflow = maxValue - position;
        } else if (position < minValue) {
            overflow = minValue - position;
        }
        return overflow;
    }

    protected abstract void step(int dt);

}
