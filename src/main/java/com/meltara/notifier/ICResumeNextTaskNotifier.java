/*
 * Single-method callback contract that hands one string to its implementer.
 */
package com.meltara.notifier;

public interface ICResumeNextTaskNotifier {
    void onResumeNextTaskNotifier(String input);
}
