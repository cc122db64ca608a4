/*
 * Gives each particle a starting rotation speed drawn evenly from a configurable range.
 */
package cn.drabevex.shaoxiang.fog.init;

import cn.drabevex.shaoxiang.fog.FogParticle;

import java.util.Random;

public class RotationSpeedInit implements InitInterface {
    public static final String TAG = "RotationSpeedInit";
    private float minRotationSpeed;
    private float maxRotationSpeed;

    public RotationSpeedInit(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
    }

    @Override
    public void init(FogParticle particle, Random random) {
        // nextFloat lies in [0, 1), so the result lies in [min, max). For example, min 0, max 180
        // and a draw of 0.25 give 45. If max is below min, the same formula runs the range
        // downward.
        particle.rotationSpeed = random.nextFloat() * (maxRotationSpeed - minRotationSpeed) + minRotationSpeed;
    }

    public float getMinRotationSpeed() {
        return minRotationSpeed;
    }

    public void setMinRotationSpeed(float minRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
    }

    public float getMaxRotationSpeed() {
        return maxRotationSpeed;
    }

    public void setMaxRotationSpeed(float maxRotationSpeed) {
        this.maxRotationSpeed = maxRotationSpeed;
    }
}
