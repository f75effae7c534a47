/*
 * Delivers one result by calling onResultReceived(index, payload) on a DiagnosticsCallback. Kind 0
 * reaches the callback through an AssetFileLoader target, and any other kind treats the target
 * itself as the callback.
 */
package app.files;

import java.io.Serializable;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Runnable that delivers a result to a callback.
 */
public final class DeferredTask implements Runnable {

  public final Object target;

  public final int index;

  public final Object payload;

  public final int kind;

  /**
   * The target's type must match kind, or the cast in run throws ClassCastException.
   */
  public DeferredTask(Object target, int index, Serializable payload, int kind) {
    this.kind = kind;
    this.target = target;
    this.index = index;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        // AssetFileLoader
        int i = this.index;
        AssetFileLoader assetFileLoader = (AssetFileLoader) this.target;
        ProfileInstaller.DiagnosticsCallback callback = assetFileLoader.callback;
        callback.onResultReceived(i, this.payload);
      } break;
      default: {
        // LoaderCallback
        int i = this.index;
        ProfileInstaller.DiagnosticsCallback initCallback = (ProfileInstaller.DiagnosticsCallback) this.target;
        initCallback.onResultReceived(i, this.payload);
      } break;
    }
  }
}
