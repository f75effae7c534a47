/*
 * Runs a background listening quiz that speaks a word list aloud, question then answer, with the
 * screen off. A start command loads the words into three parallel lists and builds one speech
 * manager for each language. It also posts a foreground notification with play, pause and next
 * buttons and takes a partial wake lock. Speaking begins only after both managers report ready.
 * From then on, advance steps through the question, the repeated answer and the next word, and
 * scheduleNext posts it on a main-thread handler after a pause. The shared fields position,
 * speakingQuestion, retryCount and isPaused carry the progress, and broadcastState publishes them
 * to the app.
 */
package com.zallalio.vokabel.fragments.quiz.listenandlearn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.audio.LanguagesListener;
import app.audio.PersistentSpeakManager;
import app.audio.SpeakCompletionListener;
import app.audio.SpeakSettings;
import app.model.AnswerSet;
import app.settings.AppSettings;
import app.settings.QuizSettings;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Acts as both the completion listener and the language listener of its two speech managers, so
 * callbacks from either speaker land in this one object and act on the same shared fields.
 */
public class ListenAndLearnService
        extends Service
        implements SpeakCompletionListener, LanguagesListener
{
    public static final int defaultIndex = 0;

    /**
     * Posts on the main looper, so advance and the speaking it starts run on the main thread
     * whatever thread scheduled them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ServiceBinder binder = new ServiceBinder();

    public AppSettings appSettings;
    public QuizSettings quizSettings;

    /**
     * Set once both speakers are ready, so that onLanguagesAvailable starts the first word only
     * once even though it can be called more than once.
     */
    public boolean started = false;

    /**
     * True while the current utterance is the question and false while it is the answer;
     * scheduleNext reads it to choose the shorter or the longer pause.
     */
    public boolean speakingQuestion = true;

    public boolean isPaused = false;

    /**
     * Index into questions, answers and notes, which are filled and shuffled together so that one
     * index always names the same word in all three.
     */
    public int position = 0;

    /**
     * Counts how often the current answer has been spoken; advance sets it to 1 on the first
     * answer.
     */
    public int retryCount = 0;
    public Runnable advanceRunnable;
    public CommandReceiver commandReceiver;

    /**
     * A partial wake lock keeps the CPU running so speech and scheduled steps continue with the
     * screen off; it is acquired once and released in onDestroy.
     */
    public PowerManager.WakeLock wakeLock;

    public final ArrayList<AnswerSet> answers = new ArrayList<>();
    public final ArrayList<AnswerSet> questions = new ArrayList<>();
    public final ArrayList<String> notes = new ArrayList<>();

    public PersistentSpeakManager questionSpeaker;
    public PersistentSpeakManager answerSpeaker;

    public String questionLanguage;
    public String answerLanguage;

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        appSettings = new AppSettings(this);
        quizSettings = new QuizSettings(this);

        if (this.commandReceiver == null) {
            this.commandReceiver = new CommandReceiver(this);
        }

        // Register to listen for commands from the notification and the app
        registerCommandReceiver(new IntentFilter("wordapp_vokabel_lal_next"));
        registerCommandReceiver(new IntentFilter("wordapp_vokabel_lal_play"));
        registerCommandReceiver(new IntentFilter("wordapp_vokabel_lal_pause"));
        registerCommandReceiver(new IntentFilter("wordapp_vokabel_lal_refresh_quizsettings"));
        registerCommandReceiver(new IntentFilter("wordapp_vokabel_get_state_intent"));
    }

    /**
     * On Android 13 and later a receiver for non-system actions must say whether it is exported;
     * RECEIVER_NOT_EXPORTED limits it to this app's broadcasts, which matches the package-bound
     * intents the notification sends. Older versions take no such flag.
     */
    private void registerCommandReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.commandReceiver, filter);
        }
    }

    @Override
    public final void onDestroy()
    {
        // A single call removes every registration of this receiver, covering all five filters
        // added in onCreate.
        unregisterReceiver(this.commandReceiver);

        // Shut down text to speech engines
        PersistentSpeakManager question = questionSpeaker;
        TextToSpeech questionTts = question.tts;
        // The progress listener is cleared before stop so that stopping the engine reports no
        // progress back to this service while it is being destroyed.
        if (questionTts != null) {
            questionTts.setOnUtteranceProgressListener(null);
            question.tts.stop();
            question.tts.shutdown();
            question.oldTts = question.tts;
            question.tts = null;
        }
        question.reset();

        PersistentSpeakManager answer = answerSpeaker;
        TextToSpeech answerTts = answer.tts;
        if (answerTts != null) {
            answerTts.setOnUtteranceProgressListener(null);
            answer.tts.stop();
            answer.tts.shutdown();
            answer.oldTts = answer.tts;
            answer.tts = null;
        }
        answer.reset();

        // Release WakeLock
        if(wakeLock != null) {
            // acquire was called without a timeout, so the lock stays held until this release.
            wakeLock.release();
            wakeLock = null;
        }

        super.onDestroy();
    }

    /**
     * Runs for every start command: it rebuilds the lists and speakers and reposts the
     * notification each time, but acquires the wake lock only on the first run.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // Expects the starting intent to carry the word list; null extras throw here.
        Bundle dataBundle = intent.getExtras();

        questionLanguage = dataBundle.getString("QuestionLanguage");
        answerLanguage = dataBundle.getString("AnswerLanguage");
        // Words arrive as numbered extras; for a WordCount of 2 the keys read are A0, Q0, C0, then
        // A1, Q1, C1, giving the answer, question and note of each word.
        int wordCount = dataBundle.getInt("WordCount");

        // A second start command replaces the words and begins again at the first.
        answers.clear();
        questions.clear();
        notes.clear();
        position = 0;
        for(int no = 0; no < wordCount; no++)
        {
            String aStr = dataBundle.getString("A" + no);
            String qStr = dataBundle.getString("Q" + no);
            String nStr = dataBundle.getString("C" + no);

            // Each pass adds exactly one entry to each of the three lists, which keeps them the
            // same length and aligned for position.
            answers.add(new AnswerSet(aStr));
            questions.add(new AnswerSet(qStr));
            notes.add(nStr);
        }

        // Saved speech settings are looked up by language; when no entries are stored, both
        // settings stay null and the managers are built with null settings.
        ArrayList storedEntries = PersistentSpeakManager.loadEntries(this);

        SpeakSettings questionSettings = null;
        SpeakSettings answerSettings = null;

        if(storedEntries != null) {
            questionSettings = PersistentSpeakManager.findSettings(questionLanguage, storedEntries);
            answerSettings = PersistentSpeakManager.findSettings(answerLanguage, storedEntries);
        }

        // The engines of an earlier start command are shut down before they are replaced.
        if (this.questionSpeaker != null && this.questionSpeaker.tts != null) {
            this.questionSpeaker.tts.shutdown();
        }
        if (this.answerSpeaker != null && this.answerSpeaker.tts != null) {
            this.answerSpeaker.tts.shutdown();
        }
        this.questionSpeaker = new PersistentSpeakManager(this, questionSettings, this);
        this.answerSpeaker = new PersistentSpeakManager(this, answerSettings, this);
        this.questionSpeaker.listener = this;
        this.answerSpeaker.listener = this;
        // Nothing is spoken here; speaking waits until onLanguagesAvailable finds both managers
        // ready.
        this.questionSpeaker.reload();
        this.answerSpeaker.reload();

        // Create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Android 8 and later need a channel before the notification can be shown. Low
            // importance shows it without sound, and creating the same channel id again on a later
            // start is allowed.
            NotificationChannel channel = new NotificationChannel("ForegroundServiceChannel",
                    getString(R.string.quiz_start_type6_header), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Intent ui = new Intent(this, VokabelEditorActivity.class);
        // Tapping the notification body opens the editor activity.
        PendingIntent pendingOpenIntent = PendingIntent.getActivity(this, 0, ui,
                PendingIntent.FLAG_IMMUTABLE);
        // All three broadcasts use request code 0, but their actions differ, so the system keeps
        // them as separate pending intents; setPackage limits delivery to this app's receiver.
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("wordapp_vokabel_lal_play").setPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("wordapp_vokabel_lal_pause").setPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("wordapp_vokabel_lal_next").setPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);

        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        ArrayList<NotificationCompat.Action> invisibleActionList = new ArrayList<>();
        // This blank Notification only supplies default field values, mostly zero or null, to the
        // builder calls below; the title, text, icon, content intent and actions are the settings
        // that take effect.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = NotificationCompat.STREAM_DEFAULT;
        ArrayList<String> people = new ArrayList<>();

        CharSequence contentTitle = getString(R.string.quiz_start_type6_header);
        CharSequence contentText = questionLanguage + " - " + answerLanguage;
        notification.icon = R.mipmap.ic_launcher;

        String playStr = getString(R.string.general_play);
        // The buttons appear in the order they are added: play, pause, next.
        actions.add(new NotificationCompat.Action(
                R.drawable.ic_button_media_play_light, playStr, pendingPlayIntent));
        String pauseStr = getString(R.string.general_pause);
        actions.add(new NotificationCompat.Action(
                R.drawable.ic_button_media_pause_light, pauseStr, pendingPauseIntent));
        String nextStr = getString(R.string.general_next);
        actions.add(new NotificationCompat.Action(
                R.drawable.ic_button_media_next_light, nextStr, pendingNextIntent));

        new ArrayList<>();
        Bundle publicExtras = new Bundle();

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentInfo(null).setContentIntent(pendingOpenIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(null)
                .setNumber(0)
                .setProgress(0, 0, false);

        builder.setSubText(null)
                .setUsesChronometer(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }

        builder.setShowWhen(true);
        builder.setLocalOnly(false)
                .setGroup(null).setGroupSummary(false).setSortKey(null);
        builder.setCategory(null)
                .setColor(NotificationCompat.COLOR_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPublicVersion(null)
                .setSound(notification.sound);

        if (people != null && !people.isEmpty()) {
            Iterator<String> it = people.iterator();
            while (it.hasNext()) {
                builder.addPerson(it.next());
            }
        }

        Bundle extras;
        if (invisibleActionList.size() > 0) {
            extras = new Bundle();

            Bundle carExtensions = extras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }

            Bundle publicCarExtensions = new Bundle(carExtensions);
            Bundle invisibleActions = new Bundle();
            for (int i = 0; i < invisibleActionList.size(); i++) {
                String key = Integer.toString(i);
                NotificationCompat.Action action = invisibleActionList.get(i);

                Bundle actionExtras = new Bundle();
                IconCompat icon = action.getIconCompat();
                actionExtras.putInt("icon", icon != null ? icon.getResId() : 0);
                actionExtras.putCharSequence("title", action.title);
                actionExtras.putParcelable("actionIntent", action.actionIntent);
                Bundle innerExtras = new Bundle(action.getExtras());
                innerExtras.putBoolean("android.support.allowGeneratedReplies",
                        action.getAllowGeneratedReplies());
                actionExtras.putBundle("extras", innerExtras);
                actionExtras.putParcelableArray("remoteInputs", null);
                actionExtras.putBoolean("showsUserInterface",
                        action.getShowsUserInterface());
                actionExtras.putInt("semanticAction", NotificationCompat.Action.SEMANTIC_ACTION_NONE);
                invisibleActions.putBundle(key, actionExtras);
            }
            carExtensions.putBundle(
                    "invisible_actions", invisibleActions);
            publicCarExtensions.putBundle(
                    "invisible_actions", invisibleActions);
            extras.putBundle(
                    "android.car.EXTENSIONS", carExtensions);
            publicExtras.putBundle(
                    "android.car.EXTENSIONS", publicCarExtensions);
        } else {
            extras = null;
        }

        builder.setExtras(extras).setRemoteInputHistory(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setSettingsText(null).setShortcutId(null).setTimeoutAfter(0).setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_ALL);

            // The channel id is a non-empty string, so on Android 8 and later sound, default
            // effects, lights and vibration are cleared from the builder and left to the
            // low-importance channel.
            if (!TextUtils.isEmpty("ForegroundServiceChannel")) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setAllowSystemGeneratedContextualActions(true);
            builder.setBubbleMetadata(null);
        }

        // Start as a foreground service
        Notification n = builder.build();

        // Running in the foreground with this notification under id 1 lets the service keep
        // speaking while the app is in the background.
        super.startForeground(1, n);

        // Acquire wake lock if first time..
        if(this.wakeLock == null)
        {
            final PowerManager powerManager =
                    (PowerManager) this.getSystemService(Context.POWER_SERVICE);

            this.wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "Vokabel::ListenAndLearn");
            this.wakeLock.acquire();
        }

        // Restarted after its process died, the service gets its starting intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public final void onLanguagesAvailable(ArrayList languages) {
        // Each speaker may call this; a call made while the other is not yet ready does nothing,
        // and the first call that finds both ready starts the quiz.
        if(!started && answerSpeaker.ready && questionSpeaker.ready) {
            started = true;

            // State is broadcast before speaking, so the app shows the word that is about to be
            // heard.
            broadcastState();

            speakCurrent();
        }
    }

    public final void nextWord()
    {
        // Example: with 5 words at position 4, the increment gives 5, which wraps to 0 and, in
        // random order, reshuffles the lists before the next round.
        this.position++;

        if(this.position >= this.questions.size())
        {
            this.position = 0;

            // Shuffle when the quiz order is random
            if(quizSettings.quizOrder == 3) {
                Random rnd = new Random();

                // Each index is swapped with a random index at the same place in all three lists,
                // so a question stays paired with its answer and note; if the random index equals
                // the current one, that entry stays in place.
                for(int indexA = 0; indexA < questions.size(); indexA++)
                {
                    int indexB = rnd.nextInt(questions.size());
                    AnswerSet tmp = questions.get(indexA);
                    questions.set(indexA, questions.get(indexB));
                    questions.set(indexB, tmp);

                    tmp = answers.get(indexA);
                    answers.set(indexA, answers.get(indexB));
                    answers.set(indexB, tmp);

                    String tmpNote = notes.get(indexA);
                    notes.set(indexA, notes.get(indexB));
                    notes.set(indexB, tmpNote);
                }
            }
        }
    }

    public final void scheduleNext()
    {
        // Schedule advance
        if(advanceRunnable == null)
        {
            // Created only once and kept, so each post uses the same Runnable instance.
            advanceRunnable = this::advance;
        }

        int playDelay;

        // Pause in milliseconds after an utterance: setting -1 gives 1000 after a question and
        // 2000 after an answer, setting 1 gives 5000 and 6000, and any other value gives 2500 and
        // 3500, so an answer always gets one second more.
        switch(quizSettings.listenAndLearnDelay) {
            case -1:
                playDelay = this.speakingQuestion ? 1000 : 2000;
                break;
            case 1:
                playDelay = this.speakingQuestion ? 5000 : 6000;
                break;
            default:
                playDelay = this.speakingQuestion ? 2500 : 3500;
                break;
        }

        handler.postDelayed(advanceRunnable, playDelay);
    }

    /**
     * After each utterance and its pause: the question is followed by its answer, spoken
     * answerSpeakCount times, and the answer by the next word.
     */
    public final void advance() {
        // While paused it returns without changing position or phase, so nothing is spoken and the
        // current word stays as it was.
        if (isPaused) {
            return;
        }
        // Example with answerSpeakCount 2: the question, then the answer with retryCount 1, the
        // answer again with retryCount 2, then the next word's question. With a count of 1 or
        // less, the answer is spoken once before moving on.
        if (speakingQuestion) {
            speakingQuestion = false;
            retryCount = 1;
        } else if (retryCount < quizSettings.answerSpeakCount) {
            retryCount++;
        } else {
            nextWord();
            speakingQuestion = true;
        }
        // The new state is published before speaking, as on the first start.
        broadcastState();
        speakCurrent();
    }

    /**
     * Sends an app-only broadcast with the current word, its position, the word count and the
     * phase; the list must not be empty, because the get(position) calls throw on an empty list.
     */
    public final void broadcastState() {
        Intent broadcastIntent = new Intent("wordapp_vokabel_gui_state_intent");
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra("Position", position);
        broadcastIntent.putExtra("WordCount", questions.size());
        broadcastIntent.putExtra("CurrentQuestion", questions.get(position).toString());
        broadcastIntent.putExtra("CurrentAnswer", answers.get(position).toString());
        broadcastIntent.putExtra("CurrentNote", notes.get(position));
        broadcastIntent.putExtra("SpeakingQuestion", speakingQuestion);
        broadcastIntent.putExtra("IsPaused", isPaused);
        this.sendBroadcast(broadcastIntent);
    }

    /**
     * The phase picks the speaker and the text: the question speaker reads the question in the
     * question language, and the answer speaker reads the answer in the answer language, each with
     * the speakComments setting passed on.
     */
    public final void speakCurrent()
    {
        if(speakingQuestion) {
            questionSpeaker.speakEntries(questionLanguage, questions.get(position), appSettings.speakComments);
        } else {
            answerSpeaker.speakEntries(answerLanguage, answers.get(position), appSettings.speakComments);
        }
    }
}
