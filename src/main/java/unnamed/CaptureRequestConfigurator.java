/*
 * Base for objects that write camera capture parameters into a CaptureRequest.Builder, each bound
 * at construction to a SessionConfig.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

/**
 * 用于对CaptureRequest对象进行设置,
 */
public abstract class CaptureRequestConfigurator<T> {

    public final SessionConfig sessionConfig;

    public CaptureRequestConfigurator(@NonNull SessionConfig sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    /**
     * 供用户给CaptureRequest.Builder设置构建CaptureRequest所需的参数
     */
    public abstract void applyTo(@NonNull CaptureRequest.Builder captureRequestBuilder);
}
