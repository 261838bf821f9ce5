/*
 * Builds eleven localized month labels into a simple list. A tap turns the row position back into
 * a month count and finishes with RESULT_OK.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.quaralio.android.R;

/**
  * Lets the user pick a number of months (2 to 12) and returns it as the "month" extra
  *
  */
public class SelectNumOfMonthsActivity extends BaseActivity {
	
	   ListView monthList;
	   ArrayAdapter<String> monthAdapter;
	   String [] monthLabels;
	   
	   @Override
		protected String getScreenName() {
			return "Select Number of Months";
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.months_layout);
			setTitleRes(R.string.select_num_of_months);
			
			monthList=(ListView)findViewById(R.id.listView);

			// Order matters here: the label at index i must describe i + 2 months, because the
			// click handler works out the value from the position alone.
			monthLabels=new String[] {getString(R.string.months_label2),
									getString(R.string.months_label3), getString(R.string.months_label4), 
									getString(R.string.months_label5), getString(R.string.months_label6), 
									getString(R.string.months_label7), getString(R.string.months_label8),
									getString(R.string.months_label9), getString(R.string.months_label10),
									getString(R.string.months_label11), getString(R.string.months_label12)};
		
			monthAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, monthLabels);
	        monthList.setAdapter(monthAdapter);
	        monthAdapter.notifyDataSetChanged();

	        
	      	monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      		
	              @Override
	              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	  Intent data = new Intent();
	            	  // The list starts at two months
	            	  int selectedValue=position + 2;
	      			  data.putExtra("month", selectedValue);
	      			  // If the user leaves without tapping, no result is set and the caller gets
	      			  // the default canceled result.
	      			  setResult(RESULT_OK, data);
	      			  finish();
		    	}
	          });
		    	
		}
}
