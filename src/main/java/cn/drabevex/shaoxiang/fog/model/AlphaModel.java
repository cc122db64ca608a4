/*
 * Drives a particle's alpha over its elapsed life. Before startTime it holds the start value and
 * after endTime the final value. In between it eases from one to the other through an
 * interpolator, linear by default. The time span and value difference are computed once in the
 * constructor, and apply reads those derived fields.
 */
package cn.drabevex.shaoxiang.fog.model;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.drabevex.shaoxiang.fog.FogParticle;

public class AlphaModel implements ParticleModel {
    public static final String TAG = "AlphaModel";
    private int initValue;
    private int finalValue;
    private long startTime;
    private long endTime;
    /**
     * duration and valueIncrement are set only in the constructor or by their own setters. The
     * endpoint setters leave them unchanged, and the in-between case in apply uses them.
     */
    private float duration;
    private float valueIncrement;
    private Interpolator interpolator;


    public AlphaModel(int initValue, int finalValue, long startTime, long endTime) {
        this(initValue,finalValue,startTime,endTime,new LinearInterpolator());
    }

    public AlphaModel(int initValue, int finalValue, long startTime, long endTime,Interpolator interpolator) {
        this.initValue = initValue;
        this.finalValue = finalValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
        this.valueIncrement = finalValue - initValue;
        this.interpolator=interpolator;
    }

    @Override
    public void apply(FogParticle particle, long elapsedTime) {
        // Before startTime the particle keeps initValue.
        if (elapsedTime < startTime) {
            particle.alpha = initValue;
            return;
        }
        
        // After endTime the value is pinned to finalValue, so it stays put however long the
        // particle lives.
        if (elapsedTime > endTime) {
            particle.alpha = finalValue;
            return;
        }
        
        // Fraction of the span that has passed: 0 at startTime and 1 at endTime. For example,
        // start 1000, end 3000 and elapsed 2000 give 0.5.
        float tDuration = (elapsedTime - startTime) * 1.0f / duration;
        float tInterpolation = interpolator.getInterpolation(tDuration);
        // The int cast truncates. Fading from 255 to 0 at fraction 0.5 gives 127.5, which is
        // stored as 127.
        particle.alpha = (int) (initValue + valueIncrement * tInterpolation);
    }

    public int getInitValue() {
        return initValue;
    }

    public void setInitValue(int initValue) {
        this.initValue = initValue;
    }

    public int getFinalValue() {
        return finalValue;
    }

    public void setFinalValue(int finalValue) {
        this.finalValue = finalValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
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
