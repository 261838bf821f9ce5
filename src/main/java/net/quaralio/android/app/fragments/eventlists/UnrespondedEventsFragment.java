package net.quaralio.android.app.fragments.eventlists;

/**
 * The "unresponded" page of TeamEventsFragment.
 */
public class UnrespondedEventsFragment extends TeamEventListFragment {
}
