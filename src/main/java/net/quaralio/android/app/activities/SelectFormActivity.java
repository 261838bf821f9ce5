/*
 * Lists the forms available to the current user's merchant account and returns the tapped one to
 * the caller. The base list loads the forms through MaoFormsCollection into items, and the adapter
 * draws each row's form name from items. A click copies the form's id and name into fields, then
 * returns them in a "result" bundle as "maoFormId" and "formName".
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOFormsInfo;
import net.quaralio.android.app.models.MaoFormsCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.ResourceCollection;

/**
 * Shows the all forms available to user
 *
 */
public class SelectFormActivity extends ResourceListActivity<MAOFormsInfo>{

    private ListView formList;

    Long formId;
    String formName;


    private void returnSelectedForm() {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // formId is unboxed here, so the click handler must set it before this runs.
        bundle.putLong("maoFormId", formId);
        bundle.putString("formName", formName);
        intent.putExtra("result", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_link_layout);
        setTitleRes(R.string.select_form);

        formList= (ListView) findViewById(R.id.listView);
        formList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the base class's items at the clicked position, the same list that getView
                // draws.
                formId=items.get(position).getId();
                formName=items.get(position).getFormName();
                returnSelectedForm();
            }
        });


    }

    @Override
    protected ArrayAdapter<MAOFormsInfo> createAdapter() {
        return new FormAdapter(this, R.layout.team_link_layout);
    }


    @Override
    public void serverRequestStarting() {
        showProgressDialogAfterDelay();
    }

    @Override
    protected ResourceCollection<MAOFormsInfo> createResourceCollection() {
        // Needs a current user who has a merchant account; if either is null, this call fails.
        return new MaoFormsCollection(Session.getCurrentUser().getId(), Session.getCurrentUser().getMerchantAccount().getId());
    }



    private class FormAdapter extends ArrayAdapter<MAOFormsInfo> {

        public FormAdapter(Context context, int resourceId) {
            // Built without a list of its own. getCount and getView read the outer items instead.
            super(context, resourceId);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A row is inflated only when none can be recycled. The teamName TextView is
                // reused to show the form name.
                view = inflater.inflate(R.layout.teams_list_layout, parent, false);
            }

            MAOFormsInfo form=items.get(position);
            TextView formName = view.findViewById(R.id.teamName);
            formName.setText(form.getFormName());
            
            return view;
        }
        
    }
}
