/*
 * Carries an error text plus one optional follow-up: an action listener, an Intent to start, or a
 * priority. Each constructor sets only its own extras and leaves the rest null or zero.
 */
package com.taltevik.workorders.events;

import android.content.Intent;

import com.taltevik.workorders.vtl.ErrorMessageLayout;

/**
 * Notify the host fragment that we want to force display of an error
 */
public class ErrorMessageEvent {
    public String textMessage;
    /**
     * Starts true, so constructors that take no show argument still request display.
     */
    public boolean show = true;
    public Intent startActivityIntent;
    public ErrorMessageLayout.ActionListener actionListener;
    public int priority;

    public ErrorMessageEvent(String text, ErrorMessageLayout.ActionListener action) {
        this.textMessage = text;
        this.actionListener = action;
    }

    public ErrorMessageEvent(String text, boolean show) {
        this(text, show, (Intent) null);
    }

    /**
     * Because null cannot match a boolean, this call resolves to the ActionListener constructor,
     * leaving the listener null.
     */
    public ErrorMessageEvent(String text) {
        this(text, null);
    }

    public ErrorMessageEvent(String text, boolean show, Intent startActivityIntent) {
        this.textMessage = text;
        this.show = show;
        this.startActivityIntent = startActivityIntent;
    }

    public ErrorMessageEvent(String text, boolean show, int priority) {
        this.textMessage = text;
        this.show = show;
        this.priority = priority;
    }
}
