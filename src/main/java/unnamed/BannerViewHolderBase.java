/*
 * Holds one inflated banner layout. The constructor inflates the subclass's layout and adds it to
 * the given root, subclasses return the banner's parts through the abstract getters, and the click
 * binder is stored on its own.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Base of banner view holders: inflates getLayoutId() into the root and keeps the click binder. */
public abstract class BannerViewHolderBase {
    public final View rootView;
    public ClickBinder clickBinder;

    public BannerViewHolderBase(Context context, ViewGroup root) {
        // getLayoutId runs here, before any subclass constructor body, so it must not depend on
        // subclass fields. attachToRoot is false, so root only supplies layout params and the
        // returned view is the inflated one, which the next line adds.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), root, false);
        root.addView(rootView);
    }

    public void setClickBinder(ClickBinder clickBinder) {
        this.clickBinder = clickBinder;
    }

    public abstract @NonNull View getRootView();

    public abstract int getLayoutId();

    public abstract TextView getAdvertiserView();

    public abstract ImageView getIconView();

    public abstract ViewGroup getBannerContainer();

    public abstract View getCloseView();

    public abstract TextView getDescView();

    public abstract ImageView getLogoView();

    public abstract TextView getTitleView();

    public abstract ImageView getImageView();

    /**
     * Unlike getRootView, this part may be null.
     */
    @Nullable
    public abstract ViewGroup getAdContainer();

    public abstract void bindClickViews();
}
