/*
 * Drives a particle's scale over its elapsed life. It holds initValue before startTime and
 * finalValue after endTime, and eases between them with an interpolator, linear by default. The
 * span and difference are derived once in the constructor, and the endpoint setters leave them
 * unchanged.
 */
package cn.drabevex.shaoxiang.fog.model;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.drabevex.shaoxiang.fog.FogParticle;

public class ScaleModel implements ParticleModel {
    public static final String TAG = "ScaleModel";
    private float initValue;
    private float finalValue;
    private long startTime;
    private long endTime;
    /**
     * Stored as a long, so apply multiplies by 1.0f first to get float division rather than
     * integer division.
     */
    private long duration;
    private float valueIncrement;
    private Interpolator interpolator;

    public ScaleModel(float initValue, float finalValue, long startTime, long endTime) {
        this(initValue, finalValue, startTime, endTime,new LinearInterpolator());
    }

    public ScaleModel(float initValue, float finalValue, long startTime, long endTime,Interpolator interpolator) {
        this.initValue = initValue;
        this.finalValue = finalValue;
        this.startTime = startTime;
        this.endTime = endTime;
        duration = endTime - startTime;
        valueIncrement = finalValue - initValue;
        this.interpolator=interpolator;
    }

    @Override
    public void apply(FogParticle particle, long elapsedTime) {
        // With the fragment's smoke settings (0 to 1.4 between 1000 and 4000 ms), a particle stays
        // at scale 0 for its first second.
        if (elapsedTime < startTime) {
            particle.scale = initValue;
            return;
        }

        if (elapsedTime > endTime) {
            particle.scale = finalValue;
            return;
        }

        // Worked example: start 1000, end 4000, elapsed 2500 gives a fraction of 0.5. A linear
        // interpolator then gives 0 + 1.4 × 0.5 = 0.7.
        float tDuration = (elapsedTime - startTime) * 1.0f / duration;
        float tInterpolation = interpolator.getInterpolation(tDuration);
        particle.scale = initValue + valueIncrement * tInterpolation;
    }

    public float getInitValue() {
        return initValue;
    }

    public void setInitValue(float initValue) {
        this.initValue = initValue;
    }

    public float getFinalValue() {
        return finalValue;
    }

    public void setFinalValue(float finalValue) {
        this.finalValue = finalValue;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getValueIncrement() {
        return valueIncrement;
    }

    public void setValueIncrement(float valueIncrement) {
        this.valueIncrement = valueIncrement;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
