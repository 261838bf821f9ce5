package net.quaralio.android.app.fragments.eventlists;

/**
 * The "past" page of TeamEventsFragment.
 */
public class PastEventsFragment extends TeamEventListFragment {
}
