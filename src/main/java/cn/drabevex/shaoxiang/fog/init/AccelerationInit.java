/*
 * Gives each fog particle a random starting acceleration. It draws a magnitude and a direction in
 * degrees from configured ranges, then splits the result into x and y parts. The setters affect
 * only later init calls.
 */
package cn.drabevex.shaoxiang.fog.init;

import cn.drabevex.shaoxiang.fog.FogParticle;

import java.util.Random;

public class AccelerationInit implements InitInterface{
    public static final String TAG = "AccelerationInit";
    private float minValue;
    private float maxValue;
    private int minAngle;
    private int maxAngle;

    public AccelerationInit(float minValue, float maxValue, int minAngle, int maxAngle){
        this.minValue=minValue;
        this.maxValue=maxValue;
        this.minAngle=minAngle;
        this.maxAngle=maxAngle;
    }

    @Override
    public void init(FogParticle particle, Random random) {
        // When the two bounds differ, maxAngle must be greater than minAngle, because nextInt
        // needs a positive bound. The angle then falls in [minAngle, maxAngle).
        int angle=maxAngle!=minAngle?random.nextInt(maxAngle-minAngle)+minAngle:minAngle;
        float radian=(float)(angle*Math.PI/180);
        float value=random.nextFloat()*(maxValue-minValue)+minValue;
        // Converts polar to x/y: a magnitude of 0.5 at 90 degrees gives x close to 0 and y = 0.5.
        // At 0 degrees the whole magnitude goes to x.
        particle.accelerationX=(float)(value*Math.cos(radian));
        particle.accelerationY=(float)(value*Math.sin(radian));
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinAngle() {
        return minAngle;
    }

    public void setMinAngle(int minAngle) {
        this.minAngle = minAngle;
    }

    public int getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(int maxAngle) {
        this.maxAngle = maxAngle;
    }
}
