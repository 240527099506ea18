/*
 * Supplies the native_banner_ad layout id to BannerViewHolderBase. It resolves the banner, title,
 * description, logo and ad-container views from the root view by id. The advertiser, icon, close
 * and image getters return null for this layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yao.guang.R;

public class NativeBannerViewHolder extends BannerViewHolderBase {

    public NativeBannerViewHolder(Context context, ViewGroup root) {
        super(context, root);
    }

    @Override
    public @NonNull View getRootView() {
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.native_banner_ad;
    }

    @Override
    public TextView getAdvertiserView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.banner_container);
    }

    @Override
    public View getCloseView() {
        return null;
    }

    @Override
    public TextView getDescView() {
        return rootView.findViewById(R.id.ad_desc);
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.ad_logo);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.ad_title);
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    /**
     * Marked nullable because findViewById returns null when the inflated layout has no
     * ad_container.
     */
    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        return rootView.findViewById(R.id.ad_container);
    }

    /**
     * Only the banner container is passed to the click binder. The other views looked up here are
     * not registered with it.
     */
    @Override
    public void bindClickViews() {
        setClickBinder(new ClickBinder(getBannerContainer()));
    }
}
