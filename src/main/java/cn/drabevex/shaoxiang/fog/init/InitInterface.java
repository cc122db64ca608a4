/*
 * Contract for setting a particle's starting values from a shared random source.
 */
package cn.drabevex.shaoxiang.fog.init;

import cn.drabevex.shaoxiang.fog.FogParticle;

import java.util.Random;

public interface InitInterface {
    public static final String TAG = "InitInterface";

    void init(FogParticle particle, Random random);
}
