/*
 * Gives the tests a small activity manager and looper driver for Robolectric. It keeps its own
 * stack of activity controllers, a parallel list of request codes and a set of those paused and
 * stopped beneath a later one. start() pushes an activity; run() turns the main looper in 20 ms
 * steps while follow() turns the app's recorded starts into new stack entries and removes
 * finishing ones, handing results down. Tests find and press views by their exact shown text, read
 * the screen as one string of bracketed texts for asserts, and call ServiceManager directly
 * through await() to prepare server data.
 */
package com.galronix.shoplink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubs.backend.BackendServer;

/**
 * Plays the host's part under Robolectric: points the app at the stand-in backend, launches the app from its
 * launcher intent, runs the main looper in step with real time (so network replies and delayed posts arrive),
 * starts the activities the app asks for (stopping the one they cover, and finishing those that the intent's
 * CLEAR_TOP or NEW_TASK | CLEAR_TASK flags clear), and hands a finished activity's result back to the one below,
 * which then comes back to the front. Started and result intents cross as parcelled copies, as on a phone.
 */
public class AppHost {
    /**
     * Controllers from bottom to top; requestCodes at index i belongs to the controller at index
     * i, so every push and pop changes both lists together.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * -1 marks an activity started without a result request, so nothing is delivered back when it
     * finishes.
     */
    final List<Integer> requestCodes = new ArrayList<>();
    /** The activities that a later one covers: paused and stopped until it finishes. */
    final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    /** Starts the stand-in backend on a free port of 127.0.0.1 and points ServiceManager's setting at it. */
    public static String startServer() throws Exception {
        // Port 0 lets the server pick a free port; BASE_URL is static, so every later request in
        // the process goes to this server until it is set again.
        ServiceManager.BASE_URL = BackendServer.start(0);
        return ServiceManager.BASE_URL;
    }

