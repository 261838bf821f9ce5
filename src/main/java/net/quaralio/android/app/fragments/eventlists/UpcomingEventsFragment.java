package net.quaralio.android.app.fragments.eventlists;

/**
 * The "upcoming" page of TeamEventsFragment.
 */
public class UpcomingEventsFragment extends TeamEventListFragment {
}
