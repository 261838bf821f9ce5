/*
 * Serves the number, expiry and CVV fields as pages 0, 1 and 2 of a pager and relays their events
 * as page indexes. The constructor builds each fragment once with the same argument Bundle and
 * registers the adapter as their listener. Field events then arrive in onComplete or
 * onTextChanged, are mapped by indexOf, and reach the CardPagerListener if one is set.
 */
package cardinput;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class CardPagerAdapter extends FragmentStatePagerAdapter implements CardFieldListener {

	public interface CardPagerListener {

		void onFieldComplete(int field);

		void onFieldText(int field, String text);

	}

	private final CvvFragment cvvFragment;
	private final ExpiryFragment expiryFragment;
	private final NumberFragment numberFragment;
	private CardPagerListener listener;

	public CardPagerAdapter(final FragmentManager fm, final Bundle bundle) {
		super(fm);

		cvvFragment = new CvvFragment();
		cvvFragment.setArguments(bundle);

		numberFragment = new NumberFragment();
		numberFragment.setArguments(bundle);

		expiryFragment = new ExpiryFragment();
		expiryFragment.setArguments(bundle);

		numberFragment.setListener(this);
		expiryFragment.setListener(this);
		cvvFragment.setListener(this);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(final int position) {
		// The array order must match indexOf; any position outside 0 to 2 throws an
		// ArrayIndexOutOfBoundsException.
		final Fragment[] fragments = {
				numberFragment, expiryFragment, cvvFragment
		};

		return fragments[position];
	}

	public int indexOf(final CardFieldFragment field) {
		if (field == numberFragment) {
			return 0;
		} else if (field == expiryFragment) {
			return 1;
		} else if (field == cvvFragment) {
			return 2;
		}

		// A fragment this adapter did not create maps to -1, and the event callbacks then drop its
		// events.
		return -1;
	}

	@Override
	public void onComplete(final CardFieldFragment field) {
		final int position = indexOf(field);
		if (position >= 0) {
			if (listener != null) {
				listener.onFieldComplete(position);
			}
		}
	}

	@Override
	public void onTextChanged(final CardFieldFragment field, final String text) {
		final int position = indexOf(field);
		if (position >= 0) {
			if (listener != null) {
				listener.onFieldText(position, text);
			}
		}
	}

	public void refreshPage(final int position) {
		((FieldPreparer) getItem(position)).prepare();
	}

	public void setListener(final CardPagerListener listener) {
		this.listener = listener;
	}

}