    /** Waits on the main looper for one ServiceManager call; returns its body, or throws with the error it got. */
    public static String await(Consumer<CallBackBase> call) {
        // Slot 0 holds the reply body and slot 1 the error; an array lets the anonymous callback
        // write them.
        final String[] out = new String[2];
        call.accept(new CallBackBase() {
            // A null body is stored as an empty string so that a successful empty reply still ends
            // the wait.
            public void onComputeEnd(String json) { out[0] = json == null ? "" : json; }
            public void onNormalCallBack() { out[0] = ""; }
            public void onErrorlCallBack(String error) { out[1] = error; }
        });
        // Up to 500 rounds of 20 ms, about 10 s of both looper and real time, because replies
        // arrive on another thread and are posted to the main looper.
        for (int i = 0; i < 500 && out[0] == null && out[1] == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A timeout leaves both slots null, so the error is then reported as null.
        if (out[0] == null) throw new AssertionError("ServiceManager call failed: " + out[1]);
        return out[0];
    }

    /**
     * A new account registered as the app registers (code, check, registration, which stores the tokens as a
     * login does); with a shop when shopTitle is not null. Returns the user's profile JSON.
     */
    public static String account(final String mobile, String shopTitle) {
        // The calls run in the app's order: request a code, verify it with the code the server
        // last issued for that mobile, then register.
        await(cb -> ServiceManager.GetCode("reg", mobile, "1", cb));
        await(cb -> ServiceManager.verifyCode("reg", mobile, BackendServer.lastCode(mobile), cb));
        await(cb -> ServiceManager.RegisterPhone(mobile, "123456", cb));
        if (shopTitle != null) {
            final String shop = "{\"title\":\"" + shopTitle + "\",\"address\":\"科苑路1号\",\"location\":\"113.9,22.5\",\"status\":\"1\"}";
            // OpenShop runs under the token that registration stored, so the shop is opened for
            // the new account.
            await(cb -> ServiceManager.OpenShop(shop, cb));
        }
        // The profile is fetched with the new user's token and returned as raw JSON.
        return await(cb -> ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), cb));
    }

    /** Launches the activity that the manifest's launcher intent names. */
    public AppHost launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The package manager's launcher intent names whatever the manifest marks as the entry
        // screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(launcher, -1);
    }

    @SuppressWarnings("unchecked")
    public AppHost start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Both NEW_TASK and CLEAR_TASK must be set to empty the whole stack; CLEAR_TOP alone
            // clears from the topmost activity of the same class upward, that one included, so a
            // new instance is always built rather than reused.
            int flags = intent.getFlags(), task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            if ((flags & task) == task) {
                clear(0);
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == c) {
                        clear(i);
                        break;
                    }
                }
            }
            // The copy uses the target class's loader so that the app's own Parcelable extras can
            // be read back.
            intent = copy(intent, c.getClassLoader());
            // Set.add returns false when the top is already stopped, which keeps pause and stop
            // from being called on it twice.
            if (!stack.isEmpty() && stopped.add(stack.get(stack.size() - 1))) stack.get(stack.size() - 1).pause().stop();
            // setup() takes the new activity through create, start, post-create, resume and
            // visible.
            stack.add(Robolectric.buildActivity(c, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Finishes and destroys the activities from index from to the top, as a cleared task or top does. */
    void clear(int from) {
        // Pops from the top down so request codes stay aligned; a stopped controller goes straight
        // to destroy, others are paused and stopped first so the lifecycle stays in order.
        while (stack.size() > from) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            requestCodes.remove(requestCodes.size() - 1);
            // finish() comes first so the activity reports isFinishing while it is destroyed.
            c.get().finish();
            (stopped.remove(c) ? c : c.pause().stop()).destroy();
        }
    }

    /** The intent as the receiving side gets it on a phone: a copy made through a Parcel, extras included. */
    static Intent copy(Intent intent, ClassLoader loader) {
        // A missing result intent, from an activity that set no data, stays null.
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            // Reading must start again at position 0 after the write, or createFromParcel would
            // read past the data.
            p.setDataPosition(0);
            Intent out = Intent.CREATOR.createFromParcel(p);
            out.setExtrasClassLoader(loader);
            return out;
        } finally {
            // The parcel goes back to the pool even if reading fails.
            p.recycle();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for about ms milliseconds of real and app time, following starts and finishes. */
    public AppHost run(long ms) {
        // Each 20 ms step advances the looper clock and also sleeps 20 ms, so work on other
        // threads such as network replies has real time to arrive; run(300) takes 15 steps.
        for (long t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs whatever is due at the current clock, and one more follow() catches
        // starts or finishes it caused.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return this;
    }

    void follow() {
        Activity top = top();
        // Only the top's next recorded start is taken and consumed per call, so a chain of starts
        // is followed one per step.
        ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        // Intents without a component, such as implicit camera actions, are consumed here but not
        // started, so a test must read such an intent itself before the next run().
        if (next != null && next.intent.getComponent() != null) {
            start(next.intent, next.requestCode);
        }
        // Walks from the top down so that removing index i does not shift the indexes still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            int request = requestCodes.remove(i);
            ActivityController<? extends Activity> finished = stack.remove(i);
            (stopped.remove(finished) ? finished : finished.pause().stop()).destroy();
            // A result and resume go below only when the finished activity was the top, that is
            // when i now equals the new size; one finishing lower in the stack is just removed.
            if (i > 0 && i == stack.size()) {
                ActivityController<? extends Activity> below = stack.get(i - 1);
                // restart() brings a stopped activity back to started before the result arrives
                // and before resume, the order the platform uses.
                if (stopped.remove(below)) below.restart();
                if (request >= 0) {
                    // The result goes to the activity below with the request code it was started
                    // with, its data parcelled as on a device.
                    shadowOf(below.get()).receiveResult(new Intent(a, a.getClass()),
                            shadowOf(a).getResultCode(), copy(shadowOf(a).getResultIntent(), below.get().getClassLoader()));
                }
                below.resume();
            }
        }
    }

    /** Clicks the shown view of the top screen (or its open dialog) whose text is exactly text. */
    public AppHost click(String text) {
        // Climbs from the matching text view to its nearest clickable ancestor, since a label
        // inside a button or row is often not clickable itself.
        View v = shown(text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return this;
    }

    static View find(View v, String text) {
        // Hidden views and their subtrees are skipped, so text on a gone view or under a hidden
        // parent can never be found.
        if (!v.isShown()) return null;
        // The whole text must match exactly, and the first match depth first wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Types text into the top screen's view with that id. */
    public AppHost type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
        // setText skips the keyboard: text watchers run, but no key events are sent.
        return this;
    }

    /** The texts that the user sees now: the top screen's shown text views, then an open dialog's, then a toast. */
    public String screen() {
        StringBuilder s = new StringBuilder();
        Activity top = top();
        // The top activity's simple class name comes first so a failure message shows which screen
        // was open.
        s.append(top == null ? "(no screen)" : top.getClass().getSimpleName()).append(":");
        if (top != null) texts(top.getWindow().getDecorView(), s);
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dismissed dialog, so isShowing decides whether its texts
        // are still on screen.
        if (d != null && d.isShowing()) {
            s.append("\n  dialog:");
            texts(d.getWindow().getDecorView(), s);
        }
        // The latest toast is appended whenever one exists, so a toast from an earlier step can
        // still show up here.
        if (ShadowToast.getLatestToast() != null) s.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        return s.toString();
    }

    static void texts(View v, StringBuilder s) {
        if (!v.isShown()) return;
        // Each non-empty text is written as " [text]" in depth-first order, so asserts such as
        // "[李宁] [跑鞋]" match neighbouring views in layout order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" [").append(((TextView) v).getText()).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** The shown view whose text is exactly text: in the open dialog if it shows one, else on the top screen. */
    View shown(String text) {
        View v = null;
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is searched first, so a label shared with the screen beneath resolves to the
        // dialog's view.
        if (d != null && d.isShowing()) v = find(d.getWindow().getDecorView(), text);
        if (v == null) v = find(top().getWindow().getDecorView(), text);
        // The message carries the whole screen() text to show what was there instead.
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + screen());
        return v;
    }

    /**
     * Taps the row or cell of a list or grid that shows text (found as shown() finds it). With itemClick the row is
     * the list's or grid's child, which gets the item click; else it is the nearest view with a touch listener (the
     * app's own rows react to touch, not to clicks). With touch the row is pressed and released first.
     */
    public AppHost tapRow(String text, boolean touch, boolean itemClick) {
        View v = shown(text);
        // With itemClick, climbs until the parent is the AdapterView, which makes v the row
        // itself.
        if (itemClick) while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        else while (shadowOf(v).getOnTouchListener() == null) v = (View) v.getParent();
        if (touch) touch(v);
        if (itemClick) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The position comes from the adapter view, so it accounts for rows scrolled off above
            // and for header rows.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        return this;
    }

    /** Presses and releases v. */
    static void touch(View v) {
        // Both events sit at (1,1) with down and event times of 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The views of that type under root, root included, depth first (shown or not). */
    static <T> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Unlike find(), hidden views are included, so views not yet drawn can still be reached.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Types code into the first edit box of the scanner stand-in on top and confirms it. */
    public AppHost scan(String code) {
        // The first EditText of the top screen, depth first, takes the code; 确定 then goes through
        // click(), so a showing dialog's 确定 would be pressed instead.
        views(top().getWindow().getDecorView(), EditText.class).get(0).setText(code);
        return click("确定");
    }
}
