/*
 * Runs a smoke particle effect over an activity. The constructor draws one drawable into a bitmap
 * that every particle shares, and the builder methods add initializers and models. emit adds a
 * full-size view to the activity's content and starts a main-thread loop that, every 33 ms,
 * activates particles at the requested rate, updates the live ones and redraws. Particles come
 * from a pool and go back to it when their life ends or on cancel, and at most maxParticles are
 * live at once.
 */
package cn.drabevex.shaoxiang.fog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.shaoxiang.fog.init.AccelerationInit;
import cn.drabevex.shaoxiang.fog.init.InitInterface;
import cn.drabevex.shaoxiang.fog.init.RotationSpeedInit;
import cn.drabevex.shaoxiang.fog.model.AlphaModel;
import cn.drabevex.shaoxiang.fog.model.ParticleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits particles of one image from a view at a steady rate and draws them over the activity's
 * content, each living timeToLive ms. The initializers set each new particle's motion; the models
 * change its scale and alpha over its life.
 */
public class FogSystem {
    public static final String TAG = "FogSystem";
    /**
     * 33 ms between frames gives about 30 updates per second.
     */
    private static final long FRAME_MILLIS = 33;

    private final ViewGroup mParentView;
    private final int mMaxParticles;
    private final long mTimeToLive;
    private final Bitmap mImage;
    private final Random mRandom = new Random();
    private final List<FogParticle> mParticlePool = new ArrayList<>();
    private final List<FogParticle> mActiveParticles = new ArrayList<>();
    private final List<ParticleModel> mModels = new ArrayList<>();
    private final List<InitInterface> mInitializers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FogView mDrawingView;
    private float mEmitterX;
    private float mEmitterY;
    private float mParticlesPerMillisecond;
    /**
     * This counts the particles activated since the last emit, and comparing it with rate times
     * elapsed time keeps emission steady.
     */
    private long mActivatedParticles;
    private long mStartTime;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            // Time is measured from emit, the same clock the particles use for their start times.
            onUpdate(SystemClock.uptimeMillis() - mStartTime);
            // The runnable posts itself again every frame until cancel removes it.
            mHandler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public FogSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        mParentView = (ViewGroup) activity.findViewById(android.R.id.content);
        mMaxParticles = maxParticles;
        mTimeToLive = timeToLive;
        Drawable drawable = activity.getResources().getDrawable(drawableRedId, activity.getTheme());
        // A drawable without a size, such as a plain colour, reports -1, and forcing at least 1 px
        // keeps createBitmap from rejecting the size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        mImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(mImage));
    }

    /**
     * A constant acceleration in px/ms², angle in degrees from +x (270 points up).
     */
    public FogSystem setAcceleration(float value, int angle) {
        mInitializers.add(new AccelerationInit(value, value, angle, angle));
        return this;
    }

    public FogSystem addModel(ParticleModel model) {
        mModels.add(model);
        return this;
    }

    /**
     * Alpha goes from 255 to 0 over the last milliseconds of each particle's life.
     */
    public FogSystem setFadeOut(long milliseconds) {
        // Uses the lifetime given to the constructor, for example timeToLive 3000 with
        // milliseconds 1000 fades each particle between 2000 and 3000 ms of its life.
        mModels.add(new AlphaModel(255, 0, mTimeToLive - milliseconds, mTimeToLive));
        return this;
    }

    /**
     * Rotation speed in degrees per second.
     */
    public FogSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        mInitializers.add(new RotationSpeedInit(minRotationSpeed, maxRotationSpeed));
        return this;
    }

    /**
     * Starts emitting from the bottom centre of the emitter until cancel().
     */
    public void emit(View emitter, int particlesPerSecond) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        mParentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        // The emitter point is the bottom centre of the emitter, in the content view's
        // coordinates, because the drawing view fills that parent.
        mEmitterX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        mEmitterY = emitterLocation[1] - parentLocation[1] + emitter.getHeight();
        mParticlesPerMillisecond = particlesPerSecond / 1000f;
        mActivatedParticles = 0;
        mStartTime = SystemClock.uptimeMillis();
        // A repeated emit reuses the overlay that is already added.
        if (mDrawingView == null) {
            mDrawingView = new FogView(mParentView.getContext());
            mParentView.addView(mDrawingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Removing the callback before posting keeps a repeated emit from running two frame loops.
        mHandler.removeCallbacks(mFrame);
        mHandler.post(mFrame);
    }

    /**
     * Stops emitting and removes the particles on screen.
     */
    public void cancel() {
        mHandler.removeCallbacks(mFrame);
        if (mDrawingView != null) {
            mParentView.removeView(mDrawingView);
            mDrawingView = null;
        }
        // Live particles go back to the pool, so the next emit reuses them instead of allocating
        // new ones.
        mParticlePool.addAll(mActiveParticles);
        mActiveParticles.clear();
    }

    private void onUpdate(long milliseconds) {
        // Example: 10 per second is 0.01 per ms, so the frames at 33, 132, 231 and 330 ms each
        // activate one particle. While the maxParticles cap holds emission back, the count falls
        // behind, and the missed particles come out together once slots free up.
        while (mActiveParticles.size() < mMaxParticles && mActivatedParticles < mParticlesPerMillisecond * milliseconds) {
            activateParticle(milliseconds);
        }
        // Walking backwards lets particles be removed by index without skipping the next one.
        for (int i = mActiveParticles.size() - 1; i >= 0; i--) {
            FogParticle particle = mActiveParticles.get(i);
            if (!particle.update(milliseconds)) {
                mActiveParticles.remove(i);
                mParticlePool.add(particle);
            }
        }
        // invalidate schedules the overlay's onDraw, which draws every live particle.
        mDrawingView.invalidate();
    }

    private void activateParticle(long milliseconds) {
        // Taking from the end of the pool avoids shifting the list, and a new particle is made
        // only when the pool is empty.
        FogParticle particle = mParticlePool.isEmpty() ? new FogParticle(mImage) : mParticlePool.remove(mParticlePool.size() - 1);
        // configure resets position, rotation, scale and alpha before the initializers run, so
        // nothing carries over from a previous life.
        particle.configure(mTimeToLive, mEmitterX, mEmitterY);
        for (InitInterface initializer : mInitializers) {
            initializer.init(particle, mRandom);
        }
        // Every particle activated in the same frame gets that frame's time as its start and
        // shares the system's model list.
        particle.activate(milliseconds, mModels);
        mActiveParticles.add(particle);
        mActivatedParticles++;
    }

    /**
     * Added last to the content view, this overlay is drawn above the activity's own views.
     */
    private class FogView extends View {
        FogView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (FogParticle particle : mActiveParticles) {
                particle.draw(canvas);
            }
        }
    }
}
