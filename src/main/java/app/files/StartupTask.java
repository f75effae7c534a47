/*
 * Kind 0 starts a new executor and hands it a kind-1 copy of the task. Kind 1 asks
 * ProfileInstaller to write the profile for the context.
 */
package app.files;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Kind 0 moves the work to a single background thread, other kinds run it.
 */
public final class StartupTask implements Runnable {

  public final int kind;

  public final Context context;

  public StartupTask(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        Context context = this.context;
        // Core size 0 with an unbounded queue makes the pool start a single thread for the queued
        // task. A keep-alive of zero lets that thread end once idle, and each kind-0 run builds a
        // fresh pool.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        threadPoolExecutor.execute(new StartupTask(context, 1));
        return;
      }

      default: {
        Context context = this.context;
        ProfileInstaller.writeProfile(context);
      }

      break;
    }
  }
}
