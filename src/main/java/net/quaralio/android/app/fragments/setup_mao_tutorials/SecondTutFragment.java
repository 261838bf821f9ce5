package net.quaralio.android.app.fragments.setup_mao_tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;

public class SecondTutFragment extends BaseFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.second_tut_layout, container,
        false);

    TypefaceTextView fee = (TypefaceTextView) rootView.findViewById(R.id.txt2);
    // The current user must be set before this view is created. The fee is placed between two
    // string resources.
    fee.setText(getString(R.string.only_pay) + Session.getCurrentUser().getFee()
        + getString(R.string.per_transaction_desc));
    
    return rootView;
  }
}
