/*
 * Forwards each progress percentage unchanged to the listener given at construction, which is also
 * handed to ProgressListenerBase.
 */
package unnamed;

public class DelegatingProgressListener extends ProgressListenerBase implements ProgressListener {
    public final ProgressListener mTarget;
    public DelegatingProgressListener(ProgressListener delegate) {
        super(delegate);
        this.mTarget = delegate;
    }
    @Override
    public void onProgress(int percent) {
        mTarget.onProgress(percent);
    }
}
