/*
 * Per-frame rule that updates a particle from its elapsed lifetime.
 */
package cn.drabevex.shaoxiang.fog.model;

import cn.drabevex.shaoxiang.fog.FogParticle;

public interface ParticleModel {
    public static final String TAG = "ParticleModel";

    public void apply(FogParticle particle, long elapsedTime);
}
