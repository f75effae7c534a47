/*
 * Holds what an asset load needs: an executor, a diagnostics callback, a name, a cache file, and a
 * signature picked by SDK level. openAssetStream opens an asset through its file descriptor; for
 * an asset that fails as compressed it reports a diagnostic and returns null. postResult wraps a
 * result in a DeferredTask and runs it on the executor, so the callback gets onResultReceived on
 * that executor's thread.
 */
package app.files;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Opens asset files and posts results to a callback on an executor.
 */
public final class AssetFileLoader {

  public AssetFileLoader(AssetManager assetManager, Executor executor, ProfileInstaller.DiagnosticsCallback callback, String name, File cacheFile) {
    this.executor = executor;
    this.callback = callback;
    this.name = name;
    this.cacheFile = cacheFile;

    final byte[] verifier;
    // SDK 24 to 33 each map to a four-byte array. For example, SDK 29 takes the same array as 28
    // and 30. Below 24 and above 33, signature is null.
    if (Build.VERSION.SDK_INT <= 33) {
      switch (Build.VERSION.SDK_INT) {
        case 24:
        case 25: { // Nougat
          verifier = new byte[] {'0', '0', '1', 0};
        }
        break;

        case 26: { // Oreo
          verifier = new byte[] {'0', '0', '5', 0};
        }
        break;

        case 27: { // OreoMR1
          verifier = new byte[] {'0', '0', '9', 0};
        }
        break;

        case 28: // Pie
        case 29: // Q
        case 30: { // R
          verifier = new byte[] {'0', '1', '0', 0};
        }
        break;

        case 31:
        case 32:
        case 33: { // S to Tiramisu
          verifier = new byte[] {'0', '1', '5', 0};
        }
        break;

        default: {
          verifier = null;
        }

      }
    } else {
      verifier = null;
    }

    this.signature = verifier;
  }

  /**
   * Only FileNotFoundException is caught, and it leads to a null return. Any other IOException
   * reaches the caller.
   */
  public final FileInputStream openAssetStream(AssetManager assetManager, String name) throws IOException {
    FileInputStream it;
    try {
      it = assetManager.openFd(name).createInputStream();
    } catch (FileNotFoundException e) {
      // openFd fails for assets that are stored compressed
      String message = e.getMessage();
      if (message != null && message.contains("compressed")) {
        this.callback.onDiagnosticReceived(ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED, null);
      }
      it = null;
    }

    return it;
  }

  public final void postResult(int kind, Serializable result) {
    // The DeferredTask constructor takes index second and kind last. So the kind given here
    // becomes the result index, and 0 selects the AssetFileLoader branch in run.
    DeferredTask runnable = new DeferredTask(this, kind, result, 0);
    this.executor.execute(runnable);
  }

  public final Executor executor;

  public final ProfileInstaller.DiagnosticsCallback callback;

  public final String name;

  public final File cacheFile;

  public final byte[] signature;

  public boolean loaded = false;


  public byte[] bytes;
}
