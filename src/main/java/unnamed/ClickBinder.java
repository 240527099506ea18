package unnamed;

import android.view.View;

/** The views of a banner that take its clicks. */
public class ClickBinder {
    public final View[] views;

    public ClickBinder(View... views) {
        this.views = views;
    }
}
