package com.mivanix.common.models;

/**
 * Model Class to represent a search, which is identified by a
 * search id and carries behavior information.
 */
public class Search {

    private String mSearchId;
    private Behavior mBehavior;

    /**
     * Both values are fixed at construction, since the class has no setters.
     */
    public Search(String searchId, Behavior behavior) {
        mSearchId = searchId;
        mBehavior = behavior;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public Behavior getBehavior() {
        return mBehavior;
    }

    /**
     * Per-search flags, holding only whether alarm emails are sent.
     */
    public static class Behavior {

        private boolean mDoSendAlarmEmails;

        public Behavior(boolean doSendAlarmEmails) {
            mDoSendAlarmEmails = doSendAlarmEmails;
        }

        public boolean doSendAlarmEmails() {
            return mDoSendAlarmEmails;
        }

    }

}
