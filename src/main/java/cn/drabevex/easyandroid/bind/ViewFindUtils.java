/*
 * Static helpers that find a view by id under an Activity or a View, then apply one setting to it,
 * read one value back, or start an image load. Every method does its lookup through findView
 * (getText through getView), each setter does nothing when the view is not found, and each getter
 * returns a fixed fallback instead. The widget type a helper expects comes from the variable the
 * result is assigned to, so a view of another type fails with ClassCastException at that
 * assignment. The setImageUrl overloads all lead to three full versions, keyed by Context,
 * AppCompatActivity or Fragment, that check their host, choose between a network URL, a local file
 * and a default resource, and build requests through GlideUtils. The class keeps no state.
 */
package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.util.character.HanziFantiUtils;
import cn.drabevex.easyandroid.util.character.TypeFaceUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.FragmentUtils;

import com.bumptech.glide.RequestBuilder;

import java.io.File;

/**
 * Has no fields and only static methods; the suppression covers the unchecked casts from View to
 * the caller's type parameter T in findView and getView.
 */
@SuppressWarnings("unchecked")
public class ViewFindUtils {

    /**
     * Resolves id against an Activity's content or a View subtree; any other object, including
     * null, yields null. T is inferred from the caller's assignment, so the type is checked only
     * there: if id names a Button but the result is stored in an ImageView, the caller gets a
     * ClassCastException, while a null result fits any type.
     */
    static public <T extends View> T findView(Object viewOrActivity, int id) {
        // Activity lookups go straight to findViewById, with no shortcut for View.NO_ID.
        if (viewOrActivity != null && viewOrActivity instanceof Activity) {
            return (((Activity) viewOrActivity).findViewById(id));
        } else if (viewOrActivity != null && viewOrActivity instanceof View) {
            // A View matches itself when its own id equals id, so the helpers work on the target
            // view as well as on a parent. View.NO_ID (-1) also returns the view itself:
            // findView(itemView, View.NO_ID) yields itemView rather than searching its children.
            return (T) (((View) viewOrActivity).getId() == id || id == View.NO_ID ? (((View) viewOrActivity)) : (((View) viewOrActivity).findViewById(id)));
        }
        return null;
    }

    /**
     * Gives the same result as findView for every input; within this class only getText calls it.
     */
    static public <T extends View> T getView(Object viewOrActivity, int id) {
        if (viewOrActivity != null && viewOrActivity instanceof Activity) {
            return (((Activity) viewOrActivity).findViewById(id));
        } else if (viewOrActivity != null && viewOrActivity instanceof View) {
            return (T) (((View) viewOrActivity).getId() == id || id == View.NO_ID ? (((View) viewOrActivity)) : (((View) viewOrActivity).findViewById(id)));
        }
        return null;
    }

