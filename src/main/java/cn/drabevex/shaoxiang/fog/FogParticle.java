package cn.drabevex.shaoxiang.fog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.drabevex.shaoxiang.fog.model.ParticleModel;

import java.util.List;

/**
 * One smoke particle: its image moves from the emitter under its acceleration, turns at its
 * rotation speed, and takes its scale and alpha from the models at each update.
 */
public class FogParticle {
    public static final String TAG = "FogParticle";
    public float accelerationX;
    public float accelerationY;
    public float rotationSpeed;
    public float scale = 1f;
    public int alpha = 255;

    private final Bitmap mImage;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint();
    private float mInitialX;
    private float mInitialY;
    private float mCurrentX;
    private float mCurrentY;
    private float mRotation;
    private long mTimeToLive;
    private long mStartingMillisecond;
    private List<ParticleModel> mModels;

    public FogParticle(Bitmap image) {
        mImage = image;
    }

    /**
     * Places the particle at (x, y), the centre of its image, with a fresh life of timeToLive ms.
     */
    public void configure(long timeToLive, float x, float y) {
        mTimeToLive = timeToLive;
        mInitialX = x;
        mInitialY = y;
        mCurrentX = x;
        mCurrentY = y;
        mRotation = 0;
        // Scale and alpha are reset because particles are taken back from the pool and reused.
        scale = 1f;
        alpha = 255;
    }

    public void activate(long startingMillisecond, List<ParticleModel> models) {
        mStartingMillisecond = startingMillisecond;
        // The system's list itself is kept, not a copy, so models added to the system later also
        // apply to this particle.
        mModels = models;
    }

    /**
     * Moves the particle to its state at the given time of its system; false once its life is over.
     */
    public boolean update(long millisecond) {
        long elapsed = millisecond - mStartingMillisecond;
        // A particle is still drawn at exactly its time to live and dropped only after it.
        if (elapsed > mTimeToLive) {
            return false;
        }
        // There is no starting velocity: the offset is a·t²/2, with t in ms and a in px/ms². For
        // example, 0.0001 px/ms² over 1000 ms moves 50 px.
        mCurrentX = mInitialX + accelerationX * elapsed * elapsed / 2;
        mCurrentY = mInitialY + accelerationY * elapsed * elapsed / 2;
        // The angle is computed from the start each time, not accumulated. Dividing by 1000 turns
        // ms into seconds for a speed in degrees per second.
        mRotation = rotationSpeed * elapsed / 1000;
        // Models run after the motion step, with the elapsed time since activation.
        for (ParticleModel model : mModels) {
            model.apply(this, elapsed);
        }
        return true;
    }

    public void draw(Canvas canvas) {
        mMatrix.reset();
        // The steps must run in this order. The image centre moves to the origin, then rotation
        // and scale act about it, then the image moves to the current point. This makes (x, y) the
        // image's centre.
        mMatrix.postTranslate(-mImage.getWidth() / 2f, -mImage.getHeight() / 2f);
        mMatrix.postRotate(mRotation);
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mCurrentX, mCurrentY);
        mPaint.setAlpha(alpha);
        canvas.drawBitmap(mImage, mMatrix, mPaint);
    }
}
