/*
 * Wraps Glide in a fluent builder that skips calls it cannot serve instead of failing on them. A
 * with() factory takes a Context, an activity or a fragment. It picks either a request manager
 * tied to that host or one tied to the application context, based on the stored preference
 * "glide_with_application_context": "0", which is also the default, means the host. The static
 * pause and resume helpers make the same choice. The call order is with(), then one load(...),
 * then any option methods, then one into/preload call. Options called before load() are dropped,
 * and when the host is null, destroyed or detached every later call does nothing, because
 * requestManager and requestBuilder stay null.
 */
package cn.drabevex.easyandroid.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.FragmentUtils;
import cn.drabevex.easyandroid.view.squareview.SquareImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class GlideUtils {

    public static GlideUtils with(Context context) {
        return new GlideUtils(context);
    }

    public static GlideUtils with(AppCompatActivity activity) {
        return new GlideUtils(activity);
    }

    public static GlideUtils with(Fragment fragment) {
        return new GlideUtils(fragment);
    }

    /**
     * A null context is ignored; otherwise requests on the manager chosen by the preference are
     * resumed.
     */
    public static void resumeRequests(Context context) {
        if(context == null){
            return;
        }
        if(TextUtils.equals(PreferencesUtils.get(context, "glide_with_application_context", "0"), "0")){
            Glide.with(context).resumeRequests();
        }else {
            // Falls back to the given context when getApplicationContext returns null.
            Glide.with(context.getApplicationContext() != null ? context.getApplicationContext() : context).resumeRequests();
        }
    }

    public static void resumeRequests(AppCompatActivity activity) {
        if(ActivityUtils.isDestroyed(activity)){
            return;
        }
        if(TextUtils.equals(PreferencesUtils.get(activity, "glide_with_application_context", "0"), "0")){
            Glide.with(activity).resumeRequests();
        }else {
            Glide.with(activity.getApplicationContext()).resumeRequests();
        }
    }

    public static void resumeRequests(Fragment fragment) {
        // The fragment must be added and its activity not destroyed before getActivity() is
        // dereferenced on the lines below.
        if(!FragmentUtils.isAdded(fragment) || ActivityUtils.isDestroyed(fragment.getActivity())){
            return;
        }
        if(TextUtils.equals(PreferencesUtils.get(fragment.getContext(), "glide_with_application_context", "0"), "0")){
            Glide.with(fragment).resumeRequests();
        }else {
            Glide.with(fragment.getActivity().getApplicationContext()).resumeRequests();
        }
    }
    /**
     * Mirrors resumeRequests(Context), with the same null guard and manager choice.
     */
    public static void pauseRequests(Context context) {
        if(context == null){
            return;
        }
        if(TextUtils.equals(PreferencesUtils.get(context, "glide_with_application_context", "0"), "0")){
            Glide.with(context).pauseRequests();
        }else {
            Glide.with(context.getApplicationContext() != null ? context.getApplicationContext() : context).pauseRequests();
        }
    }

    public static void pauseRequests(AppCompatActivity activity) {
        if(ActivityUtils.isDestroyed(activity)){
            return;
        }
        if(TextUtils.equals(PreferencesUtils.get(activity, "glide_with_application_context", "0"), "0")){
            Glide.with(activity).pauseRequests();
        }else {
            Glide.with(activity.getApplicationContext()).pauseRequests();
        }
    }

    /**
     * Same guards as resumeRequests(Fragment), so pausing and resuming act on the same manager for
     * a given preference value.
     */
    public static void pauseRequests(Fragment fragment) {
        if(!FragmentUtils.isAdded(fragment) || ActivityUtils.isDestroyed(fragment.getActivity())){
            return;
        }
        if(TextUtils.equals(PreferencesUtils.get(fragment.getContext(), "glide_with_application_context", "0"), "0")){
            Glide.with(fragment).pauseRequests();
        }else {
            Glide.with(fragment.getActivity().getApplicationContext()).pauseRequests();
        }
    }

    /**
     * Read only by into(ImageView); every constructor that gets past its guard sets it to true.
     */
    private boolean isSquareImage;
    /**
     * Holds the application context when one is available. It is used for the preference lookup
     * and for the separate thumbnail requests.
     */
    private Context context;
    private RequestManager requestManager;
    /**
     * Set by load(...); stays null until a load succeeds, and every option and terminal method
     * checks it first.
     */
    private RequestBuilder<Drawable> requestBuilder;

    private GlideUtils() {
    }

    private GlideUtils(Context context) {
        // Returning early leaves all fields null, which turns every later call into a no-op.
        if(context == null){
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The preference is read through the application context, but with "0" the manager is
        // built from the caller's own context.
        this.requestManager = TextUtils.equals(PreferencesUtils.get(this.context, "glide_with_application_context", "0"), "0") ? Glide.with(context) : Glide.with(this.context);
        this.isSquareImage = true;
    }

    private GlideUtils(AppCompatActivity activity) {
        // A destroyed activity leaves the instance empty rather than letting Glide reject it.
        if(ActivityUtils.isDestroyed(activity)){
            return;
        }
        this.context = activity.getApplicationContext();
        this.requestManager = TextUtils.equals(PreferencesUtils.get(this.context, "glide_with_application_context", "0"), "0") ? Glide.with(activity) : Glide.with(this.context);
        this.isSquareImage = true;
    }

    private GlideUtils(Fragment fragment) {
        if(!FragmentUtils.isAdded(fragment) || ActivityUtils.isDestroyed(fragment.getActivity())){
            return;
        }
        this.context = fragment.getActivity().getApplicationContext();
        this.requestManager = TextUtils.equals(PreferencesUtils.get(this.context, "glide_with_application_context", "0"), "0") ? Glide.with(fragment) : Glide.with(this.context);
        this.isSquareImage = true;
    }

    public GlideUtils isSquareImage(boolean isSquareImage){
        this.isSquareImage = isSquareImage;
        return this;
    }

    /**
     * A null URL leaves any earlier builder in place and also adds no new one.
     */
    public GlideUtils load(String imgUrl) {
        if (this.requestManager == null || imgUrl == null) {
            return this;
        }
        // Each load replaces the previous builder, so options applied before a second load are
        // lost.
        requestBuilder = requestManager.load(imgUrl);
        return this;
    }

    public GlideUtils load(Bitmap bitmap) {
        if (this.requestManager == null || bitmap == null) {
            return this;
        }
        requestBuilder =  requestManager.load(bitmap);
        return this;
    }

    public GlideUtils load(Drawable drawable) {
        if (this.requestManager == null || drawable == null) {
            return this;
        }
        requestBuilder =  requestManager.load(drawable);
        return this;
    }

    /**
     * Unlike the typed overloads above, a null id is passed to Glide instead of being skipped.
     */
    public GlideUtils load(Integer resourceId) {
        if (this.requestManager == null) {
            return this;
        }
        requestBuilder =  requestManager.load(resourceId);
        return this;
    }

    public GlideUtils load(Object model) {
        if (this.requestManager == null) {
            return this;
        }
        requestBuilder =  requestManager.load(model);
        return this;
    }

    /**
     * Returns null before load() or when the constructor bailed out.
     */
    public RequestBuilder<Drawable> builder(){
        return requestBuilder;
    }

    public GlideUtils fallback(int imgResource) {
        if (this.requestBuilder != null) {
            requestBuilder.fallback(imgResource);
        }
        return this;
    }

    public GlideUtils fallback(Drawable drawable) {
        if (this.requestBuilder != null && drawable != null) {
            requestBuilder.fallback(drawable);
        }
        return this;
    }

    public GlideUtils thumbnail(int imgResource) {
        if (this.requestBuilder != null) {
            // The thumbnail request is built from the stored application context, not from the
            // scoped requestManager.
            requestBuilder.thumbnail(Glide.with(context).load(imgResource));
        }
        return this;
    }

    public GlideUtils thumbnail(Drawable drawable) {
        if (this.requestBuilder != null && drawable != null) {
            requestBuilder.thumbnail(Glide.with(context).load(drawable));
        }
        return this;
    }

    /**
     * The parameter shadows the field, so this.requestBuilder is the main request and
     * requestBuilder is the thumbnail.
     */
    public GlideUtils thumbnail(RequestBuilder<Drawable> requestBuilder) {
        if (this.requestBuilder != null && requestBuilder != null) {
            this.requestBuilder.thumbnail(requestBuilder);
        }
        return this;
    }

    public GlideUtils error(int imgResource) {
        if (this.requestBuilder != null) {
            requestBuilder.error(imgResource);
        }
        return this;
    }

    public GlideUtils error(Drawable drawable) {
        if (this.requestBuilder != null && drawable != null) {
            requestBuilder.error(drawable);
        }
        return this;
    }

    /**
     * Same shadowing as thumbnail(RequestBuilder): the argument becomes the request tried when the
     * main one fails.
     */
    public GlideUtils error(RequestBuilder<Drawable> requestBuilder) {
        if (this.requestBuilder != null && requestBuilder != null) {
            this.requestBuilder.error(requestBuilder);
        }
        return this;
    }

    public GlideUtils circleCrop() {
        return circleCrop(true);
    }

    /**
     * Passing false skips the crop entirely; it does not undo an earlier crop. The same holds for
     * the other boolean crop and fit methods below.
     */
    public GlideUtils circleCrop(boolean enable) {
        if (this.requestBuilder != null && enable) {
            requestBuilder.circleCrop();
        }
        return this;
    }

    public GlideUtils centerCrop() {
        return centerCrop(true);
    }

    public GlideUtils centerCrop(boolean enable) {
        if (this.requestBuilder != null && enable) {
            requestBuilder.centerCrop();
        }
        return this;
    }

    public GlideUtils centerInside() {
        return centerInside(true);
    }

    public GlideUtils centerInside(boolean enable) {
        if (this.requestBuilder != null && enable) {
            requestBuilder.centerInside();
        }
        return this;
    }

    public GlideUtils fitCenter() {
        return fitCenter(true);
    }

    public GlideUtils fitCenter(boolean enable) {
        if (this.requestBuilder != null && enable) {
            requestBuilder.fitCenter();
        }
        return this;
    }

    public GlideUtils roundedCorners(int radius) {
        // A radius of 0 or less is ignored, so roundedCorners(0) leaves corners square.
        if (this.requestBuilder != null && radius > 0) {
            requestBuilder.transform(new RoundedCorners(radius));
        }
        return this;
    }

    public GlideUtils override(int size) {
        if (this.requestBuilder != null) {
            // A single size asks for a square result, for example 200 gives 200 by 200.
            requestBuilder.override(size);
        }
        return this;
    }

    public GlideUtils override(int width, int height) {
        if (this.requestBuilder != null) {
            requestBuilder.override(width, height);
        }
        return this;
    }

    public GlideUtils transform(Transformation<Bitmap> transformation) {
        if (this.requestBuilder != null && transformation != null) {
            requestBuilder.transform(transformation);
        }
        return this;
    }

    @SafeVarargs
    public final GlideUtils transform(Transformation<Bitmap>... transformations) {
        if (this.requestBuilder != null && transformations != null) {
            requestBuilder.transform(transformations);
        }
        return this;
    }

    @SafeVarargs
    public final GlideUtils transforms(Transformation<Bitmap>... transformations) {
        if (this.requestBuilder != null && transformations != null) {
            requestBuilder.transforms(transformations);
        }
        return this;
    }

    public GlideUtils apply(BaseRequestOptions<?> baseRequestOptions) {
        if (this.requestBuilder != null && baseRequestOptions != null) {
            requestBuilder.apply(baseRequestOptions);
        }
        return this;
    }

    public GlideUtils listener(RequestListener<Drawable> requestListener) {
        // In Glide, listener replaces any listeners already set, while addListener below keeps
        // them. The listener that into(ImageView) adds itself is therefore added after whatever
        // was set here.
        if (this.requestBuilder != null && requestListener != null) {
            requestBuilder.listener(requestListener);
        }
        return this;
    }

    public GlideUtils addListener(RequestListener<Drawable> requestListener) {
        if (this.requestBuilder != null && requestListener != null) {
            requestBuilder.addListener(requestListener);
        }
        return this;
    }

    /**
     * Loads the image into Glide's caches without a view, at its original size unless width and
     * height are given.
     */
    public void preload() {
        if (this.requestBuilder != null) {
            requestBuilder.preload();
        }
    }

    public void preload(int width, int height) {
        if (this.requestBuilder != null) {
            requestBuilder.preload(width, height);
        }
    }

    public void into(ImageView imgView){
        if(this.requestBuilder != null && imgView != null){
            // Both callbacks return false, so Glide still puts the result on the view or shows the
            // error image itself. The listener only adds side effects.
            requestBuilder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Passes the drawable's intrinsic size, for example 400 and 200, to the square
                    // view only when the isSquareImage flag is set.
                    if(GlideUtils.this.isSquareImage && imgView instanceof SquareImageView){
                        ((SquareImageView)imgView).setSquareWeight(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    }
                    // Animated drawables such as GIFs are started so they play once shown.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).start();
                    }
                    return false;
                }
            }).into(imgView);
        }
    }

    /**
     * Unlike into(ImageView), this path sets the drawable itself through a custom target and
     * ignores the isSquareImage flag.
     */
    public void intoTarget(final ImageView imgView){
        if(this.requestBuilder != null && imgView != null){
            requestBuilder.into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(Drawable drawable) {

                }

                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    // The view is made visible only when a resource arrives, so a view hidden
                    // beforehand stays hidden if the load fails.
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageDrawable(drawable);
                    if(imgView instanceof SquareImageView){
                        ((SquareImageView)imgView).setSquareWeight(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                }
            });
        }
    }

    /**
     * Hands the built request to the caller's own target, which then manages the result.
     */
    public void intoTarget(Target<Drawable> target){
        if(this.requestBuilder != null && target != null){
            requestBuilder.into(target);
        }
    }
}
