/*
 * A singleton 60-second countdown that publishes whole seconds remaining to secondsLeft. start
 * posts 60 at once, then the timer ticks every 500 ms and posts 0 when it finishes.
 */
package app.settings;

import android.os.CountDownTimer;

import app.lifecycle.RefreshableLiveData;

public class CountdownManager {
    private static volatile CountdownManager instance = null;

    public RefreshableLiveData<Integer> secondsLeft = new RefreshableLiveData<>();

    CountDownTimer timer = new CountDownTimer(60 * 1000, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value, so 59,600 ms left posts 59, and the two ticks in
            // a second often post the same number.
            secondsLeft.setValue((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            secondsLeft.setValue(0);
        }
    };

    private CountdownManager() {
    }

    public static CountdownManager getInstance() {
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        secondsLeft.setValue(60);
        timer.start();
    }
}