    /**
     * Adds to the existing text instead of replacing it.
     */
    static public void append(Object viewOrActivity, int id, CharSequence text) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            tv.append(text);
        }
    }

    /**
     * Hands the found TextView and the text to HanziFantiUtils.appendFt; what happens to the text
     * is decided there.
     */
    static public void appendFt(Object viewOrActivity, int id, CharSequence text) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            HanziFantiUtils.appendFt(tv, text);
        }
    }

    /**
     * Passes Typeface.DEFAULT, which is non-null, so this form always resets the view's typeface
     * before setting the string resource, and any custom font set earlier is lost.
     */
    static public void setText(Object viewOrActivity, int id, int textStringId) {
        setText(viewOrActivity, id, textStringId, Typeface.DEFAULT);
    }

    /**
     * A null typeface keeps whatever typeface the view already has, so only the text changes. The
     * typeface is applied before the text.
     */
    static public void setText(Object viewOrActivity, int id, int textStringId, Typeface typeface) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            tv.setText(textStringId);
        }
    }

    /**
     * Like the resource form, this resets the typeface to Typeface.DEFAULT. Call the four-argument
     * form with null to keep a custom font.
     */
    static public void setText(Object viewOrActivity, int id, CharSequence text) {
        setText(viewOrActivity, id, text, Typeface.DEFAULT);
    }

    /**
     * The CharSequence goes to TextView.setText unchanged. Passing null as typeface leaves the
     * font alone.
     */
    static public void setText(Object viewOrActivity, int id, CharSequence text, Typeface typeface) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            tv.setText(text);
        }
    }

    /**
     * Also forces Typeface.DEFAULT before delegating to the four-argument form.
     */
    static public void setTextFt(Object viewOrActivity, int id, int textStringId) {
        setTextFt(viewOrActivity, id, textStringId, Typeface.DEFAULT);
    }

    /**
     * Sets the typeface here, then passes the TextView and the string resource id to
     * HanziFantiUtils.setTextFt.
     */
    static public void setTextFt(Object viewOrActivity, int id, int textStringId, Typeface typeface) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            HanziFantiUtils.setTextFt(tv, textStringId);
        }
    }

    static public void setTextFt(Object viewOrActivity, int id, CharSequence text) {
        setTextFt(viewOrActivity, id, text, Typeface.DEFAULT);
    }

    /**
     * Same order as the resource form: typeface first, then the text goes through
     * HanziFantiUtils.setTextFt rather than TextView.setText.
     */
    static public void setTextFt(Object viewOrActivity, int id, CharSequence text, Typeface typeface) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            HanziFantiUtils.setTextFt(tv, text);
        }
    }

    /**
     * unit is one of the TypedValue.COMPLEX_UNIT_* constants and size is measured in that unit, so
     * COMPLEX_UNIT_SP with size 14 gives 14sp. The int is widened to float for
     * TextView.setTextSize.
     */
    static public void setTextSize(Object viewOrActivity, int id, int unit, int size) {
        TextView view = findView(viewOrActivity, id);
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    /**
     * color is a packed ARGB int such as 0xFF000000, not a resource id; setTextColorRes takes
     * R.color values.
     */
    static public void setTextColor(Object viewOrActivity, int id, int color) {
        TextView view = findView(viewOrActivity, id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /**
     * Resolves the colour through the found view's own Context, so the caller needs none. An id
     * that is not a colour resource makes ContextCompat.getColor throw
     * Resources.NotFoundException.
     */
    static public void setTextColorRes(Object viewOrActivity, int id, int colorResId) {
        TextView view = findView(viewOrActivity, id);
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
    }

    /**
     * Like setText, this resets the typeface to Typeface.DEFAULT. The hint and the text share the
     * view's single typeface, so both change.
     */
    static public void setHint(Object viewOrActivity, int id, int textStringId) {
        setHint(viewOrActivity, id, textStringId, Typeface.DEFAULT);
    }

    /**
     * A null typeface keeps the current font. TextView resolves the hint string from the resource
     * id.
     */
    static public void setHint(Object viewOrActivity, int id, int textStringId, Typeface typeface) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            tv.setHint(textStringId);
        }
    }

    static public void setHint(Object viewOrActivity, int id, CharSequence text) {
        setHint(viewOrActivity, id, text, Typeface.DEFAULT);
    }

    /**
     * Typeface first, then the hint. A null typeface leaves the font alone.
     */
    static public void setHint(Object viewOrActivity, int id, CharSequence text, Typeface typeface) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            tv.setHint(text);
        }
    }

    /**
     * Scans the view's current text with Linkify.ALL and turns matches such as web URLs, email
     * addresses and phone numbers into links. Text set after this call is not scanned.
     */
    static public void linkify(Object viewOrActivity, int id) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            Linkify.addLinks(tv, Linkify.ALL);
        }
    }

    /**
     * Applies one typeface to several views by id through TypeFaceUtils.setTypeface. Ids that
     * match nothing are skipped and the rest still get the font. An empty ids array does nothing.
     */
    static public void setTypeface(Object viewOrActivity, Typeface typeface, int... ids) {
        for (int id : ids) {
            TextView tv = findView(viewOrActivity, id);
            if (tv != null) {
                TypeFaceUtils.setTypeface(typeface, tv);
            }
        }
    }

    /**
     * Works on views the caller already holds. Null entries in texts are skipped, and each other
     * entry gets the typeface through TypeFaceUtils.setTypeface.
     */
    static public void setTypeface(Object viewOrActivity, Typeface typeface, TextView... texts) {
        for (TextView tv : texts) {
            if (tv != null) {
                TypeFaceUtils.setTypeface(typeface, tv);
            }
        }
    }

    /**
     * Limits the view's height to at most lines lines of text.
     */
    static public void maxLines(Object viewOrActivity, int id, int lines) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            tv.setMaxLines(lines);
        }
    }

    /**
     * Keeps the view at least lines lines tall even when the text is shorter.
     */
    static public void minLines(Object viewOrActivity, int id, int lines) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            tv.setMinLines(lines);
        }
    }

    /**
     * Handles two unrelated widget types. On a TextView, gravity places the text inside the view;
     * on a LinearLayout, it places the children. Because the result is held as a plain View, any
     * other view type is left unchanged without a ClassCastException, unlike helpers that assign
     * straight to a widget type.
     */
    static public void setGravity(Object viewOrActivity, int id, int gravity) {
        View view = findView(viewOrActivity, id);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        }
        if (view != null && view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        }
    }

    /**
     * The found view must be a LinearLayout or the assignment throws ClassCastException.
     * orientation is LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
     */
    static public void setOrientation(Object viewOrActivity, int id, int orientation) {
        LinearLayout view = findView(viewOrActivity, id);
        if (view != null) {
            view.setOrientation(orientation);
        }
    }

    /**
     * This overload and the next four fill the missing arguments with defaults: defaultImage 0 (no
     * fallback), isRound, isCenterCrop and isFitCenter all false, and roundCorner 0.
     */
    static public void setImageUrl(Object viewOrActivity, int id, Context context, final String imageUrl) {
        setImageUrl(viewOrActivity, id, context, imageUrl, 0, false, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Context context, final String imageUrl, int defaultImage) {
        setImageUrl(viewOrActivity, id, context, imageUrl, defaultImage, false, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Context context, final String imageUrl, int defaultImage, boolean isRound) {
        setImageUrl(viewOrActivity, id, context, imageUrl, defaultImage, isRound, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Context context, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop) {
        setImageUrl(viewOrActivity, id, context, imageUrl, defaultImage, isRound, isCenterCrop, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Context context, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop, boolean isFitCenter) {
        setImageUrl(viewOrActivity, id, context, imageUrl, defaultImage, isRound, isCenterCrop, isFitCenter, 0);
    }

    /**
     * Picks a source in a fixed order: a network URL, then an existing local file path, then the
     * default resource. With defaultImage 0, nothing is loaded when neither test passes, and the
     * ImageView keeps whatever it showed before. Every request gets the same circle, center-crop,
     * fit-center and rounded-corner options.
     */
    static public void setImageUrl(Object viewOrActivity, int id, Context context, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop, boolean isFitCenter, int roundCorner) {
        // A null context ends the call before the view is even looked up.
        if (context == null) {
            return;
        }
        ImageView imageView = findView(viewOrActivity, id);
        // defaultImage 0 means no fallback; any non-zero resource id takes this branch.
        if (imageView != null && defaultImage != 0) {
            // Built once and attached to the main request through error(), so a failed URL or file
            // load shows the default image with the same transformations. roundCorner is in dp and
            // is converted to px with DimenUtils.dp2px.
            RequestBuilder<Drawable> errorRequest = GlideUtils.with(context).load(defaultImage).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(context, roundCorner)).builder();
            // URLUtil.isNetworkUrl accepts only http: and https: strings, so content: or file:
            // strings fall through to the File check.
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
                GlideUtils.with(context).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(context, roundCorner)).error(errorRequest).into(imageView);
            } else if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).exists()) {
                // Reached when imageUrl names an existing file on the device, such as an absolute
                // path to a saved image; the path string itself goes to the loader.
                GlideUtils.with(context).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(context, roundCorner)).error(errorRequest).into(imageView);
            } else {
                // A null or empty string, or one that is neither a network URL nor an existing
                // file, lands here. It shows the default resource directly, with the error
                // fallback still attached.
                GlideUtils.with(context).load(defaultImage).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(context, roundCorner)).error(errorRequest).into(imageView);
            }
        } else if (imageView != null) {
            // Without a default image, no error() fallback is attached to these requests.
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
                GlideUtils.with(context).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(context, roundCorner)).into(imageView);
            } else if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).exists()) {
                // An empty imageUrl, or one that is neither a network URL nor an existing file,
                // matches neither branch, so no request is made.
                GlideUtils.with(context).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(context, roundCorner)).into(imageView);
            }
        }
    }

    static public void setImageUrl(Object viewOrActivity, int id, AppCompatActivity activity, final String imageUrl) {
        // AppCompatActivity is the more specific parameter type, so overload resolution sends this
        // call to the AppCompatActivity version, not the Context one. The defaults are the same as
        // for the Context overloads.
        setImageUrl(viewOrActivity, id, activity, imageUrl, 0, false, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, AppCompatActivity activity, final String imageUrl, int defaultImage) {
        setImageUrl(viewOrActivity, id, activity, imageUrl, defaultImage, false, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, AppCompatActivity activity, final String imageUrl, int defaultImage, boolean isRound) {
        setImageUrl(viewOrActivity, id, activity, imageUrl, defaultImage, isRound, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, AppCompatActivity activity, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop) {
        setImageUrl(viewOrActivity, id, activity, imageUrl, defaultImage, isRound, isCenterCrop, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, AppCompatActivity activity, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop, boolean isFitCenter) {
        setImageUrl(viewOrActivity, id, activity, imageUrl, defaultImage, isRound, isCenterCrop, isFitCenter, 0);
    }

    /**
     * Uses the same source selection as the Context version. The guard here is
     * ActivityUtils.isDestroyed(activity), and both GlideUtils.with and dp2px take the activity as
     * their Context.
     */
    static public void setImageUrl(Object viewOrActivity, int id, AppCompatActivity activity, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop, boolean isFitCenter, int roundCorner) {
        // Checked before the view lookup, so no request is built for a host that ActivityUtils
        // reports as destroyed.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        ImageView imageView = findView(viewOrActivity, id);
        if (imageView != null && defaultImage != 0) {
            // errorRequest copies the main request's options, so the fallback looks like a
            // successful load.
            RequestBuilder<Drawable> errorRequest = GlideUtils.with(activity).load(defaultImage).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(activity, roundCorner)).builder();
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
                GlideUtils.with(activity).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(activity, roundCorner)).error(errorRequest).into(imageView);
            } else if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).exists()) {
                GlideUtils.with(activity).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(activity, roundCorner)).error(errorRequest).into(imageView);
            } else {
                // Chosen when imageUrl is empty or names neither a network URL nor an existing
                // file.
                GlideUtils.with(activity).load(defaultImage).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(activity, roundCorner)).error(errorRequest).into(imageView);
            }
        } else if (imageView != null) {
            // No fallback is attached here, and an unmatched imageUrl leaves the ImageView
            // unchanged.
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
                GlideUtils.with(activity).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(activity, roundCorner)).into(imageView);
            } else if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).exists()) {
                GlideUtils.with(activity).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(activity, roundCorner)).into(imageView);
            }
        }
    }

    static public void setImageUrl(Object viewOrActivity, int id, Fragment fragment, final String imageUrl) {
        // Fragment-keyed overloads fill the same defaults as the other two families.
        setImageUrl(viewOrActivity, id, fragment, imageUrl, 0, false, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Fragment fragment, final String imageUrl, int defaultImage) {
        setImageUrl(viewOrActivity, id, fragment, imageUrl, defaultImage, false, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Fragment fragment, final String imageUrl, int defaultImage, boolean isRound) {
        setImageUrl(viewOrActivity, id, fragment, imageUrl, defaultImage, isRound, false, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Fragment fragment, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop) {
        setImageUrl(viewOrActivity, id, fragment, imageUrl, defaultImage, isRound, isCenterCrop, false, 0);
    }

    static public void setImageUrl(Object viewOrActivity, int id, Fragment fragment, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop, boolean isFitCenter) {
        setImageUrl(viewOrActivity, id, fragment, imageUrl, defaultImage, isRound, isCenterCrop, isFitCenter, 0);
    }

    /**
     * GlideUtils.with and dp2px receive the fragment's Context, not the fragment itself.
     */
    static public void setImageUrl(Object viewOrActivity, int id, Fragment fragment, final String imageUrl, int defaultImage, boolean isRound, boolean isCenterCrop, boolean isFitCenter, int roundCorner) {
        // The || short-circuits, so fragment.getActivity() is read only after
        // FragmentUtils.isAdded(fragment) has passed.
        if (!FragmentUtils.isAdded(fragment) || ActivityUtils.isDestroyed(fragment.getActivity())) {
            return;
        }
        ImageView imageView = findView(viewOrActivity, id);
        if (imageView != null && defaultImage != 0) {
            // fragment.getContext() is read again for every builder and dp2px call. All of these
            // reads happen in this call, after the guard.
            RequestBuilder<Drawable> errorRequest = GlideUtils.with(fragment.getContext()).load(defaultImage).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundCorner)).builder();
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
                GlideUtils.with(fragment.getContext()).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundCorner)).error(errorRequest).into(imageView);
            } else if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).exists()) {
                GlideUtils.with(fragment.getContext()).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundCorner)).error(errorRequest).into(imageView);
            } else {
                GlideUtils.with(fragment.getContext()).load(defaultImage).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundCorner)).error(errorRequest).into(imageView);
            }
        } else if (imageView != null) {
            // Same two tests as the other versions; with no default image and no matching source,
            // nothing is loaded.
            if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
                GlideUtils.with(fragment.getContext()).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundCorner)).into(imageView);
            } else if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).exists()) {
                GlideUtils.with(fragment.getContext()).load(imageUrl).circleCrop(isRound).centerCrop(isCenterCrop).fitCenter(isFitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundCorner)).into(imageView);
            }
        }
    }

    /**
     * Unlike setImageUrl, this sets the image in the call itself, with no loader involved.
     */
    static public void setImageResource(Object viewOrActivity, int id, int resId) {
        ImageView imageView = findView(viewOrActivity, id);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    static public void setImageBitmap(Object viewOrActivity, int id, Bitmap bitmap) {
        ImageView imageView = findView(viewOrActivity, id);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    static public void setImageDrawable(Object viewOrActivity, int id, Drawable drawable) {
        ImageView imageView = findView(viewOrActivity, id);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * TextView.setCompoundDrawables uses each drawable's existing bounds, so call setBounds first.
     * A null argument leaves that side empty.
     */
    static public void setCompoundDrawables(Object viewOrActivity, int id, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView tv = findView(viewOrActivity, id);
        if (tv != null) {
            tv.setCompoundDrawables(left, top, right, bottom);
        }
    }

    /**
     * A null drawable removes the background.
     */
    static public void setBackground(Object viewOrActivity, int id, Drawable drawable) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * color is an ARGB int, not a resource id; setBackgroundRes takes resources.
     */
    static public void setBackgroundColor(Object viewOrActivity, int id, int color) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * drawableId names a drawable or colour resource; 0 removes the background.
     */
    static public void setBackgroundRes(Object viewOrActivity, int id, int drawableId) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
    }

    /**
     * alpha runs from 0 (fully transparent) to 1 (opaque).
     */
    static public void setAlpha(Object viewOrActivity, int id, float alpha) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Changes only the found view; the children of a ViewGroup keep their own enabled state.
     */
    static public void setEnabled(Object viewOrActivity, int id, boolean enabled) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * false maps to View.GONE, which also gives up the view's layout space. To hide a view but
     * keep its space, use setVisibility with View.INVISIBLE.
     */
    static public void setVisible(Object viewOrActivity, int id, boolean visibility) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * visibility is View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    static public void setVisibility(Object viewOrActivity, int id, int visibility) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Replaces the view's single untyped tag. Keyed tags set through the next overload are stored
     * separately.
     */
    static public void setTag(Object viewOrActivity, int id, Object tag) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setTag(tag);
        }
    }

    /**
     * key must be an application resource id such as an R.id value; View.setTag throws
     * IllegalArgumentException for other keys.
     */
    static public void setTag(Object viewOrActivity, int id, int key, Object tag) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    static public void setFocusable(Object viewOrActivity, int id, boolean focusable) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    /**
     * Values are raw pixels, so dp values must be converted first, for example with
     * DimenUtils.dp2px.
     */
    static public void setPadding(Object viewOrActivity, int id, int left, int top, int right, int bottom) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * ProgressBar clamps progress into its current range, so a value above the current max is cut
     * to max.
     */
    static public void setProgress(Object viewOrActivity, int id, int progress) {
        ProgressBar progressBar = findView(viewOrActivity, id);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * The max is set first so progress is clamped against the new range. With an old max of 100,
     * progress 150 and max 200, reversing the order would cut the progress to 100.
     */
    static public void setProgress(Object viewOrActivity, int id, int progress, int max) {
        ProgressBar progressBar = findView(viewOrActivity, id);
        if (progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }

    static public void setMax(Object viewOrActivity, int id, int max) {
        ProgressBar progressBar = findView(viewOrActivity, id);
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    /**
     * rating counts stars and may be fractional, such as 3.5.
     */
    static public void setRating(Object viewOrActivity, int id, float rating) {
        RatingBar ratingBar = findView(viewOrActivity, id);
        if (ratingBar != null) {
            ratingBar.setRating(rating);
        }
    }

    /**
     * The max is set before the rating, so the rating is applied under the new maximum rather than
     * limited by the old one.
     */
    static public void setRating(Object viewOrActivity, int id, float rating, int max) {
        RatingBar ratingBar = findView(viewOrActivity, id);
        if (ratingBar != null) {
            ratingBar.setMax(max);
            ratingBar.setRating(rating);
        }
    }

    /**
     * Assigning to the Checkable interface accepts any view that implements it, such as CheckBox
     * or CheckedTextView. A view that does not implement it throws ClassCastException at this
     * assignment.
     */
    static public void setChecked(Object viewOrActivity, int id, boolean checked) {
        Checkable checkable = findView(viewOrActivity, id);
        if (checkable != null) {
            checkable.setChecked(checked);
        }
    }

    static public void setSelected(Object viewOrActivity, int id, boolean selected) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * A non-null listener also makes the view clickable, and it replaces any earlier click
     * listener.
     */
    static public void setOnClickListener(Object viewOrActivity, int id, View.OnClickListener onClickListener) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * The found view must be a CompoundButton, such as a CheckBox or Switch. It keeps only one
     * such listener, so this replaces any earlier one.
     */
    static public void setOnCheckedChangeListener(Object viewOrActivity, int id, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        CompoundButton view = findView(viewOrActivity, id);
        if (view != null) {
            view.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Replaces any earlier touch listener on the view.
     */
    static public void setOnTouchListener(Object viewOrActivity, int id, View.OnTouchListener onTouchListener) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * Replaces any earlier long-click listener on the view.
     */
    static public void setOnLongClickListener(Object viewOrActivity, int id, View.OnLongClickListener onLongClickListener) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setOnLongClickListener(onLongClickListener);
        }
    }

    /**
     * Replaces any earlier focus-change listener on the view.
     */
    static public void setOnFocusChangeListener(Object viewOrActivity, int id, View.OnFocusChangeListener onFocusChangeListener) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    /**
     * Replaces any earlier key listener on the view.
     */
    static public void setOnKeyListener(Object viewOrActivity, int id, View.OnKeyListener onKeyListener) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.setOnKeyListener(onKeyListener);
        }
    }

    /**
     * Applies to TextView and subclasses such as EditText. The KeyListener controls which key
     * input the view accepts.
     */
    static public void setKeyListener(Object viewOrActivity, int id, KeyListener keyListener) {
        TextView view = findView(viewOrActivity, id);
        if (view != null) {
            view.setKeyListener(keyListener);
        }
    }

    /**
     * Never returns null: a missing view and null text both give the empty string, so callers
     * cannot tell the two apart.
     */
    static public CharSequence getText(Object viewOrActivity, int id) {
        TextView tv = getView(viewOrActivity, id);
        if (tv != null) {
            return tv.getText() == null ? "" : tv.getText();
        }
        return "";
    }

    /**
     * Returns true only for View.VISIBLE. INVISIBLE, GONE and a missing view all give false, and
     * the result depends only on the view's own state.
     */
    static public boolean getVisible(Object viewOrActivity, int id, boolean isVisible) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            return view.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * A missing view reports View.GONE, the same as a view that is really gone.
     */
    static public int getVisibility(Object viewOrActivity, int id) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            return view.getVisibility();
        }
        return View.GONE;
    }

    /**
     * A null tag and a missing view both come back as the empty String, so casting the result to
     * another type fails in those cases.
     */
    static public Object getTag(Object viewOrActivity, int id) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            return view.getTag() == null ? "" : view.getTag();
        }
        return "";
    }

    /**
     * Same fallback as the untyped form: a missing view or an unset key gives the empty String.
     */
    static public Object getTag(Object viewOrActivity, int id, int key) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            return view.getTag(key) == null ? "" : view.getTag(key);
        }
        return "";
    }

    /**
     * A missing view gives false.
     */
    static public boolean isSelected(Object viewOrActivity, int id) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            return view.isSelected();
        }
        return false;
    }

    /**
     * The view takes focus only if it can; the boolean from View.requestFocus is not passed back
     * to the caller.
     */
    static public void requestFocus(Object viewOrActivity, int id) {
        View view = findView(viewOrActivity, id);
        if (view != null) {
            view.requestFocus();
        }
    }

}
