/*
 * A RecyclerView item holder that wraps one inflated item view and lets adapter code bind data to
 * its children by view id through chained calls. Every accessor goes through getView, which finds
 * a child with findViewById once and keeps it in a per-holder cache, so repeated binds of a
 * recycled holder skip the tree search. Almost every setter returns the holder so calls can be
 * chained, and does nothing when the id is not found under the item view. The image loaders pass
 * the work to GlideUtils, choosing between a network URL, an existing local file and an error
 * drawable resource. They return early when the Context is null, the Activity is destroyed or the
 * Fragment is not added. The getters return fallbacks such as an empty string, GONE or false when
 * the view is missing.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.util.character.HanziFantiUtils;
import cn.drabevex.easyandroid.util.character.TypeFaceUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.FragmentUtils;

import com.bumptech.glide.RequestBuilder;

import java.io.File;

/**
 * baseadapter的ViewHolder
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by view id, filled lazily by getView and never cleared, so a holder that
     * RecyclerView reuses for another position keeps the same lookups.
     */
    protected SparseArrayCompat<View> mViews;
    /**
     * The root item view, the same object handed to the RecyclerView.ViewHolder constructor; every
     * lookup is limited to its subtree.
     */
    protected View mConvertView;
    /**
     * Used only by setTextColorRes to resolve color resources, so colors follow this context's
     * theme.
     */
    protected Context mContext;

    /**
     * Does no lookups; the cache starts empty and is filled on first access to each id.
     */
    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArrayCompat<>();
    }

    /**
     * Wraps a view the caller has already built, for example one created in code rather than
     * inflated.
     */
    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the parent's LayoutParams are applied without adding the view
        // to the parent, because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * Alias for getView that shares its cache and its unchecked cast.
     */
    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    /**
     * Returns the child with the given id, searching the item view only when the cache has no
     * non-null entry for it. The cast is unchecked, so a mismatch between the found view and the
     * caller's variable type surfaces as a ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A miss is stored as null, and SparseArrayCompat.get returns null for it too, so an
            // id that is absent from the layout is searched again on every call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Gives the whole item view, for example to attach a click handler to the full row.
     */
    public View getConvertView() {
        return mConvertView;
    }

    // setText start

    public ViewHolder append(int viewId, CharSequence text) {
        // Adds text after the current content instead of replacing it, so a recycled holder keeps
        // the previous item's text unless setText runs first.
        TextView view = getView(viewId);
        if (view != null) {
            view.append(text);
        }
        return this;
    }

    public ViewHolder appendFt(int viewId, CharSequence text) {
        // Same null guard as append, but the appending is done by HanziFantiUtils.appendFt on the
        // view.
        TextView view = getView(viewId);
        if (view != null) {
            HanziFantiUtils.appendFt(view, text);
        }
        return this;
    }

    public ViewHolder setText(int viewId, int resid) {
        // Passes Typeface.DEFAULT, so this overload resets any custom typeface on the view; to
        // keep the current one, call the three-argument form with a null font.
        return setText(viewId, resid, Typeface.DEFAULT);
    }

    public ViewHolder setText(int viewId, int resid, Typeface font) {
        // A null font leaves the typeface alone. The typeface is set before the text, so the text
        // is laid out once with the final font.
        TextView view = getView(viewId);
        if (view != null) {
            if (font != null) view.setTypeface(font);
            view.setText(resid);
        }
        return this;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // Like the resource overload, this resets the typeface to Typeface.DEFAULT.
        return setText(viewId, text, Typeface.DEFAULT);
    }

    public ViewHolder setText(int viewId, CharSequence text, Typeface font) {
        TextView view = getView(viewId);
        if (view != null) {
            if (font != null) view.setTypeface(font);
            view.setText(text);
        }
        return this;
    }

    public ViewHolder setTextFt(int viewId, int resid) {
        // Also passes Typeface.DEFAULT, so the view's typeface is reset before
        // HanziFantiUtils.setTextFt sets the text.
        return setTextFt(viewId, resid, Typeface.DEFAULT);
    }

    public ViewHolder setTextFt(int viewId, int resid, Typeface font) {
        // Applies the font when it is non-null, then lets HanziFantiUtils.setTextFt resolve and
        // set the resource text.
        TextView view = getView(viewId);
        if (view != null) {
            if (font != null) view.setTypeface(font);
            HanziFantiUtils.setTextFt(view, resid);
        }
        return this;
    }

    public ViewHolder setTextFt(int viewId, CharSequence text) {
        // Resets the typeface to Typeface.DEFAULT in the same way as the other short overloads.
        return setTextFt(viewId, text, Typeface.DEFAULT);
    }

    public ViewHolder setTextFt(int viewId, CharSequence text, Typeface font) {
        // The font is applied before HanziFantiUtils.setTextFt writes the text into the view.
        TextView view = getView(viewId);
        if (view != null) {
            if (font != null) view.setTypeface(font);
            HanziFantiUtils.setTextFt(view, text);
        }
        return this;
    }

    /**
     * unit is one of the TypedValue.COMPLEX_UNIT_* constants, for example COMPLEX_UNIT_SP with
     * value 14. Because value is an int, fractional sizes cannot be passed here.
     */
    public ViewHolder setTextSize(int viewId, int unit, int value) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextSize(unit, value);
        }
        return this;
    }

    /**
     * color is a packed ARGB value such as 0xFF000000; a color resource id goes through
     * setTextColorRes instead.
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        // Resolves the resource with ContextCompat.getColor using the holder's context, so
        // theme-dependent colors follow that context.
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(mContext, colorRes));
        }
        return this;
    }

    public ViewHolder setHint(int viewId, int resid) {
        // Passes Typeface.DEFAULT, so the whole TextView's typeface is reset, not only the hint.
        return setHint(viewId, resid, Typeface.DEFAULT);
    }

    public ViewHolder setHint(int viewId, int resid, Typeface font) {
        // The typeface is shared by hint and text; setting it here also changes how typed text
        // looks.
        TextView view = getView(viewId);
        if (view != null) {
            if (font != null) view.setTypeface(font);
            view.setHint(resid);
        }
        return this;
    }

    public ViewHolder setHint(int viewId, CharSequence text) {
        // Resets the typeface to Typeface.DEFAULT like the resource overload.
        return setHint(viewId, text, Typeface.DEFAULT);
    }

    public ViewHolder setHint(int viewId, CharSequence text, Typeface font) {
        TextView view = getView(viewId);
        if (view != null) {
            if (font != null) view.setTypeface(font);
            view.setHint(text);
        }
        return this;
    }

    public ViewHolder linkify(int viewId) {
        // Linkify.ALL turns matches of all its pattern kinds in the current text into link spans.
        // Call it after the text is set, because a later setText replaces the text and drops these
        // spans.
        TextView view = getView(viewId);
        if (view != null) {
            Linkify.addLinks(view, Linkify.ALL);
        }
        return this;
    }

    public ViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // Ids whose view is not found are skipped; the others are styled through
        // TypeFaceUtils.setTypeface.
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            if (view != null) {
                TypeFaceUtils.setTypeface(typeface, view);
            }
        }
        return this;
    }

    public ViewHolder setTypeface(Typeface typeface, TextView... views) {
        // The views are passed straight to TypeFaceUtils with no null check and need not belong to
        // this item.
        for (TextView view : views) {
            TypeFaceUtils.setTypeface(typeface, view);
        }
        return this;
    }

    public ViewHolder maxLines(int viewId, int maxLines) {
        // Limits how many lines the TextView may grow to; longer text is cut at that height.
        TextView view = getView(viewId);
        if (view != null) {
            view.setMaxLines(maxLines);
        }
        return this;
    }

    public ViewHolder minLines(int viewId, int minLines) {
        // Keeps the TextView at least this many lines tall, even for shorter text.
        TextView view = getView(viewId);
        if (view != null) {
            view.setMinLines(minLines);
        }
        return this;
    }

    public ViewHolder setGravity(int viewId, int gravity) {
        // Only TextView and LinearLayout have setGravity here; any other view type, or a missing
        // view, is left unchanged. At most one branch runs, since neither class extends the other.
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        }
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        }
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it ends a chain. orientation is
     * LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
     */
    public void setOrientation(int viewId, int orientation) {
        LinearLayout view = getView(viewId);
        if (view != null) {
            view.setOrientation(orientation);
        }
    }

    // setText end

    // setImage start

    public ViewHolder setImageUrl(int viewId, Context context, String url) {
        // The Context overloads all feed the eight-argument form. Omitted options become
        // errorResId 0 (no error image), no crop flags and a corner radius of 0 dp.
        return setImageUrl(viewId, context, url, 0, false, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Context context, String url, int errorResId) {
        return setImageUrl(viewId, context, url, errorResId, false, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Context context, String url, int errorResId, boolean circleCrop) {
        return setImageUrl(viewId, context, url, errorResId, circleCrop, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Context context, String url, int errorResId, boolean circleCrop, boolean centerCrop) {
        return setImageUrl(viewId, context, url, errorResId, circleCrop, centerCrop, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Context context, String url, int errorResId, boolean circleCrop, boolean centerCrop, boolean fitCenter) {
        return setImageUrl(viewId, context, url, errorResId, circleCrop, centerCrop, fitCenter, 0);
    }

    public ViewHolder setImageUrl(int viewId, Context context, String url, int errorResId, boolean circleCrop, boolean centerCrop, boolean fitCenter, int roundedCornersDp) {
        // Returns at once for a null context, before any view lookup.
        if (context == null) return this;
        ImageView view = getView(viewId);
        if (view == null) return this;
        // With an error resource, every branch attaches a fallback, and an unusable url shows that
        // resource directly.
        if (errorResId != 0) {
            // The fallback request gets the same crop flags and corner radius as the main one, so
            // a failed load keeps the same shape. The radius is converted from dp to pixels with
            // DimenUtils.dp2px for this context.
            RequestBuilder<Drawable> errorRequestBuilder = GlideUtils
                    .with(context)
                    .load(errorResId)
                    .circleCrop(circleCrop)
                    .centerCrop(centerCrop)
                    .fitCenter(fitCenter)
                    .roundedCorners(DimenUtils.dp2px(context, roundedCornersDp))
                    .builder();
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                // url
                GlideUtils
                        .with(context)
                        .load(url)
                        .circleCrop(circleCrop)
                        .centerCrop(centerCrop)
                        .fitCenter(fitCenter)
                        .roundedCorners(DimenUtils.dp2px(context, roundedCornersDp))
                        .error(errorRequestBuilder)
                        .into(view);
            } else if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                // file
                GlideUtils
                        .with(context)
                        .load(url)
                        .circleCrop(circleCrop)
                        .centerCrop(centerCrop)
                        .fitCenter(fitCenter)
                        .roundedCorners(DimenUtils.dp2px(context, roundedCornersDp))
                        .error(errorRequestBuilder)
                        .into(view);
            } else {
                // resource drawable
                GlideUtils
                        .with(context)
                        .load(errorResId)
                        .circleCrop(circleCrop)
                        .centerCrop(centerCrop)
                        .fitCenter(fitCenter)
                        .roundedCorners(DimenUtils.dp2px(context, roundedCornersDp))
                        .error(errorRequestBuilder)
                        .into(view);
            }
        } else {
            // Without an error resource, a url that is neither a network URL nor an existing file
            // starts no request, and the ImageView is left as it was.
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                // url
                GlideUtils
                        .with(context)
                        .load(url)
                        .circleCrop(circleCrop)
                        .centerCrop(centerCrop)
                        .fitCenter(fitCenter)
                        .roundedCorners(DimenUtils.dp2px(context, roundedCornersDp))
                        .into(view);
            } else if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                // file
                GlideUtils
                        .with(context)
                        .load(url)
                        .circleCrop(circleCrop)
                        .centerCrop(centerCrop)
                        .fitCenter(fitCenter)
                        .roundedCorners(DimenUtils.dp2px(context, roundedCornersDp))
                        .into(view);
            }
        }
        // Returned in every case, including the early exits, so chaining always continues.
        return this;
    }

    public ViewHolder setImageUrl(int viewId, AppCompatActivity activity, String url) {
        // The Activity overloads fill in the same defaults as the Context ones and feed the
        // eight-argument Activity form.
        return setImageUrl(viewId, activity, url, 0, false, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, AppCompatActivity activity, String url, int errorResId) {
        return setImageUrl(viewId, activity, url, errorResId, false, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, AppCompatActivity activity, String url, int errorResId, boolean circleCrop) {
        return setImageUrl(viewId, activity, url, errorResId, circleCrop, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, AppCompatActivity activity, String url, int errorResId, boolean circleCrop, boolean centerCrop) {
        return setImageUrl(viewId, activity, url, errorResId, circleCrop, centerCrop, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, AppCompatActivity activity, String url, int errorResId, boolean circleCrop, boolean centerCrop, boolean fitCenter) {
        return setImageUrl(viewId, activity, url, errorResId, circleCrop, centerCrop, fitCenter, 0);
    }

    public ViewHolder setImageUrl(int viewId, AppCompatActivity activity, String url, int errorResId, boolean circleCrop, boolean centerCrop, boolean fitCenter, int roundedCornersDp) {
        // Skips all work when ActivityUtils.isDestroyed reports the activity as destroyed. The
        // activity also serves as the context for the dp-to-pixel conversion.
        if (ActivityUtils.isDestroyed(activity)) return this;
        ImageView view = getView(viewId);
        if (view == null) return this;
        if (errorResId != 0) {
            RequestBuilder<Drawable> errorRequestBuilder = GlideUtils.with(activity).load(errorResId).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(activity, roundedCornersDp)).builder();
            // Same three-way choice as the Context form: network URL, existing local file, then
            // the error resource.
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                // url
                GlideUtils.with(activity).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(activity, roundedCornersDp)).error(errorRequestBuilder).into(view);
            } else if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                // file
                GlideUtils.with(activity).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(activity, roundedCornersDp)).error(errorRequestBuilder).into(view);
            } else {
                // resource drawable
                GlideUtils.with(activity).load(errorResId).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(activity, roundedCornersDp)).error(errorRequestBuilder).into(view);
            }
        } else {
            // With errorResId 0 and an unusable url, no request is made.
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                // url
                GlideUtils.with(activity).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(activity, roundedCornersDp)).into(view);
            } else if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                // file
                GlideUtils.with(activity).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(activity, roundedCornersDp)).into(view);
            }
        }
        return this;
    }

    public ViewHolder setImageUrl(int viewId, Fragment fragment, String url) {
        // The Fragment overloads fill in the same defaults and feed the eight-argument Fragment
        // form.
        return setImageUrl(viewId, fragment, url, 0, false, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Fragment fragment, String url, int errorResId) {
        return setImageUrl(viewId, fragment, url, errorResId, false, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Fragment fragment, String url, int errorResId, boolean circleCrop) {
        return setImageUrl(viewId, fragment, url, errorResId, circleCrop, false, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Fragment fragment, String url, int errorResId, boolean circleCrop, boolean centerCrop) {
        return setImageUrl(viewId, fragment, url, errorResId, circleCrop, centerCrop, false, 0);
    }

    public ViewHolder setImageUrl(int viewId, Fragment fragment, String url, int errorResId, boolean circleCrop, boolean centerCrop, boolean fitCenter) {
        return setImageUrl(viewId, fragment, url, errorResId, circleCrop, centerCrop, fitCenter, 0);
    }

    public ViewHolder setImageUrl(int viewId, Fragment fragment, String url, int errorResId, boolean circleCrop, boolean centerCrop, boolean fitCenter, int roundedCornersDp) {
        // The checks run in order: first that the fragment is added, then that its activity is not
        // destroyed, so getActivity is read only for an added fragment.
        if (!FragmentUtils.isAdded(fragment)) return this;
        if (ActivityUtils.isDestroyed(fragment.getActivity())) return this;
        ImageView view = getView(viewId);
        if (view == null) return this;
        if (errorResId != 0) {
            // Requests and the dp conversion use fragment.getContext() rather than the fragment
            // object itself.
            RequestBuilder<Drawable> errorRequestBuilder = GlideUtils.with(fragment.getContext()).load(errorResId).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundedCornersDp)).builder();
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                // url
                GlideUtils.with(fragment.getContext()).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundedCornersDp)).error(errorRequestBuilder).into(view);
            } else if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                // file
                GlideUtils.with(fragment.getContext()).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundedCornersDp)).error(errorRequestBuilder).into(view);
            } else {
                // resource drawable
                GlideUtils.with(fragment.getContext()).load(errorResId).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundedCornersDp)).error(errorRequestBuilder).into(view);
            }
        } else {
            // As in the other forms, nothing loads when there is no error resource and the url is
            // neither a network URL nor an existing file.
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                // url
                GlideUtils.with(fragment.getContext()).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundedCornersDp)).into(view);
            } else if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                // file
                GlideUtils.with(fragment.getContext()).load(url).circleCrop(circleCrop).centerCrop(centerCrop).fitCenter(fitCenter).roundedCorners(DimenUtils.dp2px(fragment.getContext(), roundedCornersDp)).into(view);
            }
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, int imageResId) {
        // Sets the drawable resource directly on the ImageView, without Glide, so any
        // transformations used by setImageUrl do not apply.
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(imageResId);
        }
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        // Shows the bitmap as given, with no scaling or transformation beyond the ImageView's own
        // scaleType.
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        // Shows the drawable as given; a null drawable clears the image.
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
        return this;
    }

    // setImage end

    // setDrawable start

    public ViewHolder setCompoundDrawables(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // TextView.setCompoundDrawables uses each drawable's current bounds, so drawables must
        // have setBounds called first or they will not be drawn. A null argument leaves that side
        // empty.
        TextView view = getView(viewId);
        if (view != null) {
            view.setCompoundDrawables(left, top, right, bottom);
        }
        return this;
    }

    // setDrawable end


    // setBackground start

    public ViewHolder setBackground(int viewId, Drawable drawable) {
        // Replaces the whole background; a null drawable removes it.
        View view = getView(viewId);
        if (view != null) {
            view.setBackground(drawable);
        }
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        // Replaces the background with a solid ARGB color.
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        // Takes a drawable resource id; 0 removes the background.
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    // setBackground end

    // setWidgetHandling start

    public ViewHolder setAlpha(int viewId, float value) {
        // View alpha runs from 0 (fully transparent) to 1 (opaque).
        View view = getView(viewId);
        if (view != null) {
            view.setAlpha(value);
        }
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enabled) {
        // Only changes the enabled state; it does not change how the view looks unless the view's
        // drawables react to that state.
        View view = getView(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the view stops taking space in the layout; use
        // setVisibility for INVISIBLE.
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        // visibility is one of View.VISIBLE, View.INVISIBLE or View.GONE.
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        // Stores the object as the view's single default tag, which getTag(int) reads back.
        View view = getView(viewId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public ViewHolder setTag(int viewId, int key, Object tag) {
        // View.setTag with a key requires an application resource id as the key and throws
        // IllegalArgumentException otherwise.
        View view = getView(viewId);
        if (view != null) {
            view.setTag(key, tag);
        }
        return this;
    }

    public ViewHolder setFocusable(int viewId, boolean focusable) {
        // Controls whether the view may take focus, which requestFocus below depends on.
        View view = getView(viewId);
        if (view != null) {
            view.setFocusable(focusable);
        }
        return this;
    }

    public ViewHolder setPadding(int viewId, int left, int top, int right, int bottom) {
        // Values are in pixels and replace all four existing paddings.
        View view = getView(viewId);
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
        return this;
    }

    public ViewHolder setProgress(int viewId, int progress) {
        // The progress is set against the bar's current max.
        ProgressBar view = getView(viewId);
        if (view != null) {
            view.setProgress(progress);
        }
        return this;
    }

    public ViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        if (view != null) {
            // max is set before progress so the new value is not clamped to the old max. Example:
            // with max 100, calling with progress 150 and max 200 leaves 150; reversing the order
            // would clamp it to 100 first.
            view.setMax(max);
            view.setProgress(progress);
        }
        return this;
    }

    public ViewHolder setMax(int viewId, int max) {
        // Sets only the upper bound; an existing progress above it is clamped by ProgressBar.
        ProgressBar view = getView(viewId);
        if (view != null) {
            view.setMax(max);
        }
        return this;
    }

    public ViewHolder setRating(int viewId, float rating) {
        // rating is in stars and can be fractional, for example 3.5.
        RatingBar view = getView(viewId);
        if (view != null) {
            view.setRating(rating);
        }
        return this;
    }

    public ViewHolder setRating(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        if (view != null) {
            // The star count is set first, for the same reason as setProgress with a max: the
            // rating is then set against the new scale.
            view.setMax(max);
            view.setRating(rating);
        }
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // Typed as Checkable, so it works with any view that implements it, such as CheckBox,
        // Switch or CheckedTextView.
        Checkable view = getView(viewId);
        if (view != null) {
            view.setChecked(checked);
        }
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        // The selected state drives state-list drawables and is read back by isSelected.
        View view = getView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        // Because holders are reused, each bind replaces the listener from the previous item. This
        // is where per-position data should be captured.
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }

    public ViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        // Calling setChecked after this on a bound view fires the listener. To avoid firing it
        // during binding, clear the listener, set the state, then set the listener.
        CompoundButton view = getView(viewId);
        if (view != null) {
            view.setOnCheckedChangeListener(listener);
        }
        return this;
    }

    public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        // Replaces any touch listener left by an earlier bind of this holder.
        View view = getView(viewId);
        if (view != null) {
            view.setOnTouchListener(listener);
        }
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        // Replaces any long-click listener left by an earlier bind of this holder.
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public ViewHolder setOnFocusChangeListener(int viewId, View.OnFocusChangeListener listener) {
        // Replaces any focus-change listener left by an earlier bind of this holder.
        View view = getView(viewId);
        if (view != null) {
            view.setOnFocusChangeListener(listener);
        }
        return this;
    }

    public ViewHolder setOnKeyListener(int viewId, View.OnKeyListener listener) {
        // Replaces any key listener left by an earlier bind of this holder.
        View view = getView(viewId);
        if (view != null) {
            view.setOnKeyListener(listener);
        }
        return this;
    }

    public ViewHolder setKeyListener(int viewId, KeyListener listener) {
        // This is TextView's input KeyListener, not View.OnKeyListener; a null value makes the
        // TextView stop accepting typed input.
        TextView view = getView(viewId);
        if (view != null) {
            view.setKeyListener(listener);
        }
        return this;
    }

    // setWidgetHandling end

    public CharSequence getText(int viewId) {
        // Never returns null: a missing view or a null text both give an empty string.
        TextView view = getView(viewId);
        if (view != null) {
            if (view.getText() == null) return "";
            return view.getText();
        }
        return "";
    }

    public boolean getVisible(int viewId, boolean defValue) {
        // True only when the view exists and is VISIBLE; INVISIBLE, GONE and a missing view all
        // give false.
        View view = getView(viewId);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public int getVisibility(int viewId) {
        // A missing view is reported as GONE, the same as a view that is really gone.
        View view = getView(viewId);
        if (view != null) {
            return view.getVisibility();
        }
        return View.GONE;
    }

    public Object getTag(int viewId) {
        // A missing view or a null tag both give an empty string, so callers never see null.
        View view = getView(viewId);
        if (view != null) {
            if (view.getTag() == null) return "";
            return view.getTag();
        }
        return "";
    }

    public Object getTag(int viewId, int key) {
        // Same fallback as getTag(int) for the keyed tag: a missing view or a null value returns
        // an empty string.
        View view = getView(viewId);
        if (view != null) {
            if (view.getTag(key) == null) return "";
            return view.getTag(key);
        }
        return "";
    }

    public boolean isSelected(int viewId) {
        // A missing view counts as not selected.
        View view = getView(viewId);
        if (view != null) {
            return view.isSelected();
        }
        return false;
    }

    public boolean requestFocus(int viewId) {
        // Returns the result of View.requestFocus, which is false when the view cannot take focus,
        // and false for a missing view.
        View view = getView(viewId);
        if (view != null) {
            return view.requestFocus();
        }
        return false;
    }

}
