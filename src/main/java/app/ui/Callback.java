/*
 * Declares the listener methods for a selection and for timer events.
 */
package app.ui;

public interface Callback {
    void onSelect(String value, int position);
    void onTimer(int timerId, long elapsedTime);
    void onTick(int timerId, long elapsedTime);
}
