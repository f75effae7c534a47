package com.zallalio.vokabel.fragments.quiz.listenandlearn;

import android.os.Binder;

// What ListenAndLearnService.onBind hands out. The app steers the service with broadcasts, so a
// client gets no calls through it.
public final class ServiceBinder extends Binder {
}
